/*
 * View whose painting and touch handling go to native callbacks together with an integer control
 * handle. onDraw wraps the Canvas in a GDCCanvas and calls GPaint with the view's size, and each
 * touch sends its coordinates and raw action code to GTouchEvent.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class GCustomView extends View implements View.OnTouchListener
{
	int        m_customCtl   = 0;
	Context    m_context     = null;
	Bitmap     m_bitmap      = null;

	public native void GPaint(Object g, int customCtl, int width, int height);
	public native int  GTouchEvent(int customCtl, double x, double y, int action);

	public GCustomView(Context context, int customCtl) {
		super(context);

		m_context   = context;
		m_customCtl = customCtl;

		setOnTouchListener(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ignore = false;
		int code = msg.getKeyCode();
		int type = GKeyType.GetKeyType(code);

		return (ignore ? true: super.onKeyDown(keyCode, msg));
	};
	
	private int [] GGetRect()
	{
		int [] ret = new int[4];
		
		ret[0] = 0;
		ret[1] = 0;
		ret[2] = getWidth();
		ret[3] = getHeight();

		return ret;
	}
	
	private void GInvalidate()
	{
		m_bitmap = null;
		invalidate();
	}
	
	private void GInvalidateRect(int x, int y, int wid, int hei)
	{
		// Converts width and height into the right and bottom edges that invalidate expects, e.g.
		// 10,20,30,40 marks x 10 to 40 and y 20 to 60.
		invalidate(x, y, x + wid, y + hei);
	}
	
	private double GGetTimer()
	{
		// Seconds as a double from the monotonic nanosecond clock, meaningful only as a difference
		// between two calls.
		return System.nanoTime() / 1e9;
	}
	
	static int GTextFlags_AlignHorz = 0xf;
	static int GTextFlags_AlignLeft = 0;
	static int GTextFlags_AlignRight = 2;
	static int GTextFlags_WordWrap   = 0x10;
	
	protected void onDraw(Canvas canvas)
	{
		GDCCanvas dc = new GDCCanvas(canvas);
		
		GPaint(dc, m_customCtl, getWidth(), getHeight());
	}

	private void GSuspend(int value) { }

	public boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction();
		float x    = event.getX();
		float y    = event.getY();
		
		// A nonzero result marks the touch as consumed; 0 lets the view handle it normally.
		return GTouchEvent(m_customCtl, x, y, action) != 0;
	}
	
	static double debugExtTime = 0;
	static int    debugExtCnt = 0;
	static double debugOutTime = 0;
	static int    debugOutCnt = 0;
}
