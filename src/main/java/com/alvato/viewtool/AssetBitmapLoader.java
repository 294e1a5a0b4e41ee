/*
 * Decodes an image bundled in the app's assets into a Bitmap.
 */
package com.alvato.viewtool;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets目录下读取图片
 */
public final class AssetBitmapLoader {
	/**
	 * Returns null if the asset cannot be opened, in which case the IOException is printed, or if
	 * BitmapFactory cannot decode the stream.
	 */
	public static Bitmap loadAssetBitmap(Context context, String assetPath) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();		
		 try { 
			  InputStream inputStream = assetManager.open(assetPath); 
			  bitmap=BitmapFactory.decodeStream(inputStream); 
			  inputStream.close(); 
			 } catch (IOException e) { 
				  e.printStackTrace(); 
			} 
		return bitmap;
	}
	

}
