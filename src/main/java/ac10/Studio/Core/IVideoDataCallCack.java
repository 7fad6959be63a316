/*
 * Callers register one implementation through OnlineService.setCallBackData, and each method
 * carries a separate kind of report, so an implementation can leave unneeded ones empty.
 */
package ac10.Studio.Core;

import java.nio.ByteBuffer;

/**
 * Receives what OnlineService brings from the camera: decoded frames and the SDK's other reports.
 */
public interface IVideoDataCallCack {
	/**
	 * PlayerActivity reads Buf as three bytes per pixel, starting at its current position.
	 */
	void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf, int mFrameWidth,
			int mFrameHeight, int mEncode, int mTime);

	void OnCallbackFunForUnDecodeDataServer(String CallId, byte[] Buf, int mFrameWidth,
			int mFrameHeight, int mEncode, int mTime, int mFream);

	void OnCallbackFunForComData(int Type, int Result, int AttachValueBufSize,
			String AttachValueBuf);

	void OnCallbackFunForGetItem(byte[] byteArray, int result);

	void OnCallbackFunForLanDate(String devid, String devType, int hkid, int channal,
			int stats, String audioType);

	void OnCallbackFunForRegionMonServer(int iFlag);
}
