/*
 * Snapshots the default display's metrics and the resource configuration once, in the constructor,
 * and answers density and screen-size queries from those snapshots. Later rotation or
 * configuration changes are not picked up.
 */
package com.alvato.andtool;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class DisplayInfo {
	private Context context;
	
	private DisplayMetrics displayMetrics;
	private Configuration configuration;
	
	public DisplayInfo(Context context){
		this.context = context;

		displayMetrics = new DisplayMetrics();
		
		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = windowManager.getDefaultDisplay();
		
		display.getMetrics(displayMetrics);
		
		configuration = this.context.getResources().getConfiguration();
	}
	
	public final int getDensityDpi(){
		return displayMetrics.densityDpi;
	}
	
	public final int getScreenLayoutSize(){
		// Keeps only the size bits of screenLayout, giving one of the SCREENLAYOUT_SIZE_
		// constants; for example, 2 means normal.
		return configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
