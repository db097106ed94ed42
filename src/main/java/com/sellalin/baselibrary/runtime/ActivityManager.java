package com.sellalin.baselibrary.runtime;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so that they can all be finished at once.
 */
public class ActivityManager {

    private static ActivityManager self;
    /**
     * These are strong references, so each activity must call removeActivity when it is destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager ins() {
        if (self == null) {
            self = new ActivityManager();
        }
        return self;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAllActivity() {
        // A copy, since a finishing activity may remove itself while we iterate.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared even while activities are still finishing, so a later removeActivity finds
        // nothing and does nothing.
        activities.clear();
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void AppExit(Context context) {
        finishAllActivity();
        // The process is killed right after the finish() calls, so the activities' onDestroy may
        // never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
