/*
 * Keeps a process-wide list of Activity objects behind one lazily created instance; callers
 * register activities with addActivity and drop them with removeActivity.
 */
package com.easemob.luckymoneylibrary;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance = null;
    private static List<Activity> activities = new LinkedList();
    private static final String TAG = ActivityStack.class.getSimpleName();

    private ActivityStack() {
    }

    /**
     * Created on first call; both locks use the class monitor, so concurrent first calls share one
     * object.
     */
    public static synchronized ActivityStack getInstance() {
        synchronized (ActivityStack.class) {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes only the first match, so an activity added twice stays listed once.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
