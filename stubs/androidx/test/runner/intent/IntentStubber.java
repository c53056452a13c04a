// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.intent;

import android.app.Instrumentation;
import android.content.Intent;

public interface IntentStubber
{
	Instrumentation.ActivityResult getActivityResultForIntent(Intent intent);
}
