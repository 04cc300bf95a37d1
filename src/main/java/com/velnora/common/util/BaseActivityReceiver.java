package com.velnora.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each activity keeps one of these, registers it for "FINISH_ALL_ACTIVITIES" in onResume and
 * unregisters it in onDestroy. On that broadcast it finishes the activity it was registered on.
 *
 * A device hands onReceive the activity itself. A host may hand a context that all activities
 * share instead (Robolectric does), so each receiver is also bound to the activity whose
 * construction made it: the next activity the application sees created.
 */
public class BaseActivityReceiver extends BroadcastReceiver {

	private static WeakReference<Application> trackedApplication;
	private static final ArrayList<WeakReference<Activity>> activities =
			new ArrayList<WeakReference<Activity>>();
	/**
	 * Receivers made since the last activity creation. The next onActivityCreated binds them all
	 * to that activity and empties this list. Guarded by the lock on activities.
	 */
	private static final ArrayList<BaseActivityReceiver> unbound = new ArrayList<BaseActivityReceiver>();
	private WeakReference<Activity> owner;

	public BaseActivityReceiver() {
		// This runs while the owning activity is being constructed, before its onCreate, so the
		// activity is still seen being created.
		track();
		synchronized (activities) {
			unbound.add(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Util.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION.equals(intent.getAction())) {
			// A bound owner wins over the context. An unbound receiver looks the activity up from
			// the context instead.
			Activity activity = owner != null ? owner.get() : findActivity(context);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * Walks the wrapper chain of context. At each step an activity also counts as found when its
	 * base context is this very context, which covers a shared context. Returns null at a plain
	 * Context or at a wrapper whose base is itself.
	 */
	private static Activity findActivity(Context context) {
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			synchronized (activities) {
				for (WeakReference<Activity> ref : activities) {
					Activity activity = ref.get();
					if (activity != null && activity.getBaseContext() == context) {
						return activity;
					}
				}
			}
			if (!(context instanceof ContextWrapper)) {
				return null;
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			// Without this check, a wrapper whose base is itself would loop forever.
			if (base == context) {
				return null;
			}
			context = base;
		}
		return null;
	}

	private static void track() {
		Application application;
		try {
			// Any reflection failure or a null application leaves tracking off. Receivers then
			// stay unbound and rely on findActivity.
			application = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return;
		}
		if (application == null) {
			return;
		}
		synchronized (activities) {
			// Callbacks are registered once per application object. A new application starts with
			// an empty activity list.
			if (trackedApplication != null && trackedApplication.get() == application) {
				return;
			}
			trackedApplication = new WeakReference<Application>(application);
			activities.clear();
		}
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (activities) {
					activities.add(new WeakReference<Activity>(activity));
					for (BaseActivityReceiver receiver : unbound) {
						receiver.owner = new WeakReference<Activity>(activity);
					}
					unbound.clear();
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activities) {
					Iterator<WeakReference<Activity>> it = activities.iterator();
					while (it.hasNext()) {
						Activity tracked = it.next().get();
						if (tracked == null || tracked == activity) {
							it.remove();
						}
					}
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
}
