/*
 * Stand-in for the camera vendor's video decoder, which is not to be had here: it decodes the
 * JPEG frames of the stand-in camera (stubs/java/standin) into RGB24 through javax.imageio.
 */
package com.microembed.sccodec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class VideoDecoder {
	private int width, height;

	public int init(int type, int threads, int width, int height) {
		this.width = width;
		this.height = height;
		return 0;
	}

	/**
	 * Decodes one frame into out as RGB24; its length, or -1 when it can't be decoded or won't fit
	 * (its size is then still reported).
	 */
	public int decode(byte[] in, int length, byte[] out, int outSize) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(in, 0, length));
			if (image == null)
				return -1;
			width = image.getWidth();
			height = image.getHeight();
			if (width * height * 3 > outSize)
				return -1;
			int i = 0;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int rgb = image.getRGB(x, y);
					out[i++] = (byte) (rgb >> 16);
					out[i++] = (byte) (rgb >> 8);
					out[i++] = (byte) rgb;
				}
			}
			return i;
		} catch (Exception e) {
			return -1;
		}
	}

	public int frameWidth() {
		return width;
	}

	public int frameHeight() {
		return height;
	}
}
