package cn.pririlio.app.aiface.activity;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared state of the identity flow: whether the face capture speaks its prompts, and the screens
 * of the flow that are closed together once it moves on.
 */
public class ExampleApplication {

    public static boolean isOpenSound = true;

    private static final Map<String, Activity> destroyMap = new LinkedHashMap<>();

    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }

    /**
     * Finishes the screen added under this name, if it is still open.
     */
    public static void destroyActivity(String activityName) {
        Activity activity = destroyMap.remove(activityName);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
