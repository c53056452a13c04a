/*
 * Keeps decoded bitmaps by name in a static list with the oldest entries evicted first, and keeps
 * a running count and byte estimate of every live entry. GetBitmap looks a name up and, on a miss,
 * decodes it from an absolute path or a drawable resource and wraps it. Entries created with
 * addToCache false are counted but can never be found again.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Vector;

public class GBitmapCache
{
	public int     m_refCount;
	Bitmap         m_bitmap;

	String         m_name;
	private static int    m_count = 0;
	private static long   m_size  = 0;
	
	private static Vector<GBitmapCache> m_cache = null;
	
	// The finalizer thread calls this too, so the totals are changed under one class-wide lock.
	private void SetSize(boolean add)
	{
		int w = m_bitmap.getWidth();
		int h = m_bitmap.getHeight();
		
		// Estimates 4 bytes per pixel, e.g. a 100x50 bitmap adds 20000 bytes.
		int size = w * h * 4;
		
		synchronized (GBitmapCache.class) {
			if (add) {
				m_size += size;
				m_count++;
			} else {
				m_size -= size;
				m_count--;
			}
		}
	}
	
	GBitmapCache(Bitmap bitmap, String name)
	{
		m_bitmap   = bitmap;
		m_name     = name;
		m_refCount = 0;
		
		SetSize(true);
	}
	
	public void finalize()
	{
		SetSize(false);
	}
	
	public static GBitmapCache FindBitmap(String name)
	{
		if (m_cache != null) {
			for (GBitmapCache bmp: m_cache) {
				if (name.equals(bmp.m_name))
					return bmp;
			}
		}
		
		return null;
	}
	
	public static GBitmapCache AddBitmap(Bitmap bitmap, String name, boolean addToCache)
	{
		// Once the list holds more than 20 entries the oldest is dropped before adding, so it
		// peaks at 21; a dropped entry still counts in the totals until it is finalized.
		if (m_cache == null)
			m_cache = new Vector<GBitmapCache>();
		else if (m_cache.size() > 20)
			m_cache.remove(0);

		GBitmapCache bmpCache = new GBitmapCache(bitmap, name);
		if (addToCache)
			m_cache.add(bmpCache);

		return bmpCache;
	}
	
	public static Bitmap LoadBitmap(Context context, String name)
	{
		Bitmap bitmap = null;
		
		// A leading '/' marks a file path, anything else a drawable resource name; an empty name
		// makes charAt throw.
		if (name.charAt(0) == '/')
			bitmap = BitmapFactory.decodeFile(name);
		else {
			String fullname = context.getPackageName() + ":drawable/" + name;
			int id = context.getResources().getIdentifier(fullname, null, null);
	
			if (id != 0)
				bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		}
		
		return bitmap;
	}
	
	public static GBitmapCache GetBitmap(Context context, String name, boolean addToCache)
	{
		GBitmapCache bmpCache = FindBitmap(name);
		
		if (bmpCache == null) {
			Bitmap bitmap = LoadBitmap(context, name);
			
			if (bitmap != null)
				bmpCache = AddBitmap(bitmap, name, addToCache);
		}
		
		return bmpCache;
	}
	
	public static void Clear()
	{
		if (m_cache != null)
			m_cache.clear();
	}
}
