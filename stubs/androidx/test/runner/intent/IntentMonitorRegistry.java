// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.intent;

public final class IntentMonitorRegistry
{
	private static volatile IntentMonitor s_instance;

	public static void registerInstance(IntentMonitor monitor)
	{
		s_instance = monitor;
	}
}
