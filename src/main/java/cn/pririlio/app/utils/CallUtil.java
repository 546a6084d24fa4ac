/*
 * Opens the dialer for a phone number, or shows a toast instead when the number is empty or no app
 * can take the dial intent.
 */
package cn.pririlio.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the dial screen with the number filled in, so the user can edit it before calling.
 */
public class CallUtil {

    public static void callWithEdit(Activity activity, String phone) {
        if (activity == null) {
            return;
        }
        if (ZUtil.isNullOrEmpty(phone)) {
            Toast.makeText(activity, "暂无电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_DIAL only shows the number and needs no call permission; trim drops spaces at the
        // ends, so " 123 " becomes tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开拨号界面", Toast.LENGTH_SHORT).show();
        }
    }
}
