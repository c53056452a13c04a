// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.lifecycle;

public final class ApplicationLifecycleMonitorRegistry
{
	private static volatile ApplicationLifecycleMonitor s_instance;

	public static void registerInstance(ApplicationLifecycleMonitor monitor)
	{
		s_instance = monitor;
	}
}
