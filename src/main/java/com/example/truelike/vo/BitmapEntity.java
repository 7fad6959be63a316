package com.example.truelike.vo;

import android.graphics.Bitmap;

/** A file of a phone folder in the grid: its path, thumbnail and selection. */
public class BitmapEntity {
	private String fileName;
	private Bitmap bitmap;
	private boolean select;
	private boolean selectFlag;

	public BitmapEntity(String fileName, Bitmap bitmap) {
		this.fileName = fileName;
		this.bitmap = bitmap;
	}

	public String getFileName() {
		return fileName;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/** Whether the grid is choosing files, which shows the selection mark. */
	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
}
