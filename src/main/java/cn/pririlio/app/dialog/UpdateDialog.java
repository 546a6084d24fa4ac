/*
 * A centered dialog that offers an app update described by a VersionNew. setParams shows the
 * version name and description. When is_force is 1, it hides close and blocks the back key and
 * outside touches. The positive button runs initPermissions, which shows an explanation dialog and
 * requests storage write permission through RxPermissions. If permission is granted, the dialog
 * locks itself, shows progress and downloads through VersionManager; a finished download is handed
 * to the package installer. If it is denied, an alert finishes the hosting activity. The context
 * must be an Activity.
 */
package cn.pririlio.app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.VersionNew;
import cn.pririlio.app.manager.VersionManager;
import cn.pririlio.app.service.DownloadFileTask;
import cn.pririlio.app.utils.UriCompat;
import cn.pririlio.app.utils.ZUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class UpdateDialog extends Dialog {

    private View view;
    private Context context;
    private VersionNew version;

    private TextView versionView;
    private TextView describeView;
    private ProgressBar progressBar;
    private ImageButton ibtn_close;
    private VersionManager manager;

    public UpdateDialog(Context context, VersionNew version, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setParams(view);
    }

    private void setParams(final View view) {
        versionView = view.findViewById(R.id.txt_version);
        describeView = view.findViewById(R.id.txt_describe);
        progressBar = view.findViewById(R.id.progressBar);
        ibtn_close = view.findViewById(R.id.ibtn_close);
        // The manager is fetched before the null check, so it is set even when the dialog closes
        // straight away.
        manager = VersionManager.getInstance(getContext());
        // With no version, the dialog dismisses before any content is set.
        if (null == version) {
            dismiss();
            return;
        }
        // Only the exact value 1 makes the update forced; any other value shows the close button.
        if (version.getIs_force() == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            ibtn_close.setVisibility(View.GONE);
        } else {
            ibtn_close.setVisibility(View.VISIBLE);
            ibtn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // E.g. ver_name "2.1.0" is shown as "V2.1.0".
        ZUtil.setTextOfTextView(versionView, "V" + version.getVer_name());
        ZUtil.setTextOfTextView(describeView, version.getVer_describe());
        view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPermissions();
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The size is fixed at three quarters of the screen width and half its height, e.g.
        // 1080x1920 gives 810x960.
        int w = dm.widthPixels * 3 / 4;
        int h = dm.heightPixels * 1 / 2;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        // 设置布局
        setContentView(view, params);
    }

    @SuppressLint("CheckResult")
    private void initPermissions() {
        // The explanation dialog stays up while the system permission prompt is pending and is
        // dismissed in both outcomes.
        final PermissionsDialog dialog = new PermissionsDialog(context, context.getResources().getString(R.string
                .permissions_write_1), context.getResources().getString(R.string
                .permissions_write_2), R.style.dialog_center);
        dialog.show();
        // The cast requires the constructor's context to be an Activity.
        RxPermissions rxPermission = new RxPermissions((Activity) context);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    dialog.dismiss();
                    // Once the download starts, the back key and outside touches no longer close
                    // the dialog, even for an optional update.
                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                    view.findViewById(R.id.btn_positive).setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    manager.download(new DownloadFileTask.DownloadListener() {
                        @Override
                        public void onProgress(int progress, int cont) {
                            // The max is reset on every update, so the bar shows progress out of
                            // cont.
                            progressBar.setMax(cont);
                            progressBar.setProgress(progress);
                        }

                        @Override
                        public void onSuccess(File path) {
                            // ACTION_VIEW with the APK MIME type hands the downloaded file to the
                            // package installer; NEW_TASK is needed because the start comes from
                            // getContext().
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UriCompat.setIntentDataAndType(getContext(), intent, "application/vnd.android.package-archive", path, true);
                            getContext().startActivity(intent);
                            view.findViewById(R.id.btn_positive).setEnabled(true);
                            dismiss();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // On failure the button is re-enabled for a retry, while the dialog
                            // stays non-cancelable and the progress bar stays visible.
                            DialogFactory.showToast(getContext().getApplicationContext(), "下载出错:" + e.getMessage());
                            view.findViewById(R.id.btn_positive).setEnabled(true);
                        }
                    });
                } else {
                    // On denial, the alert's confirm finishes the hosting activity whether or not
                    // the update is forced.
                    dialog.dismiss();
                    MyAlertDialog alertDialog = new MyAlertDialog(context);
                    alertDialog.builder()
                            .setTitle("温馨提示")
                            .setMsg("您拒绝了部分权限的使用，将无法完成更新以继续使用！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Activity) context).finish();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

}
