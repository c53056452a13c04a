// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.internal.runner.intent;

import android.content.Intent;

import androidx.test.runner.intent.IntentMonitor;

public final class IntentMonitorImpl implements IntentMonitor
{
	/**
	 * Does nothing here; the real monitor passes each intent on to its callbacks.
	 */
	public void signalIntent(Intent intent)
	{
	}
}
