// Stand-in for androidx.test:monitor, which no registry here serves: only what Robolectric calls (see README).
package androidx.test.internal.runner.lifecycle;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.Stage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the last stage of each activity and tells the callbacks of each change. */
public final class ActivityLifecycleMonitorImpl implements ActivityLifecycleMonitor
{
	private final List<ActivityLifecycleCallback> m_callbacks = new CopyOnWriteArrayList<>();
	private final Map<Activity, Stage> m_stages = new WeakHashMap<>();

	public ActivityLifecycleMonitorImpl()
	{
	}

	@Override
	public void addLifecycleCallback(ActivityLifecycleCallback callback)
	{
		m_callbacks.add(callback);
	}

	@Override
	public void removeLifecycleCallback(ActivityLifecycleCallback callback)
	{
		m_callbacks.remove(callback);
	}

	/**
	 * This stub answers from any thread, whereas the androidx class throws `IllegalStateException`
	 * when it is queried off the main thread with its thread check on.
	 */
	@Override
	public synchronized Stage getLifecycleStageOf(Activity activity)
	{
		Stage stage = m_stages.get(activity);
		if (stage == null)
			throw new IllegalArgumentException("Unknown activity: " + activity);
		return stage;
	}

	@Override
	public synchronized Collection<Activity> getActivitiesInStage(Stage stage)
	{
		List<Activity> activities = new ArrayList<>();
		for (Map.Entry<Activity, Stage> e : m_stages.entrySet())
			if (e.getValue() == stage)
				activities.add(e.getKey());
		return activities;
	}

	public void signalLifecycleChange(Stage stage, Activity activity)
	{
		synchronized (this)
		{
			m_stages.put(activity, stage);
		}
		for (ActivityLifecycleCallback callback : m_callbacks)
			callback.onActivityLifecycleChanged(activity, stage);
	}
}
