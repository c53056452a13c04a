/*
 * Drawable over a cached bitmap that raises the cache entry's reference count when created and
 * lowers it when finalized. Create returns null when the named bitmap cannot be loaded.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public class GBitmapDrawable extends BitmapDrawable
{
	private GBitmapCache m_bitmap = null;
	
	private GBitmapDrawable(GBitmapCache bitmap)
	{
		super(bitmap.m_bitmap);
		
		m_bitmap = bitmap;
		m_bitmap.m_refCount++;
	}
	
	public void finalize() throws Throwable
	{
		m_bitmap.m_refCount--;
		super.finalize();
	}
	
	static GBitmapDrawable Create(Context context, String name, boolean addToCache)
	{
		GBitmapDrawable ret = null;
		GBitmapCache bmpCache = GBitmapCache.GetBitmap(context, name, addToCache);
		
		if (bmpCache != null)
			ret = new GBitmapDrawable(bmpCache);
		
		return ret;
	}
}
