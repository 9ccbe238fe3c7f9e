/*
 * Downloads the image at the URL given as the first execute argument on a background thread,
 * decodes it downsampled to the target ImageView's layout size, and sets it on the view on the UI
 * thread. doInBackground first looks in a static soft-reference cache keyed by URL. On a miss it
 * reads the whole response, decodes the bounds, gets a sample size from calcSampleSize and
 * getImageSize, decodes the pixels and caches them. onPostExecute sets the bitmap only when one
 * was produced, so a failed load leaves the view unchanged.
 */
package com.solmeza.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.zhlc.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AsyncTaskImageLoad extends AsyncTask<String, Integer, Bitmap>
{
	/**
	 * Static, so it is shared by every task of this class; soft references let the collector
	 * reclaim bitmaps under memory pressure, after which the URL is downloaded again.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache=new HashMap<String, SoftReference<Bitmap>>();
	private ImageView Image=null;
	public AsyncTaskImageLoad(ImageView img) 
	{
		this.Image=img;
	}
	
	private class ImageSize
	{
		int imgWidth;
		int imgHeight;
	}


	@Override
	protected Bitmap doInBackground(String... params)
	{
		if(imageCache.containsKey(params[0]))//如果缓存中有数据，直接返回
		{
			SoftReference<Bitmap> softReference = imageCache.get(params[0]);
			// The reference may have been cleared; a null bitmap falls through to a fresh
			// download.
			Bitmap bmap = softReference.get();
			if(null != bmap)
			{
				return bmap;
			}
		}
		HttpURLConnection conn=null;
		try
		{
			URL url=new URL(params[0]);
			conn=(HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int result=conn.getResponseCode();

			// Any status other than 200 returns null; exceptions from the URL, the connection or
			// decoding are printed and also give null.
			if(result == 200)
			{
				BitmapFactory.Options opt = new BitmapFactory.Options();

				InputStream input=conn.getInputStream();
				BufferedInputStream bIn=new BufferedInputStream(input);
				ByteArrayOutputStream bout=new ByteArrayOutputStream();
				// The full body is buffered in memory so the same bytes can be decoded twice, once
				// for bounds and once for pixels.
				byte[] buffer=new byte[1024*64];				
				int len;
				while ((len=bIn.read(buffer))!=-1)
				{
					bout.write(buffer,0,len);
				}
				byte[] b=bout.toByteArray();
				bout.flush();
				bout.close();
				bIn.close();
				
				Bitmap bmap=null;	
				
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// This decode runs with opts, where inJustDecodeBounds is set, so only
				// opts.outWidth and outHeight are filled by it.
				bmap = BitmapFactory.decodeByteArray(b,0,b.length, opts);					
				// calcSampleSize uses the measured out sizes of opts.
				opt.inSampleSize = calcSampleSize(opts); //从1开始，2,3,4,5...
				opt.inPurgeable = true;
				// RGB_565 stores two bytes per pixel and has no alpha, half the memory of
				// ARGB_8888.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inInputShareable= true;
				
				opts.inJustDecodeBounds = false;
				bmap = BitmapFactory.decodeByteArray(b,0,b.length, opt);
				
				imageCache.put(params[0], new SoftReference<Bitmap>(bmap));			
				return bmap;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
		return null;
	}
	
	
	//计算图片的缩放值  
    private int calcSampleSize(BitmapFactory.Options opts) {  
        final ImageSize imgSize = getImageSize();  
        int sampleSize = 1;  
        final int reqHeight = imgSize.imgHeight;  
        final int reqWidth = imgSize.imgWidth;  
        if (reqHeight > 0 && reqWidth > 0 && reqHeight < opts.outHeight && reqWidth < opts.outWidth) {  
            // Example: a 2000x1500 image for a 500x500 view gives ratioX 4 and ratioY 3; the
            // larger, 4, is used, so the decoded size is 500x375 and both sides fit. If either
            // target side is not smaller than the image, the sample size stays 1.
            int ratioX = Math.round((float) opts.outWidth / reqWidth);  
            int ratioY = Math.round((float) opts.outHeight / reqHeight) ;  
            sampleSize = Math.max(ratioX, ratioY);  
        }  
        return sampleSize;  
    }  
    
    
    //获取ImageView控件的大小，达到标准的大小  
    private ImageSize getImageSize() {  
        ImageSize imgSize = new ImageSize();  
        ViewGroup.LayoutParams lp = Image.getLayoutParams();  
        // WRAP_CONTENT becomes 0, which skips scaling in calcSampleSize because only a positive
        // target is scaled to; MATCH_PARENT is still negative and becomes the screen size below.
        int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0: lp.width;  
        int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0: lp.height;  
        DisplayMetrics dm = Image.getResources().getDisplayMetrics();  
        if (width < 0) width = dm.widthPixels;  
        if (height < 0) height = dm.heightPixels;  
        imgSize.imgWidth = width;  
        imgSize.imgHeight = height;  
        return imgSize;  
    }  



    @Override
    protected void onPostExecute(Bitmap result)
    {
    	if(Image!=null && result!=null)
    	{
    		
    		// The view's background is set to the transparent2 color before the bitmap is shown.
    		Image.setBackgroundResource(R.color.transparent2);
    		Image.setImageBitmap(result);
    				
    	}
    	super.onPostExecute(result);
    }
}
