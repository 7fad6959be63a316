package com.example.truelike.fragment;

import com.example.truelike.util.Commend;

/** The image tab of localFileActivity. */
public class LocalImageFrag extends LocalFileFrag {
	public LocalImageFrag() {
		super(Commend.IMAGE);
	}
}
