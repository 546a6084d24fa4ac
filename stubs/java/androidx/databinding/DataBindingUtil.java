package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Stand-in for androidx.databinding.DataBindingUtil of the Android data-binding library. The real
 * one finds the binding class through a DataBinderMapperImpl that only the Android Gradle plugin
 * generates. Here the binding class is found by the data-binding naming rule: layout
 * "activity_image_preview" of package "p" has the binding "p.databinding.ActivityImagePreviewBinding",
 * whose static bind(View) is called. Only the member the app calls.
 */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * Inflates the layout, sets it as the activity's content view and returns its binding.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        View root = LayoutInflater.from(activity).inflate(layoutId, null, false);
        activity.setContentView(root);
        String layoutName = activity.getResources().getResourceEntryName(layoutId);
        String packageName = activity.getResources().getResourcePackageName(layoutId);
        String className = packageName + ".databinding." + bindingName(layoutName);
        try {
            Class<?> bindingClass = Class.forName(className, true, activity.getClassLoader());
            Method bind = bindingClass.getMethod("bind", View.class);
            return (T) bind.invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className + " for layout " + layoutName, e);
        }
    }

    private static String bindingName(String layoutName) {
        StringBuilder sb = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            sb.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        return sb.append("Binding").toString();
    }
}
