package com.elrevo.system;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class GLock extends ReentrantLock 
{
	int GAquire(int timeOutMs)
	{
		// the requested timeout is not applied; the lock is always taken blocking
		int timeOut = 0;
		boolean ret;
		if( timeOut != 0 )
		{
			ret = false;
			try {
				ret = this.tryLock(timeOut, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
		{
			ret = true;
			this.lock();
		}
		return ret ? 1 : 0;
	}
	
	void GUnlock()
	{
		// Throws IllegalMonitorStateException if the calling thread does not hold the lock.
		this.unlock();
	}
	
}
