/*
 * Uploads a list of UploadPhoto entries one after another through
 * PictureService.uploadPhotoWithId, tracking each entry's state code: 1 waiting, 2 uploading, 3
 * done, 4 failed. start marks every unfinished entry as waiting and begins at index 0. The
 * callback of each upload, whether it succeeds or fails, calls nextPhoto, which moves to the next
 * index and calls onFinish after the last one. Entries already done, or without a local path, are
 * reported and passed over without a request. A success clears the entry's path and stores the
 * returned id and URL, so a later start skips that entry.
 */
package cn.pririlio.app.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pririlio.app.entity.picture.UploadPhoto;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.PictureService;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoWithIdManager {


    private UploadListener listener;
    private PictureService service;

    /**
     * Holds the caller's own list, so state updates are visible outside. setPhotos has to be
     * called before start.
     */
    private List<UploadPhoto> photos;


    /**
     * Index currently being uploaded. It becomes photos.size() once the last entry is handled,
     * which isFinished relies on.
     */
    private int position;

    private Context mContext;

    private boolean isCompress = false;


    public UploadPhotoWithIdManager(Context context) {
        this.mContext = context;
        service = new PictureService(mContext);

    }


    public void setPhotos(List<UploadPhoto> list) {
        if (list != null) {
            photos = list;
        } else {
            photos = new ArrayList<>();
        }

    }



    public void setCompress(boolean b) {
        isCompress = b;
    }

    // 上传状态: 1 等待, 2 上传中, 3 成功, 4 失败
    public void start() {
        position = 0;

        if (photos.size() > 0) {
            for (UploadPhoto photo : photos) {
                // Done entries stay at state 3 and are not uploaded again.
                if (photo.getState() != 3) {
                    photo.setState(1);
                }
            }
            uploadPhoto(position);
        } else {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }


    private void uploadPhoto(final int pos) {

        // For an entry already uploaded, only its saved picture URL is reported before moving on.
        if (photos.get(pos).getState() == 3) {
            photos.get(pos).setState(3);
            if (listener != null) {
                UploadPhotoResult result = new UploadPhotoResult();
                result.setPicture(photos.get(pos).getPicture());
                listener.onProgress(result, pos, photos.size());
            }
            nextPhoto();
            return;
        }

        // An entry without a path counts as done and is reported with a null result.
        if (TextUtils.isEmpty(photos.get(pos).getPhoto_path())) {
            photos.get(pos).setState(3);
            if (listener != null) {
                listener.onProgress(null, pos, photos.size());
            }
            nextPhoto();
            return;
        }

        photos.get(pos).setState(2);

        service.uploadPhotoWithId(photos.get(pos).getPhoto_path(), new HttpCallback<UploadPhotoResult>() {
            @Override
            public void success(UploadPhotoResult result) {
                photos.get(pos).setState(3);
                photos.get(pos).setPhoto_path("");
                photos.get(pos).setPicture_id(result.getId());
                photos.get(pos).setPicture(result.getUrl());
                if (listener != null) {
                    listener.onProgress(result, pos, photos.size());
                }
                Log.i("xliang", "success: " + pos + "----url----" + result.getUrl());
                nextPhoto();
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
                Log.i("xliang", "error: " + pos + "----e.message----" + e.getMessage());
                // The run continues after a failure, so later photos are still tried.
                photos.get(pos).setState(4);
                if (listener != null) {
                    listener.onProgress(null, pos, photos.size());
                }
                nextPhoto();
            }
        }, isCompress);
    }


    private void nextPhoto() {
        // Example: for 2 photos, index 0 advances to 1. At index 1, position is set to 2 and
        // onFinish is called.
        if (position < photos.size() - 1) {
            position++;
            uploadPhoto(position);
        } else {
            position = photos.size();
            if (listener != null) {

                listener.onFinish();
            }
        }
    }


    public boolean isFinished() {
        return position >= photos.size();
    }


    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }


    /**
     * The result passed to onProgress is null when the upload failed or the entry had no path.
     */
    public interface UploadListener {
        void onProgress(UploadPhotoResult result, int position, int total);

        void onFinish();
    }
}
