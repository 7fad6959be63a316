package com.example.truelike.fragment;

import com.example.truelike.util.Commend;

/** The video tab of localFileActivity. */
public class LocalVideoFrag extends LocalFileFrag {
	public LocalVideoFrag() {
		super(Commend.VIDEO);
	}
}
