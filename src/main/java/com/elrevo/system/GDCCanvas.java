/*
 * Drawing target for native painting code, wrapping either a Canvas supplied by a view or a Canvas
 * over its own ARGB_8888 bitmap. It fills and strokes rectangles, draws lines, scaled bitmaps and
 * text, applies scale and translate transforms, and measures text. GGdiPipe runs a packed batch of
 * text and rectangle commands in one call. GGetBitmap hands over the owned bitmap and clears both
 * fields, so the object cannot draw afterwards.
 */
package com.elrevo.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class GDCCanvas 
{
	Bitmap   m_bitmap = null;
	Canvas   m_canvas;
	
	GDCCanvas(int width, int height)
	{
		m_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_bitmap);
	}
	
	GDCCanvas(Bitmap bitmap)
	{
		m_bitmap = bitmap;
		m_canvas = new Canvas(m_bitmap);
	}
	
	GDCCanvas(Canvas canvas)
	{
		m_canvas = canvas;
	}

	private Bitmap GGetBitmap()
	{
		Bitmap bitmap = m_bitmap;
		
		m_bitmap = null;
		m_canvas = null;
		
		return bitmap;
	}

	public int GDrawRect(int x, int y, int width, int height, int r, int g, int b, int a, int lineWidth)
	{
		Paint p = new Paint();
		Rect rc = new Rect(x, y, x + width, y + height);

		p.setARGB(a, r, g, b);

		// A line width of 0 means fill; any other value strokes the outline at that width.
		if (lineWidth == 0) {
			p.setStyle(Paint.Style.FILL);
		} else {
			p.setStrokeWidth(lineWidth);
			p.setStyle(Paint.Style.STROKE);
		}
		
		m_canvas.drawRect(rc, p);

		return 1;
	}

	public int GDrawBitmap(Bitmap bitmap, int x, int y, int width, int height, int a)
	{
		Paint p = new Paint();
		Rect rDst = new Rect(x, y, x + width, y + height);
		// The whole source bitmap is stretched into the destination, e.g. a 64x64 bitmap drawn at
		// 32x32 is halved.
		Rect rSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		p.setAlpha(a);
		m_canvas.drawBitmap(bitmap, rSrc, rDst, p);

		return 1;
	}

	public int GScaleTransform(double sx, double sy)
	{
		m_canvas.scale((float)sx, (float)sy);
		return 1;
	}
	
	private int GTranslateTransform(double dx, double dy)
	{
		m_canvas.translate((float)dx, (float)dy);
		return 1;
	}

	void GDrawLine(double x1, double y1, double x2, double y2, int r, int g, int b, int a, double width)
	{
		Paint p = new Paint();
		p.setStrokeWidth((float)width);
		p.setARGB(a, r, g, b);
		
		m_canvas.drawLine((float)x1, (float)y1, (float)x2, (float)y2, p);
	}
	
	static final int GTextFlags_AlignCenter = 0x1;
	static final int GTextFlags_AlignRight = 0x2;
	
	static int GTextFlags_AlignHorz  = 0xf;
	static int GTextFlags_AlignLeft  = 0;
	static int GTextFlags_WordWrap   = 0x10;

	// Each command uses 7 ints in data: type, x, y, width, height, color, line width
	public void GGdiPipe(int[] data, Object[] list, TextPaint paint)
	{
		// The command count comes from list, which holds the text for type 0 commands, so data
		// needs 7 ints for each list entry. Colours are unpacked red lowest and alpha highest,
		// e.g. 0xFF0000FF gives r 255, g 0, b 0, a 255. Unknown types are skipped.
		int nList = list.length;
		
		for (int i = 0; i < nList; ++i) { 
			int idx   = i * 7;
			int color = data[idx + 5];
			
			switch (data[idx]) {
			case 0: {
					String text = (String)list[i];
				
					GTextOut(data[idx + 1], data[idx + 2], text,
							 data[idx + 3], data[idx + 4],
							 color & 0xff, (color >> 8) & 0xff, (color >> 16) & 0xff, (color >> 24) & 0xff,
							 paint);
					
				}
				break;
				
			case 1:
				GDrawRect(data[idx + 1], data[idx + 2], data[idx + 3], data[idx + 4],
						  color & 0xff, (color >> 8) & 0xff, (color >> 16) & 0xff, (color >> 24) & 0xff,
						  data[idx + 6]);
				
				break;
			}
		}
	}
	
	public void GTextOut(double x, double y, String text, int flags, int width, 
						 int r, int g, int b, int a, TextPaint paint)
	{
	    // drawText places the baseline, and ascent is negative, so adding this height turns y into
	    // the top of the text.
	    float tHei = -paint.ascent();
	    
		paint.setAntiAlias(true);
		paint.setARGB(a, r, g, b);
		
		Layout.Alignment alignment;
		        
        // Only the low 4 bits select the alignment: 1 is centre, 2 is right, and anything else is
        // left.
        switch (flags & GTextFlags_AlignHorz) {
        case GTextFlags_AlignRight:  alignment = Layout.Alignment.ALIGN_OPPOSITE;
        	break;
        case GTextFlags_AlignCenter: alignment = Layout.Alignment.ALIGN_CENTER;
	        break;
        default: alignment = Layout.Alignment.ALIGN_NORMAL;
        	break;
        }
  
        if ((flags & GTextFlags_WordWrap) != 0) {
        	// The layout aligns each line itself; an alignment left on the shared paint by a single-line
        	// call would shift the lines again.
        	paint.setTextAlign(Paint.Align.LEFT);
        	StaticLayout layout = new StaticLayout(text, 0, text.length(), paint, width, alignment, 1, 0, false);
        
        	// StaticLayout draws from the canvas origin, so the canvas is moved to x,y and moved
        	// back afterwards.
        	m_canvas.translate((float)x, (float)y);
        	layout.draw(m_canvas);
        	m_canvas.translate((float)-x, (float)-y);
        } else {
        	if ((flags  & GTextFlags_AlignHorz) == GTextFlags_AlignRight) {
        		paint.setTextAlign(Paint.Align.RIGHT);
        		// Right and centre alignment anchor at the right edge or the middle of the box,
        		// e.g. x 10 with width 100 centres the text on x 60.
        		x += width;
        	} else if ((flags & GTextFlags_AlignHorz) == GTextFlags_AlignCenter) {
        		paint.setTextAlign(Paint.Align.CENTER);
        		x += width / 2;
        	} else
        		paint.setTextAlign(Paint.Align.LEFT);
        	
        	m_canvas.drawText(text, (float)x, (float)y + tHei, paint);
        }
	}
	
	double [] GGetTextExt(String text, int flags, int width, TextPaint paint)
	{
		double [] ret = new double[2];
		
        if ((flags & GTextFlags_WordWrap) != 0) {
        	// Wrapped text is laid out at the given width: the widest line gives the width and the
        	// layout height gives the height, matching what GTextOut draws.
        	StaticLayout layout = new StaticLayout(text, 0, text.length(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        
        	double maxWid = 0;
        	int nLines = layout.getLineCount();
    	    
        	for (int i = 0; i < nLines; ++i) {
        		double wid = layout.getLineMax(i);

        		if (wid > maxWid)
        			maxWid = wid;
        	}
        	
        	ret[0] = maxWid;
        	ret[1] = layout.getHeight();
        } else {
	        ret[0] = paint.measureText(text);
	        // Descent minus the negative ascent gives the full single-line height.
	        ret[1] = paint.descent() - paint.ascent();
        }
        
        return ret;
	}
}
