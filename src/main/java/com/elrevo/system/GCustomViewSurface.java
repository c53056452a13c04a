/*
 * SurfaceView that repaints continuously on a thread started when its surface is created, using
 * the same native GPaint and GTouchEvent callbacks as GCustomView. The thread draws one frame at a
 * time while holding m_lock. GSuspend holds that lock to pause the thread, and while it is paused
 * GInvalidate draws a frame on the calling thread instead. surfaceDestroyed clears m_created, so
 * the loop ends after its current frame.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GCustomViewSurface extends SurfaceView implements View.OnTouchListener, SurfaceHolder.Callback 
{
	int        m_customCtl   = 0;
	Context    m_context     = null;
	/**
	 * volatile so that the render thread sees the false written by surfaceDestroyed and leaves its
	 * loop.
	 */
	volatile boolean m_created = false;
	int        m_width       = 0;
	int        m_height      = 0;
	boolean    m_suspend     = false;
	
	SurfaceHolder m_surfaceHolder = null;
	
	public native void GPaint(Object g, int customCtl, int width, int height);
	public native int  GTouchEvent(int customCtl, double x, double y, int action);

	GLock m_lock = new GLock();

	public GCustomViewSurface(Context context, int customCtl) {
		super(context);

		m_context   = context;
		m_customCtl = customCtl;

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		setOnTouchListener(this);
	}
	
	private int [] GGetRect()
	{
		int [] ret = new int[4];
		Rect r = new Rect();
		
		getDrawingRect(r);
		ret[0] = r.left;
		ret[1] = r.top;
		ret[2] = r.width();
		ret[3] = r.height();

		return ret;
	}
	
	// While suspended, the lock is held so the drawing thread stops rendering
	private void GSuspend(int suspend)
	{
		if (suspend != 0) {
			if (!m_suspend) {
				m_lock.GAquire(0);
		    	m_suspend = true;
			}
		} else if (m_suspend) {
    		m_lock.GUnlock();
    		m_suspend = false;
		}
	}
	
	private void GInvalidate()
	{
		// Only while suspended, because otherwise the render thread repaints anyway and the two
		// would compete for the surface.
		if (m_suspend && m_surfaceHolder != null)
			DoDraw(m_surfaceHolder);
	}
	
	private void GEnable(int enable)
	{
		setEnabled(enable != 0);
	}
	
	private void GInvalidateRect(int x, int y, int wid, int hei)
	{
		invalidate(x, y, x + wid, y + hei);
	}
	
	protected void onDraw(Canvas canvas)
	{
		GDCCanvas dc = new GDCCanvas(canvas);
		
		GPaint(dc, m_customCtl, getWidth(), getHeight());
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction();
		float x    = event.getX();
		float y    = event.getY();
		
		return GTouchEvent(m_customCtl, x, y, action) != 0;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Stored only; painting uses getWidth and getHeight instead.
		m_width = width;
	    m_height = height;
	}
	
	private void GFillRect(Canvas c, int x, int y, int w, int h, int r, int g, int b, int a)
	{
		Paint p = new Paint();
		Rect rc = new Rect(x, y, x + w, y + h);

		p.setARGB(a, r, g, b);
		c.drawRect(rc, p);
	}

	void DoDraw(SurfaceHolder holder)
	{
	    // lockCanvas returns null when the surface is not ready, and the frame is then skipped.
	    Canvas c = holder.lockCanvas();
	    if (c != null) {
	    	onDraw(c);
	    	holder.unlockCanvasAndPost(c);
	    }
	}
    
    public void surfaceCreated(final SurfaceHolder holder)
    {
	    m_created = true;
	    m_surfaceHolder = holder;
	    
    	// Render continuously until the surface is destroyed
    	Thread t = new Thread() {
    		public void run()
    		{
    			Log.d("ElreVo", "surfaceCreated: Thread Start");
    			
		    	while (m_created) {
		    		// Taking the lock for each frame gives GSuspend a point between frames to take
		    		// it, so a suspend never stops a frame halfway.
		    		m_lock.GAquire(0);
		    	    DoDraw(holder);
		    	    m_lock.GUnlock();
		    	}
		    	
    			Log.d("ElreVo", "surfaceCreated: Thread End");
    		}
    	};
    			
    	t.start();
    }
    	
    public void surfaceDestroyed(SurfaceHolder holder)
    {
	    m_created = false;
    }
}
