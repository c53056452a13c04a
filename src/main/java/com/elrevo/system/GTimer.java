/*
 * Runs a java.util.Timer whose background task posts each timeout to the Handler of the thread
 * that called Start, so GTimerTimeout always runs on that thread with this timer's native handle.
 */
package com.elrevo.system;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * com.elrevo.system GTimer classes.
 * 
 */
public class GTimer
{
	private Handler m_handler = null;
	private Timer 	m_timer = null;
	private int 	m_pTimer = 0;
	
	public GTimer(int pTimer) 
	{
		m_pTimer = pTimer;
	}

	public void Stop()
	{
		if( m_timer != null )
			m_timer.cancel();
	}
	
	public void Start(int delay, int period)
	{
		// Binds to the calling thread's Looper, so Start must be called from a thread that has
		// one.
		m_handler = new Handler();
		// A timer still running from an earlier Start is cancelled, so Stop reaches every timer.
		Stop();
		m_timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
		    @Override
		    public void run()
		    {
		    	m_handler.post(new Runnable()
		    	{
		    		@Override
		    	    public void run()
		    		{
		    			GTimerTimeout(m_pTimer);
		    	    }
		    	});
		    }
		};
		if(period != 0 ) 
			m_timer.schedule(timerTask, delay, delay);
		else
			m_timer.schedule(timerTask, delay);
	}
	
	public native void GTimerTimeout(int pTimer);
}
