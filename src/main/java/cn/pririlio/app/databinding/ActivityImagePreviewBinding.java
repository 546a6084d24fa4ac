/*
 * Binds the two views of activity_image_preview, the count text and the image pager, to final
 * fields. inflate always inflates without attaching, adds the view to root itself only when asked
 * and root is non-null, then passes the view to bind. bind looks up both ids and throws if either
 * is absent.
 */
package cn.pririlio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import cn.pririlio.app.R;

/**
 * Binding for layout activity_image_preview: one field per view with an id.
 */
public class ActivityImagePreviewBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final ViewPager vpImage;

    protected ActivityImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          TextView tvCount, ViewPager vpImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCount = tvCount;
        this.vpImage = vpImage;
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attach false returns the layout's own root. bind needs that root to find
        // the children; attaching here would return root instead.
        View view = inflater.inflate(R.layout.activity_image_preview, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityImagePreviewBinding bind(@NonNull View view) {
        TextView tvCount = view.findViewById(R.id.tv_count);
        ViewPager vpImage = view.findViewById(R.id.vp_image);
        if (tvCount == null || vpImage == null) {
            // When both views are missing, the message names tv_count, because it is checked
            // first.
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(tvCount == null ? R.id.tv_count : R.id.vp_image));
        }
        // No binding component and zero observed fields, as this binding has no data variables.
        return new ActivityImagePreviewBinding(null, view, 0, tvCount, vpImage);
    }
}
