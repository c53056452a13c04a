/*
 * A TextView that can also show a bitmap in a separate FrameLayout overlay, which is added to the
 * parent GViewGroup at the label's own child index using the rectangle given to the constructor.
 * The overlay is created lazily by CreateImage the first time an image is set. After that,
 * GSetImage and GClearImage update it, and GSetVisibility keeps it in step with the label. The
 * overridden setVisibility sends every visibility change through GSetVisibility, so the image
 * follows the label.
 */
package com.elrevo.system;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * com.elrevo.system GTextView classes.
 * 
 */
public class GTextView extends TextView
{
	// util vars
	Context				mContext;
    ImageView			mImage;
    boolean				m_hasImage;
    boolean				m_imageVisible;
    FrameLayout			m_layout;
    int					m_pControl;
    int					mLeft;
    int					mTop;
    int					mRight;
    int					mBottom;

	/**
	 * Constructor.
	 */
	public GTextView(GViewGroup viewGroup, Context context, int id, int left, int top, int right, int bottom)
	{
        super(context);
        m_layout = null;
        mContext = context;
        mImage = null;
        m_hasImage = false;
        m_imageVisible = true;
        m_pControl = 0;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        setId(id);
	}

	/**
	 * GSetDropShadow.
	 */
    public void GSetDropShadow(double size, double dx, double dy, int r, int g, int b, int a)
    {
    	// Color.argb takes alpha first, so the r, g, b, a arguments are reordered here.
    	setShadowLayer((float)size, (float)dx, (float)dy, Color.argb(a, r, g, b));
    }

	/**
	 * setVisibility. 
	 */
	@Override
	public void setVisibility(int visibility)
	{
		// Anything but VISIBLE, including GONE, ends up as INVISIBLE, so the label keeps its
		// space.
		GSetVisibility(visibility == VISIBLE ? 1 : 0);
	}
	
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Font Style: 
     * NORMAL = 0;
     * BOLD = 1;
     * ITALIC = 2;
     * BOLD_ITALIC = 3;
     * 
     */
    private void SetFontStyle(int style)
    {
    	Typeface currentTypeface = this.getTypeface();
    	// Keeps the current family and applies the style on top of it.
    	this.setTypeface(currentTypeface, style);
    }

    /**
     * Set position and size 
     */
    private void GSetRect(int x, int y, int width, int height)
    {
    	// GSetImage(String) with caching off reads these GViewGroup.LayoutParams back for its
    	// resize size, so this call must come first.
    	GViewGroup.LayoutParams lp = new GViewGroup.LayoutParams(x, y, width, height, 0);
    	setLayoutParams(lp);
    }

    private void GSetTextColor(int red, int green, int blue, int alpha)
    {
    	ColorStateList list = ColorStateList.valueOf(Color.argb(alpha, red, green, blue));
    	setTextColor(list);
    }

    private void GSetEllipsis()
    {
    	setSingleLine(true);
    	setEllipsize(TextUtils.TruncateAt.END);
    }
    
    private void SetControl(int pControl)
    {
    	m_pControl = pControl;
    }

    private void GEnable(int enable)
    {
    	setEnabled(enable != 0);
    }

    private void GSetText(String text)
    {
    	setText(text);
    }

    private String GGetText()
    {
    	return getText().toString();
    }

    private boolean CreateImage()
    {
    	if( mImage == null )
    	{
	    	mImage = new ImageView(mContext);
	    	m_layout = new FrameLayout(mContext);
	    	mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	    	mImage.setLayoutParams(lp);
	    	m_layout.addView(mImage);
	    	// The label must already sit in a GViewGroup; the overlay uses mLeft..mBottom from the
	    	// constructor, for example (10,20,110,70) becomes a 100x50 rectangle.
	    	GViewGroup viewGroup = (GViewGroup)getParent();
	    	int idx = viewGroup.indexOfChild(this);
	    	viewGroup.addViewAtIdx(m_layout, mLeft, mTop, mRight - mLeft, mBottom - mTop, idx);
    	}
    	return mImage != null;
    }

    private void GSetVisibility(int visible)
    {
    	// Only 1 counts as visible; the image appears only when the label is visible and a bitmap
    	// is set.
    	m_imageVisible = visible == 1;
    	super.setVisibility(m_imageVisible ? VISIBLE : INVISIBLE);
    	if( mImage != null )
    	{
    		if( m_imageVisible && m_hasImage )
    			mImage.setVisibility(VISIBLE);
    		else
    			mImage.setVisibility(INVISIBLE);
    	}
    }
    
    private void GSetImage(Bitmap bitmap, int scale, int align)
    {
    	// A null bitmap hides the image as GClearImage does; the overlay layout is kept for reuse.
    	if( bitmap == null )
    		GClearImage();
    	else if( CreateImage() )
    	{
        	ImageView.ScaleType scaleType;
        	int size;
        	// scale chooses the fit: nonzero stretches to fill (FIT_XY), while zero keeps the
        	// aspect ratio (FIT_CENTER).
        	if( scale != 0 )
        	{
        		scaleType = ImageView.ScaleType.FIT_XY;
        		size = FrameLayout.LayoutParams.MATCH_PARENT;
        	}
        	else
        	{
        		scaleType = ImageView.ScaleType.FIT_CENTER;
        		size = FrameLayout.LayoutParams.MATCH_PARENT;
        	}
        	int gravity;
        	// Bits 0x70 select the vertical placement and bits 0x07 the horizontal one; unknown
        	// values fall back to top and left. Example: 0x42 gives BOTTOM | CENTER_HORIZONTAL.
        	switch(align & 0x70)
        	{
        	case 0x20:
        		gravity = Gravity.CENTER_VERTICAL;
        		break;
        	case 0x40:
        		gravity = Gravity.BOTTOM;
        		break;
        	default:
        		gravity = Gravity.TOP;
        		break;
        	}
        	switch( align & 0x07 )
        	{
        	case 0x02:
        		gravity |= Gravity.CENTER_HORIZONTAL;
        		break;
        	case 0x04:
        		gravity |= Gravity.RIGHT;
        		break;
        	default:
        		gravity |= Gravity.LEFT;
        		break;
        	}
	    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, gravity);
	    	mImage.setLayoutParams(lp);
	    	mImage.setImageBitmap(bitmap);
	    	mImage.setScaleType(scaleType);
        	// A bitmap set while the label is hidden stays hidden until GSetVisibility(1).
        	if( m_imageVisible )
        		mImage.setVisibility(VISIBLE);
        	else
        		mImage.setVisibility(INVISIBLE);
        	m_hasImage = true;
    	}
    }

    private void GSetImage(String path, int scale, int align, int cache)
    {
    	Bitmap bitmap = null;
    	// An empty path changes nothing and leaves any current image in place.
    	if( path.length() != 0 )
    	{
        	if( cache != 0 )
        	{
        		// The cached path uses the bitmap stored by GBitmapCache as is, with no resize.
        		GBitmapCache bm = GBitmapCache.GetBitmap(mContext, path, true);
    			if( bm != null )
        			bitmap = bm.m_bitmap;
        	}
        	else
        	{
        		bitmap = GBitmapCache.LoadBitmap(mContext, path);
        		if( bitmap != null )
        		{
        			GViewGroup.LayoutParams lp = (GViewGroup.LayoutParams)getLayoutParams();
        			// Resizes to the layout size; the last argument is true when scale is 0.
        			bitmap = GSystem.ResizeBitmap0(bitmap, lp.m_width, lp.m_height, scale == 0);
        			if( bitmap != null )
        			{
        				GSetImage(bitmap, scale, align);
        			}
        		}
        	}
        	if( bitmap != null )
        	{
        		GSetImage(bitmap, scale, align);
        	}
    	}
    }

    private void GClearImage()
    {
    	if( mImage != null )
    	{
        	// The ImageView and its layout stay in the parent so a later GSetImage can reuse them.
        	mImage.setVisibility(INVISIBLE);
    		m_hasImage = false;
    	}
    }
    
}
