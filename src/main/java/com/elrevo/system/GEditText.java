/*
 * EditText that reports each text change and each recognised key press to native callbacks,
 * identified by an integer handle that SetEditCtl can replace. A handle of 0 stops change reports.
 * The setters map integer flags and colour components onto the widget.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

public class GEditText extends EditText implements TextWatcher 
{
	public native void GTextChanged(int pEdit);
	public native int  GKeyPressed(int pEdit, int keyType);
	
	int m_pEdit = 0;
	
	public GEditText(Context context, int pEdit)
	{
 		super(context);
 		
 		m_pEdit = pEdit;
 		
		addTextChangedListener(this);
		setPadding(getPaddingLeft(), 6, getPaddingRight(), 6);
	}
	
	@Override
	public void setTextSize(float size)
	{
		// Requested sizes are scaled up by 1.3, e.g. 10 becomes 13.
		super.setTextSize((float)(size * 1.3));
	}
	
	void SetEditCtl(int pEdit)
	{
		m_pEdit = pEdit;
	}
	
	private void GEnable(int enable)
	{
		setEnabled(enable != 0);
	}
	
	private void GSetTextColor(int r, int g, int b, int a)
	{
		setTextColor(Color.argb(a, r, g, b));
	}
	
	private void GSetBgColor(int r, int g, int b, int a)
	{
		setBackgroundColor(Color.argb(a, r, g, b));
	}
	
	private void GSetReadOnly(int readOnly)
	{
		// Read-only means neither clickable nor focusable, so the field cannot be tapped into for
		// editing.
		setClickable(readOnly == 0);
		setFocusable(readOnly == 0);
		// setFocusable(false) also turns this off, and setFocusable(true) does not turn it back on.
		setFocusableInTouchMode(readOnly == 0);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ignore = false;
		int code = msg.getKeyCode();
		int type = GKeyType.GetKeyType(code);
		
		// An unknown key is not one native code handles.
		if (type != GKeyType.GKeyType_Unknown) {
			// A nonzero reply consumes the key; 0 passes it on to the normal EditText handling.
			if (GKeyPressed(m_pEdit, type) != 0)
				ignore = true;
			else
				ignore = false;
		}

		return (ignore ? true: super.onKeyDown(keyCode, msg));
	};
	
	private void GSetText(String text)
	{
		setText(text);
	}
	
	private String GGetText()
	{
		return getText().toString();
	}
	
	private boolean SetFocus()
	{
		return true;
	}
	
	public void afterTextChanged(Editable s)
	{
		// Runs after every edit, including text set through GSetText.
		if (m_pEdit != 0)
		    GTextChanged(m_pEdit);
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
