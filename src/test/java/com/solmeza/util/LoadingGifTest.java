/*
 * Reads the loading GIF from resources, decodes it with GIFFrameManager and checks the frame
 * count, the first frame's width and one pixel of each of the first two frames, pinning both
 * decoding and frame order.
 */
package com.solmeza.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.example.zhlc.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading animation that every screen shows: its GIF is read frame by frame. */
@RunWith(RobolectricTestRunner.class)
public class LoadingGifTest {
	@Test
	public void framesOfTheLoadingGifAreDecodedInOrder() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.loading);
		GIFFrameManager frames = GIFFrameManager.CreateGifImage(in.readAllBytes());
		assertEquals(2, frames.size());
		Bitmap first = frames.getImage();
		assertEquals(16, first.getWidth());
		assertEquals(0xFF4BA7E8, first.getPixel(0, 0));
		// nextFrame advances the manager's current frame, which getImage then returns.
		frames.nextFrame();
		assertEquals(0xFFBBDEFB, frames.getImage().getPixel(15, 15));
	}
}
