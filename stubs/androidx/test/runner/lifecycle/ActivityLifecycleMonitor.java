// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.runner.lifecycle;

import android.app.Activity;

import java.util.Collection;

public interface ActivityLifecycleMonitor
{
	void addLifecycleCallback(ActivityLifecycleCallback callback);

	void removeLifecycleCallback(ActivityLifecycleCallback callback);

	Stage getLifecycleStageOf(Activity activity);

	Collection<Activity> getActivitiesInStage(Stage stage);
}
