/*
 * Button that passes clicks, with the integer handle it was given, to a native callback, and
 * offers setters for position and size, enabled and selected state, visibility, text, text colours
 * and per-state background images. SetControl can replace the handle, and a handle of 0 suppresses
 * click callbacks.
 */
package com.elrevo.system;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

public class GButton extends Button implements View.OnClickListener
{
	int     m_pButton;
	Context m_context;
	
	public GButton(Context context, int pButton, int id)
	{
 		super(context);
		
		m_pButton    = pButton;
		m_context = context;
		setId(id);

		setFocusable(false);
		setOnClickListener(this);
		setPadding(0, 0, 0, 0);
	}
	
	public void setTextSize(float size)
	{
		super.setTextSize(size);
	}
	
	public void finalize() throws Throwable
	{
		super.finalize();
	}
	
	public native void GButtonClicked(int pButton);
	
	private void GSetRect(int x, int y, int wid, int hei)
	{
		GViewGroup.LayoutParams layout = new GViewGroup.LayoutParams(x, y, wid, hei, 0, true);
		setLayoutParams(layout);
	}

	private int [] GGetRect()
	{
		// The position is always reported as 0,0; width and height are the current layout size,
		// both 0 before the first layout pass.
		int [] ret = new int[4];
		
		ret[0] = 0;
		ret[1] = 0;
		ret[2] = getWidth();
		ret[3] = getHeight();

		return ret;
	}
	
	private void SetControl(int pButton)
	{
		m_pButton = pButton;
	}

	private void GEnable(int value)
	{
		setEnabled(value != 0);
	}
	
	private void GSetSelected(int value)
	{
		setSelected(value != 0);
	}
	
	private void GSetTextColor(int r, int g, int b)
	{
		int	c = Color.rgb(r, g, b);
		
		ColorStateList	colors = new ColorStateList(
		    new int [][] { new int [] {android.R.attr.state_enabled} },
		    new int [] {c});
		
		setTextColor(colors);
	}
	
	// Colors from native code are packed with red in the low byte and alpha in the high byte
	private int GetColor(int c)
	{
		// For example 0x80FF0000 unpacks to alpha 0x80, blue 0xFF, red 0 and green 0.
		int r = (c >> 0) & 0xFF;
		int g = (c >> 8) & 0xFF;
		int b = (c >> 16) & 0xFF;
		int a = (c >> 24) & 0xFF;
		
		return Color.argb(a, r, g, b);
	}
	
	private void GSetTextColors(int cNormal, int cHighlight, int cSelected, int cDisabled)
	{
		// ColorStateList uses the first row that matches, so order matters: disabled wins over
		// pressed, pressed over selected, and the enabled row is the fallback for an ordinary
		// button.
		int [][] states = new int [][] { 
				new int [] {-android.R.attr.state_enabled},
				new int [] {android.R.attr.state_pressed},
				new int [] {android.R.attr.state_selected},
				new int [] {android.R.attr.state_enabled},
				};
				
		int [] colors = new int [] { 
				GetColor(cDisabled), 
				GetColor(cHighlight),
				GetColor(cSelected),
				GetColor(cNormal)};
				
        ColorStateList myList = new ColorStateList(states, colors);
        
        setTextColor(myList);
	}
	
	private void GSetVisibility(int value)
	{
		// Any nonzero value shows the button; 0 hides it but keeps its space, since INVISIBLE is
		// used rather than GONE.
		setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
	}
	
	private void GSetText(String text)
	{
		setText(text);
	}
	
	private void GSetButtonImages(String imgNormal, String imgHighlighted, String imgDisabled, String imgSelected)
	{
		StateListDrawable stateList    = new StateListDrawable();
		
		int pressed   = android.R.attr.state_pressed;
		int enabled   = android.R.attr.state_enabled;
		int selected  = android.R.attr.state_selected;

		Drawable btnImg;

		// StateListDrawable also takes the first matching entry, so selected-and-not-pressed is
		// added before normal, and a pressed button shows the highlighted image. A name that fails
		// to load leaves its state with no image.
		btnImg = GBitmapDrawable.Create(m_context, imgSelected, true);
		if (btnImg != null)
			stateList.addState(new int[] {-pressed, selected}, btnImg);

		btnImg = GBitmapDrawable.Create(m_context, imgNormal, true);
		if (btnImg != null)
			stateList.addState(new int[] {-pressed, enabled}, btnImg);

		btnImg = GBitmapDrawable.Create(m_context, imgHighlighted, true);
		if (btnImg != null)
			stateList.addState(new int[] {pressed}, btnImg);

		btnImg = GBitmapDrawable.Create(m_context, imgDisabled, true);
		if (btnImg != null)
			stateList.addState(new int[] {-pressed, -enabled}, btnImg);

		setBackgroundDrawable(stateList);
	}
	
	public void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);
	}
	
	public void onClick(View view)
	{
		if (m_pButton != 0)
			GButtonClicked(m_pButton);
	}
}
