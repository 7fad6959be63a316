/*
 * Sends the given command URL to the camera once, on whatever thread runs it, and ignores the
 * reply.
 */
package com.example.truelike.service;

import com.example.truelike.util.HttpUtils;

/** Sends one command to the camera. */
public class ServiceOperationThread implements Runnable {

	private String url;

	public ServiceOperationThread(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		HttpUtils.submitGetData(url);
	}
}
