/*
 * Loads two typefaces from the app's font assets on first use and keeps each in a static field, so
 * later calls reuse that Typeface instead of reading the asset again.
 */
package com.lorlabex.connect;

import android.content.Context;
import android.graphics.Typeface;

class FontClass {

	// Instance Variables
	private static Typeface arialTypeface;
	private static Typeface myriadTypeface;

	public static Typeface Arial(Context context){
		if (arialTypeface == null)
		{
			 arialTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/arial.ttf");
		}
		return arialTypeface;
	}

	public static Typeface Myriad(Context context){
		if (myriadTypeface == null)
		{
			myriadTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/myriad.ttf");
		}
		return myriadTypeface;
	}
}
