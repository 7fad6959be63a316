/*
 * Holds one saved camera's record as plain get and set properties: an id, a display name, the
 * Wi-Fi SSID and password, an online flag and a file count. The tests fill it and pass it to
 * TableDeviceInfoUtil to insert, then read lists of it back with query.
 */
package com.example.truelike.vo;

/** A saved camera: its row in the device table. */
public class DeviceListViewEntity {
	private int id;
	private String deviceName;
	/**
	 * Stored unquoted as the tests save it, for example CAR-CAM.
	 */
	private String SSID;
	private String passWord;
	private boolean online;
	private int fileNums;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getFileNums() {
		return fileNums;
	}

	public void setFileNums(int fileNums) {
		this.fileNums = fileNums;
	}
}
