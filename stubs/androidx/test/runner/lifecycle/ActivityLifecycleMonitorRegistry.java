// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.lifecycle;

public final class ActivityLifecycleMonitorRegistry
{
	private static volatile ActivityLifecycleMonitor s_instance;

	public static ActivityLifecycleMonitor getInstance()
	{
		if (s_instance == null)
			throw new IllegalStateException("No ActivityLifecycleMonitor registered");
		return s_instance;
	}

	public static void registerInstance(ActivityLifecycleMonitor monitor)
	{
		s_instance = monitor;
	}
}
