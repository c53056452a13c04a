// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleCallback
{
	void onActivityLifecycleChanged(Activity activity, Stage stage);
}
