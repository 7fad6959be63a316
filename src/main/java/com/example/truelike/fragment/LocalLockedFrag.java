package com.example.truelike.fragment;

import com.example.truelike.util.Commend;

/** The locked tab of localFileActivity. */
public class LocalLockedFrag extends LocalFileFrag {
	public LocalLockedFrag() {
		super(Commend.LOCKED);
	}
}
