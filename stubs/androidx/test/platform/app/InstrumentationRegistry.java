// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.platform.app;

import android.app.Instrumentation;
import android.os.Bundle;

public final class InstrumentationRegistry
{
	private static volatile Instrumentation s_instrumentation;

	/**
	 * The arguments bundle is dropped here; the real registry stores it.
	 */
	public static void registerInstance(Instrumentation instrumentation, Bundle arguments)
	{
		s_instrumentation = instrumentation;
	}

	public static Instrumentation getInstrumentation()
	{
		if (s_instrumentation == null)
			throw new IllegalStateException("No instrumentation registered");
		return s_instrumentation;
	}
}
