/*
 * Holds an ordered list of bitmaps and a cursor that cycles through them, and builds such a list
 * from GIF bytes by pulling frames from GIFEncoder until moreFrames reports none left.
 */
package com.solmeza.util;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * 动画播放的播放器
 */
public class GIFFrameManager {
	private Vector<Bitmap> frames = new Vector<Bitmap>(1);
	private int index = 0;

	// 添加到动画播放器的列表里
	public void addImage(Bitmap image) {
		frames.addElement(image);
	}

	// 返回所有的动画个数
	public int size() {
		return frames.size();
	}

	// 获得当前的动画帧
	public Bitmap getImage() {
		if (size() == 0)
			return null;
		else
			return frames.elementAt(index);
	}

	// 切换到下一帧，到末尾后回到第一帧
	public void nextFrame() {
		// Wraps to 0 after the last frame; with zero or one frame the index stays 0.
		if (index + 1 < size())
			index++;
		else
			index = 0;
	}

	public static GIFFrameManager CreateGifImage(byte[] bs) {
		GIFFrameManager GF = null;
		try {
			GF = new GIFFrameManager();
			GIFEncoder gifdecoder = new GIFEncoder(bs);
			while (gifdecoder.moreFrames()) {

				try {
					Bitmap image = gifdecoder.decodeImage();
					
					if (GF != null && image != null) {
						
						GF.addImage(image);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A failed frame stops decoding, but frames already added are still returned.
					break;
				}

				gifdecoder.nextFrame();
			}
			gifdecoder.clear();
			return GF;

		} catch (Exception e) {
			e.printStackTrace();
			GF = null;
		}
		return GF;

	}
}
