package com.elrevo.system;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Joins the activity to the native library: makes the top-level view and passes lifecycle
 * events and the back key on to native code.
 */
public class GSystem
{
	/**
	 * Display size as portrait dimensions: the width is the smaller side.
	 */
	public static int m_displayWidth = 0;
	public static int m_displayHeight = 0;

	GActivity   m_activity;
	FrameLayout m_layout;
	GViewGroup  m_topView = null;

	public GSystem(GActivity activity, FrameLayout layout)
	{
		m_activity = activity;
		m_layout = layout;

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The smaller side becomes the width whichever way the device is held now; a 1920 x 1080
		// landscape screen gives width 1080 and height 1920.
		m_displayWidth = Math.min(dm.widthPixels, dm.heightPixels);
		m_displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
	}

	public void onCreate()
	{
		int orientation = m_activity.getResources().getConfiguration().orientation;

		// The last argument is the landscape flag, which SetOrientation changes later.
		m_topView = new GViewGroup(m_activity, 0, false, false, true, orientation == Configuration.ORIENTATION_LANDSCAPE);
		m_layout.addView(m_topView);
		// Native code builds the first screen in the top-level view.
		GCreate(m_activity, m_topView);
	}

	public void onPause()
	{
		GPause();
	}

	public void onResume()
	{
		GResume();
	}

	public void onDestroy()
	{
		GDestroy();
	}

	public boolean onBackKeyPressed()
	{
		return GBackKeyPressed();
	}

	public void SetOrientation(boolean landscape)
	{
		// Needs onCreate to have run first, or m_topView is null. The layout request makes the new
		// flag take effect at the next layout pass.
		m_topView.m_landscape = landscape;
		m_topView.requestLayout();
	}

	/**
	 * Scaled copy of bitmap; keepAspect fits it inside width x height.
	 */
	public static Bitmap ResizeBitmap0(Bitmap bitmap, int width, int height, boolean keepAspect)
	{
		// No positive target size gives back the same bitmap, not a copy.
		if (width <= 0 || height <= 0)
			return bitmap;

		if (keepAspect)
		{
			// The smaller ratio makes both sides fit: 400 x 200 into 100 x 100 gives scale 0.25,
			// so 100 x 50.
			double scale = Math.min((double)width / bitmap.getWidth(), (double)height / bitmap.getHeight());
			// At least 1, because createScaledBitmap throws on a zero size, which a very thin
			// image could reach.
			width = Math.max(1, (int)(bitmap.getWidth() * scale));
			height = Math.max(1, (int)(bitmap.getHeight() * scale));
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static void GLogWarning(String text)
	{
		Log.w("ElreVo", text);
	}

	private native void    GCreate(GActivity activity, GViewGroup topView);
	private native void    GPause();
	private native void    GResume();
	private native void    GDestroy();
	private native boolean GBackKeyPressed();
}
