// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.internal.runner.lifecycle;

import android.app.Application;

import androidx.test.runner.lifecycle.ApplicationLifecycleMonitor;
import androidx.test.runner.lifecycle.ApplicationStage;

public final class ApplicationLifecycleMonitorImpl implements ApplicationLifecycleMonitor
{
	/**
	 * Empty here, unlike the real monitor, which notifies its registered callbacks.
	 */
	public void signalLifecycleChange(Application application, ApplicationStage stage)
	{
	}
}
