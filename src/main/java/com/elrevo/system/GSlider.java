/*
 * A SeekBar that reports every progress change to native code through the handle m_pSlider, with
 * thin wrappers for enabling it and setting its maximum and position.
 */
package com.elrevo.system;

import android.content.Context;
import android.widget.SeekBar;

/**
 * com.elrevo.system GSlider classes.
 * 
 */
public class GSlider extends SeekBar implements SeekBar.OnSeekBarChangeListener
{
	int			m_pSlider;
	Context 	m_context;

	/**
	 * Constructor.
	 */
	public GSlider(Context context, int pSlider)
	{
        super(context);
        m_pSlider = pSlider;
        m_context = context;
        setOnSeekBarChangeListener(this);
    }
	
    private void GEnable(int enable)
    {
    	setEnabled(enable != 0);
    }
 
    private void SetControl(int pSlider)
    {
    	m_pSlider = pSlider;
    }
 
    private void GSetMax(int max)
    {
    	setMax(max);
    }
    
    private void GSetPosition(int pos)
    {
    	setProgress(pos);
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// fromUser is ignored, so programmatic changes from GSetPosition reach native code too; a
		// handle of 0 silences them.
		if( m_pSlider != 0 )
			GSliderChanged(m_pSlider, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		
	}
	
	public native void GSliderChanged(int pSlider, int pos);

}
