// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.intent;

public final class IntentStubberRegistry
{
	/**
	 * Nothing here sets this, so isLoaded is always false, unlike the real registry's load.
	 */
	private static volatile IntentStubber s_instance;

	public static boolean isLoaded()
	{
		return s_instance != null;
	}

	public static IntentStubber getInstance()
	{
		return s_instance;
	}
}
