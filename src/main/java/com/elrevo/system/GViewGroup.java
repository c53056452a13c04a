/*
 * A ViewGroup that places children at fixed positions given in a design coordinate space and
 * stretches them to the size it is actually measured at. Each child carries this class's
 * LayoutParams, which hold a design rectangle, a minimum height and an absolute flag. onMeasure
 * records the real view size, scales each child's rectangle by view size over design size and
 * measures the child exactly. onLayout then scales only the child's origin and keeps the measured
 * size. The Create methods build child widgets and add them with these params, and SetSize
 * supplies the design size that scaling depends on. Scrolling containers wrap a nested group in a
 * ScrollView around a HorizontalScrollView.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

public class GViewGroup extends ViewGroup
    {
    enum Orientation {Unknown, Portrait, Landscape};

    /**
     * Scratch rectangle used while measuring and laying out: lx,ly is the top-left corner and
     * ux,uy the bottom-right, so width is ux - lx.
     */
    static class GRect
        {
        public int lx;
        public int ly;
        public int ux;
        public int uy;
        GRect(int x1, int y1, int x2, int y2)
        {
            lx = x1;
            ly = y1;
            ux = x2;
            uy = y2;
        }
        }

    /**
     * Minimum pixel height for edit fields, passed as LayoutParams.m_minHeight and applied after
     * scaling, so an edit scaled down to 20 px is measured at 35 px instead.
     */
    public static int m_minEditHeight = 35;

    static int m_count=0;
    static double m_minScale = 0.5;

    static int m_landWid = 0;
    static int m_landHgt = 0;
    static int m_portWid = 0;
    static int m_portHgt = 0;

    /**
     * A positive m_height replaces the height onMeasure would otherwise report, including the
     * top-level floor.
     */
    int m_width, m_height;
    /**
     * Size from the last onMeasure; until the first measure both are zero and scale leaves
     * rectangles untouched.
     */
    int m_viewWidth, m_viewHeight;
    /**
     * Coordinate space in which child positions are given; if either value is zero, scaling is
     * skipped.
     */
    int m_designWidth, m_designHeight;
    int m_maxWid = 0;
    int m_maxHgt = 0;

    Context m_context;
    /**
     * Set only on a group made by CreateContainerView with scrolling; the ScrollView holds the
     * HorizontalScrollView, which holds the group.
     */
    ScrollView m_scrollView = null;
    HorizontalScrollView m_horzScrollView = null;

    /**
     * When true, onTouchEvent consumes every touch reaching this group.
     */
    boolean m_touchOpaque = false;
    boolean m_scroll = false;
    boolean m_topLevel;

    Orientation m_orientation;
    boolean m_landscape;

    GViewGroup m_contentView = null;

    /**
     * Background image view, created on first use and inserted at index 0 so it draws beneath the
     * other children.
     */
    ImageView m_image;
    int m_pViewGroup;

    public GViewGroup(Context context, int pViewGroup, boolean touchOpaque, boolean scroll, boolean topLevel, boolean landscape)
        {
        super(context);
        m_context = context;
        m_image = null;
        m_width = 0;
        m_height = 0;
        m_designWidth = 0;
        m_designHeight = 0;
        m_viewWidth = 0;
        m_viewHeight = 0;
        m_pViewGroup = pViewGroup;
        m_touchOpaque = touchOpaque;
        m_scroll = scroll;
        m_orientation = Orientation.Unknown;
        m_topLevel = topLevel;
        m_landscape = landscape;
        // Counts live instances; finalize decrements it, so it tracks objects not yet collected
        // rather than views still attached. The finalizer thread changes it too, hence the lock.
        synchronized (GViewGroup.class) { m_count++; }
        }
//-------------------------------------------------------------------
    @Override
    protected void finalize() throws Throwable
        {
        synchronized (GViewGroup.class) { m_count--; }
        super.finalize();
        }
//-------------------------------------------------------------------
    private void GRelease()
        {
        // Removes from the last index down, so each removal leaves the indices still to be visited
        // unchanged.
        for (int i = getChildCount() - 1; i >= 0; i--)
        	{
        	removeViewAt(i);
        	}
        }
//-------------------------------------------------------------------
public boolean onTouchEvent (MotionEvent e)
	{
	return m_touchOpaque;
	}
//-------------------------------------------------------------------
public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	boolean ignore=false;
	int code = event.getKeyCode();
	GKeyType.GetKeyType(code);

	return ignore ? true : super.onKeyDown(keyCode, event);
	}
//-------------------------------------------------------------------
    private void SetBgColor(int red, int green, int blue, int alpha)
        {
        // Color.argb takes alpha first; for example (255, 0, 0, 128) passed here as red, green,
        // blue, alpha gives half-transparent red.
        int argb = Color.argb(alpha, red, green, blue);
        setBackgroundColor(argb);
        }
//-------------------------------------------------------------------
    private void SetGroupView(int pGroupView)
        {
        m_pViewGroup = pGroupView;
        }
//-------------------------------------------------------------------
    private void SetSize(int width, int height, int designWidth, int designHeight)
        {
        // With design 320x480 and a measured view of 640x960, scale doubles every non-absolute
        // child coordinate.
        m_designWidth = designWidth;
        m_designHeight = designHeight;
        m_width = width;
        m_height = height;
        }
//-------------------------------------------------------------------
    private View GFindViewById(int id)
        {
        return findViewById(id);
        }
//-------------------------------------------------------------------
    private void SetContentView(GViewGroup contentView, int width, int height)
        {
        // The previous content view is removed first, so at most one is attached; passing null
        // just removes it, since m_contentView is still reassigned.
        if (m_contentView != null)
            removeView(m_contentView);

        if (contentView != null)
            {
            // In a scrolling group a nonzero content size also becomes m_width/m_height, which
            // fixes the height onMeasure reports.
            if (m_scroll && width != 0 && height != 0)
                {
                m_width = width;
                m_height = height;
                }

            // Placed at the origin; a width or height of 0 makes onMeasure fill this group's full
            // view size in that direction.
            addView(contentView, 0, 0, width, height, 0);
            contentView.setVisibility(View.VISIBLE);
            }
        m_contentView = contentView;
        }
	private void GScroll(final int x, final int y)
	    {
		// Each scroll view moves along one axis only, so together they reach (x, y); post queues
		// the scroll on the view's message queue, so it runs after work already queued there, such
		// as a pending layout.
		if (m_scrollView != null)
		    {
		    m_scrollView.post(new Runnable()
				{
		        @Override
		        public void run()
		        	{
		        	m_scrollView.scrollTo(0, y);
		        	}
		    	});
		    }
		if (m_horzScrollView != null)
		    {
		    m_horzScrollView.post(new Runnable()
				{
		        @Override
		        public void run()
		        	{
		        	m_horzScrollView.scrollTo(x, 0);
		        	}
		    	});
		    }
	    }
//-------------------------------------------------------------------
	private GViewGroup CreateContainerView(int id, int x, int y, int width, int height, int scroll)
		{
		// The new group is touch-opaque and not top-level, and it scrolls when scroll is nonzero.
		GViewGroup vg = new GViewGroup(m_context, 0, true, (scroll != 0), false, false);
		if (scroll != 0)
			{
			// With scrolling, this group positions the outer ScrollView rather than vg, so the
			// design rectangle applies to the scroll view while vg sits inside it.
			vg.m_scrollView = new ScrollView(m_context);
			vg.m_horzScrollView = new HorizontalScrollView(m_context);
			vg.m_horzScrollView.addView(vg);
			vg.m_scrollView.addView(vg.m_horzScrollView);
			addView(vg.m_scrollView, x, y, width, height, 0);
			}
		else
			addView(vg, x, y, width, height, 0);
		// The container is created hidden; INVISIBLE views are still measured here, unlike GONE
		// ones.
		vg.setVisibility(INVISIBLE);
		return vg;
		}
//-------------------------------------------------------------------
    private GTextView CreateTextView(int id, int x, int y, int width, int height)
        {
        GTextView tv = new GTextView(this, m_context, id, x, y, x + width, y + height);
        addView(tv, x, y, width, height, 0);

        return tv;
        }
//-------------------------------------------------------------------
    private GSlider CreateSlider(int pSlider, int x, int y, int width, int height)
        {
        GSlider slider = new GSlider(m_context, pSlider);
        addView(slider, x, y, width, height, 0);
        return slider;
        }
//-------------------------------------------------------------------
    private GButton CreateButton(int pButton, int id, int x, int y, int width, int height)
        {
        GButton btn = new GButton(m_context, pButton, id);
        addView(btn, x, y, width, height, 0);
		btn.setTextSize(10);
        return btn;
        }
//-------------------------------------------------------------------
    private GWebView CreateWebView(int pWebView, int x, int y, int width, int height)
        {
        GWebView webView = new GWebView(m_context, pWebView);
        addView(webView, x, y, width, height, 0);
        return webView;
        }
//-------------------------------------------------------------------
    private View CreateCustomView(int pCustomCtl, int x, int y, int width, int height, int animate)
        {
        View customView;

        // A nonzero animate selects GCustomViewSurface, otherwise GCustomView; both get the same
        // handle and placement.
        if (animate != 0)
            customView = new GCustomViewSurface(m_context, pCustomCtl);
        else
            customView = new GCustomView(m_context, pCustomCtl);
        addView(customView, x, y, width, height, 0);
        return customView;
        }
//-------------------------------------------------------------------
    private GEditText CreateEditText(int pEdit, int x, int y, int width, int height, int singleLine)
        {
        GEditText edit = new GEditText(m_context, pEdit);
		edit.setTextSize(12);
        if (singleLine != 0)
            edit.setSingleLine();
        // Passing m_minEditHeight keeps the edit at or above that height whatever the scaling.
        addView(edit, x, y, width, height, m_minEditHeight);
        return edit;
        }
//-------------------------------------------------------------------
    private GListView CreateListView(int pListView, int x, int y, int width, int height)
        {
        GListView lv = GListView.GetListView(m_context, pListView);
        addView(lv, x, y, width, height, 0);
        return lv;
        }
//-------------------------------------------------------------------
    private void SetBackgroundImage(String name)
        {
        // The image view is created with a zero rectangle; onMeasure resets its params to the
        // design size on every pass.
        if (m_image == null)
            {
            m_image = new ImageView(m_context);
            m_image.setScaleType(ImageView.ScaleType.FIT_XY);

            addViewAtIdx(m_image, 0, 0, 0, 0, 0);
            }

        if (m_image != null)
            {
            GBitmapDrawable image = GBitmapDrawable.Create(m_context, name, false);
            // When the drawable cannot be created, the image already shown is kept.
            if (image != null)
                m_image.setImageDrawable(image);
            }
        }
//-------------------------------------------------------------------
    public static class LayoutParams extends ViewGroup.LayoutParams
        {
        public int m_x;
        public int m_y;
        public int m_width;
        public int m_height;
        public int m_minHeight;
		public boolean m_absolute;

        public LayoutParams(int x, int y, int width, int height, int minHeight)
            {
            super(width, height);
            m_x = x;
            m_y = y;
            m_width = width;
            m_height = height;
            m_minHeight = minHeight;
			m_absolute = false;
            }
        public LayoutParams(int x, int y, int width, int height, int minHeight, boolean absolute)
            {
            super(width, height);
            m_x = x;
            m_y = y;
            m_width = width;
            m_height = height;
            m_minHeight = minHeight;
			m_absolute = absolute;
            }
        }
//-------------------------------------------------------------------
    public void addViewAtIdx(View view, int x, int y, int width, int height, int idx)
        {
        // The last argument here is the child index, not a minimum height as in addView below.
        view.setLayoutParams(new LayoutParams(x, y, width, height, 0));
        addView(view, idx);
        }

    public void addView(View view, int x, int y, int width, int height, int minHeight)
        {
        view.setLayoutParams(new LayoutParams(x, y, width, height, minHeight));
        addView(view);
        }
//-------------------------------------------------------------------
    private void scale(GRect rect)
        {
        // Integer scaling of both corners. With design width 320 and view width 480, lx 100
        // becomes 150 and ux 200 becomes 300, while lx 101 becomes 151 because 151.5 is truncated.
        // Nothing changes when any size is zero or when view and design match.
        if (m_designWidth != 0 && m_designHeight != 0)
            {
            if (m_viewWidth != 0 && m_viewHeight != 0)
                {
                if (m_viewWidth != m_designWidth)
                    {
                    rect.lx = (rect.lx * m_viewWidth) / m_designWidth;
                    rect.ux = (rect.ux * m_viewWidth) / m_designWidth;
                    }
                if (m_viewHeight != m_designHeight)
                    {
                    rect.ly = (rect.ly * m_viewHeight) / m_designHeight;
                    rect.uy = (rect.uy * m_viewHeight) / m_designHeight;
                    }
                }
            }
        }
//-------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
        {
        int statusHeight = 100;

        // The default measure takes width and height from the parent's specs; the height may then
        // be adjusted below.
        super.onMeasure(widthSpec, heightSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // A top-level group is at least the display size less statusHeight tall. In landscape the
        // display width is used as that floor; for example, a portrait display height of 1920
        // raises any smaller h to 1820.
        if (m_topLevel)
            {
            if (m_landscape)
                {
                if (h < (GSystem.m_displayWidth - statusHeight))
                    h = GSystem.m_displayWidth - statusHeight;
                }
			else if (h < (GSystem.m_displayHeight - statusHeight))
				h = GSystem.m_displayHeight - statusHeight;
            }


        if (m_height > 0)
            h = m_height;

        m_viewWidth = w;
        m_viewHeight = h;

        // The design-size rectangle, once scaled, maps onto the whole view; with a zero design
        // size, the fill rule below makes the image cover the view.
        if (m_image != null)
            m_image.setLayoutParams(new LayoutParams(0, 0, m_designWidth, m_designHeight, 0));

        int count = getChildCount();
        for (int i = 0; i < count; i++)
            {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
                {
                // The cast requires every child to carry this class's LayoutParams, as all the add
                // helpers here set.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int width = lp.width;
                int height = lp.height;

                // Both corners are scaled, so the scaled size is the difference of the scaled
                // corners rather than a separately scaled width.
                GRect rect = new GRect(lp.m_x, lp.m_y, lp.m_x + width, lp.m_y + height);
				if (!lp.m_absolute)
					scale(rect);
                // A non-positive width or height, such as MATCH_PARENT or 0, means fill this
                // group's full view size; that size is in view pixels, so it is not scaled.
                if (width <= 0) rect.ux = rect.lx + m_viewWidth;
                if (height <= 0) rect.uy = rect.ly + m_viewHeight;
                // The minimum height is applied after scaling, so it is in view pixels.
                if (lp.m_minHeight != 0)
                    {
                    int hh = (rect.uy - rect.ly);
                    if (hh < lp.m_minHeight)
                        rect.uy = rect.ly + lp.m_minHeight;
                    }
                // EXACTLY forces each child to take precisely the computed size.
                int mx = MeasureSpec.makeMeasureSpec(rect.ux - rect.lx, MeasureSpec.EXACTLY);
                int my = MeasureSpec.makeMeasureSpec(rect.uy - rect.ly, MeasureSpec.EXACTLY);

                child.measure(mx, my);
                }
            }
        setMeasuredDimension(w, h);
        }
//-------------------------------------------------------------------
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
      {
      int count = getChildCount();

      for (int i = 0; i < count; i++)
          {
          View child = getChildAt(i);
          if (child.getVisibility() != GONE)
              {
              LayoutParams lp = (LayoutParams) child.getLayoutParams();
              // Only the origin is scaled here; the measured size is reused, so the fill and
              // minimum-height results from onMeasure carry over.
              int wid = child.getMeasuredWidth();
              int hgt = child.getMeasuredHeight();
              GRect rect = new GRect(lp.m_x, lp.m_y, lp.m_x + wid, lp.m_y + hgt);
			  if (!lp.m_absolute)
				  scale(rect);

              // scale also changed the lower-right corner, so it is rebuilt from the scaled origin
              // plus the measured size.
              rect.ux = rect.lx + wid;
              rect.uy = rect.ly + hgt;
              child.layout(rect.lx, rect.ly, rect.ux, rect.uy);
              }
          }
      }
}
