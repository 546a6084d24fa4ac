/*
 * Checks the server for a newer app build and offers three ways to fetch it. One shared instance,
 * built on the application context, holds the last VersionNew reply from checkVersion. The three
 * download methods use that reply's download URL and do nothing, or report a failure in the case
 * of download, until a check has succeeded. checkVersion compares the server's ver_code with the
 * installed versionCode and calls onNewVersion only when the server's value is higher.
 * downloadBySystem stores the DownloadManager id in the updateManager preferences under
 * REFERNECE_ID.
 */
package cn.pririlio.app.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.VersionNew;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.DownloadFileTask;
import cn.pririlio.app.service.MainService;

import java.io.File;

public class VersionManager {

    private MainService mService = null;
    private VersionCallback mCallback = null;
    private static VersionManager versionManager = null;

    private Context mContext;

    /**
     * Last reply from checkVersion, stored even when it is not newer. It is null until a check
     * succeeds.
     */
    private VersionNew version = null;

    /**
     * 版本检查回调
     *
     */
    public interface VersionCallback {
        void onNewVersion(VersionNew version);

        void onNoVersion();

        void onFailure(Exception e);
    }

    /**
     * Preference key and file name under which downloadBySystem stores the enqueued download id.
     */
    public static final String REFERNECE_ID = "refernece_id";
    public static final String SHARED_PREFERENCES_NAME = "updateManager";


    /**
     * Creates the instance on first use. Later calls ignore their context argument.
     */
    public static VersionManager getInstance(Context context) {
        if (versionManager == null) {
            versionManager = new VersionManager(context);
        }
        return versionManager;
    }

    private VersionManager(Context context) {
        // Keeps the application context, so the static instance does not hold on to the Activity
        // or any other context passed in.
        mContext = context.getApplicationContext();
        mService = new MainService(mContext);
    }



    public void checkVersion(final VersionCallback callback){
        mService.getVersionNew(new HttpCallback<VersionNew>() {
            @Override
            public void success(VersionNew data) {

                version = data;

                int verCodeLocal = getVersionCode();

                // If ver_code is not a number, the server code stays 0, so an installed build with
                // a positive code gets onNoVersion.
                int verCodeServer = 0;
                try{
                    verCodeServer = Integer.valueOf(data.getVer_code());
                }catch (NumberFormatException e1){

                }


                // Example: installed 12 and server "13" give onNewVersion, while server "12" gives
                // onNoVersion.
                if (verCodeLocal < verCodeServer) {
                    if (callback!=null){
                        callback.onNewVersion(data);
                    }
                } else {
                    if (callback!=null){
                        callback.onNoVersion();
                    }
                }
            }

            @Override
            public void error(Exception e) {
                if (callback!=null){
                    callback.onFailure(e);
                }
            }
        });
    }


    //手机浏览器下载
    public void downloadByBrowser() {
        if (version != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(version.getDownload_url());
            intent.setData(content_url);
            // Needed because mContext is the application context rather than an Activity when the
            // browser is started.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    //系统下载器下载
    public void downloadBySystem() {
        if (version != null) {
            // Enqueues a download of the stored URL into the public Downloads folder, typed as an
            // APK, with a notification that stays after completion.
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(version.getDownload_url());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //设置下载路径和文件名
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "quchuchai.apk");
            request.setDescription(String.format("新版本%s下载", version.getVer_name()));
            request.setTitle(mContext.getResources().getString(R.string.app_name));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);

            //加入下载队列
            long downLoadId = downloadManager.enqueue(request);

            // 存储下载Id
            SharedPreferences sPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously, so the id is saved before this method returns.
            sPreferences.edit().putLong(REFERNECE_ID, downLoadId).commit();

        }
    }


    public void download(DownloadFileTask.DownloadListener listener) {

        // Without a prior successful check there is no URL, so the listener gets a failure and no
        // task starts.
        if (version == null) {
            if (listener != null) {
                listener.onFailure(new Exception("version is empty"));
            }
            return;
        }

        String savePath;

        // API 29 and later save into the app's own external files folder. Older versions save at
        // the root of shared external storage.
        if (Build.VERSION.SDK_INT >= 29) {
            // Android 10 及以上
            savePath = new File(mContext.getExternalFilesDir("").getAbsolutePath(), "pririlio.apk").getAbsolutePath();
        } else {
            // Android 9 及以下
            savePath = new File(Environment.getExternalStorageDirectory(), "pririlio.apk").getAbsolutePath();
        }


        DownloadFileTask task = new DownloadFileTask(mContext, version.getDownload_url(), savePath);
        task.setListener(listener);
        task.execute();
    }


    /**
     * 获取当前APP版本名称
     *
     * @return
     */
    public String getVersion() {
        PackageManager manager;
        PackageInfo info = null;
        manager = mContext.getPackageManager();
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty name if the package lookup fails.
            return "";
        }
        return info.versionName;
    }

    /**
     * 获取当前APP的版本号
     *
     * @return
     */
    public int getVersionCode() {
        PackageManager manager;
        PackageInfo info = null;
        manager = mContext.getPackageManager();
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 if the lookup fails, which makes any server code above 0 count as newer in
            // checkVersion.
            return 0;
        }
        return info.versionCode;
    }




}
