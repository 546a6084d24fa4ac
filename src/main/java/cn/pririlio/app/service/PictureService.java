/*
 * Uploads a local image to a remote upload endpoint as a multipart POST, optionally shrinking it
 * first, and reports the outcome through an HttpCallback. Both three-argument upload methods take
 * the same path. They check the path, build a Base64 JSON payload of token, os and version, and
 * sign it with RSA. They then attach the file, check the context and connectivity, and post. The
 * response handler parses the body into a BaseEntity and calls success only when its code is 1;
 * the other outcomes go to callback.error when a callback is given. The two methods differ only in
 * the last path segment of the URL.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.picture.UploadPhotoResult;
import cn.pririlio.app.http.AsyncHttpUtil;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.utils.Base64Util;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateSerializer;
import cn.pririlio.app.utils.FileHelper;
import cn.pririlio.app.utils.GsonHelper;
import cn.pririlio.app.utils.NetworkUtil;
import cn.pririlio.app.utils.PicUtil;
import cn.pririlio.app.utils.RSASignature;
import cn.pririlio.app.utils.ZUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 图片Service
 * 
 */
public class PictureService extends BasicService {
	public static final String TAG_PUBLICK_GET_OPTION = "public_get_option";
	public static final String TAG_CHANNEL_GET_OPTION = "channel_get_option";
	public static final String TAG_BUTLER_GET_DATA = "butler_get_data";
	
	/**
	 * The context is handed to BasicService; the upload methods read it back as mContext and
	 * report "context is null" when it is absent.
	 */
	public PictureService(Context context) {
		super(context);
	}

	/**
	 * 上传图片（不压缩）
	 * 
	 * @param photo_path 图片路径
	 * @param callback 回调
	 */
	public void uploadPhoto(String photo_path, final HttpCallback<UploadPhotoResult> callback) {
		// Delegates with compress set to false, so the file at photo_path is sent unchanged.
		uploadPhoto(photo_path,callback,false);
	}
	public void uploadPhoto(String photo_path, final HttpCallback<UploadPhotoResult> callback, boolean compress) {
		// A null or empty path fails before any payload or file work. With a null callback the
		// call simply returns and nothing is reported.
		if (photo_path == null || TextUtils.isEmpty(photo_path)) {
			if (callback == null) {
				return;
			}
			callback.error(new Exception("file not found"));
			return;
		}
		
		Map<String,String> rmap = new HashMap<String, String>();
		// The token goes into the payload only when one is set, so a signed-out user sends just os
		// and version.
		if (!ZUtil.isNullOrEmpty(Constant.getUserToken())) {
			rmap.put("token", Constant.getUserToken());
		}
        rmap.put("os", "android");
        rmap.put("version", Constant.VERSION);
        // For example, with no token this encodes JSON like {"os":"android","version":...} into
        // Base64.
        String data=Base64Util.encode(new Gson().toJson(rmap));
        // The signed string is "data=" plus the same Base64 payload sent as data, then
        // "&timestamp=" plus a Unix time. A receiver can rebuild it only from the posted data and
        // timestamp fields.
        String timestamp=new DateSerializer().getUnixTime();
        String sign=RSASignature.sign("data="+Base64Util.encode(new Gson().toJson(rmap))+"&timestamp="+timestamp, Constant.RSA_PRIVATE);
		   RequestParams params = new RequestParams();
		   params.put("data", data);
	       params.put("sign", sign);
	       params.put("timestamp", timestamp);

		try {
		     File file = new File(photo_path);
		     // The compression folder is created on every call, even when compress is false.
		     File tempFile=new File(FileHelper.getSdcardPath()+"/QuPririLio/Media/compress");
		     if(!tempFile.exists()){
		    	 tempFile.mkdirs();
		     }
		     if(compress){
		    	   // The compressed copy keeps the source file's name inside the compress folder,
		    	   // so two sources with the same name share one target path. Whatever
		    	   // PicUtil.getimage returns replaces file, and a null result falls into the
		    	   // file-not-found branch below.
		    	   file = PicUtil.getimage(photo_path, new File(tempFile,file.getName()).getAbsolutePath(), 512, 512);
		     }
		     if (file != null && file.exists()) {
		         params.put("file", file);
		     } else {
		         if(callback!=null)callback.error(new Exception("file not found"));
		         return;
		     }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		if (mContext != null) {
		    if (NetworkUtil.isConnected(mContext)) {
		    // The timeout is set just before posting so this request uses it.
		    AsyncHttpUtil.setTimeout(30000);
                    AsyncHttpUtil.post(mContext, "https://api.hotel-booking.example/hotel.v1.upload/"+"upload", params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Log.i("devlog", "Pic_upload_onFailure---->"+s+"    code - "+i);
                            if(callback==null)return;
                            // Only the HTTP status code reaches the caller, as the message text
                            // (for example "500"); the response body is only logged.
                            callback.error(new Exception(String.valueOf(i)));
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Log.i("devlog", "Pic_upload_responseString---->"+s);
                            if(callback==null)return;
                            try{
                                // The anonymous TypeToken subclass keeps the full generic type, so
                                // Gson builds reqdata as an UploadPhotoResult instead of a plain
                                // map.
                                Type type = new TypeToken<BaseEntity<UploadPhotoResult>>() {
                                }.getType();
                                BaseEntity<UploadPhotoResult> baseEntity= GsonHelper.getGson().fromJson(s , type);

                                if(baseEntity!=null){
                                    // A code of 1 means success and hands reqdata to the caller;
                                    // any other code passes along the server's message as the
                                    // error.
                                    if(baseEntity.getCode()==1){
                                        callback.success(baseEntity.getReqdata());
                                    } else {
                                        callback.error(new Exception(baseEntity.getMessage()));
                                    }
                                    return;
                                }
                              } catch(JsonParseException e){
                                    callback.error(e);
                                    return;
                              }
                            // Reached when parsing yields null, as Gson does for an empty body, so
                            // the caller still gets exactly one callback.
                            callback.error(new Exception("generic error"));
                        }
                    });
			} else {
			    // When offline, no request is sent and the caller gets a message meant for the
			    // user.
			    if(callback!=null)callback.error(new Exception("网络不给力，请检查网络后点击重试！"));
			}
		} else {
			if(callback!=null)callback.error(new Exception("context is null"));
		}
	}
	/**
	 * Follows the same steps as uploadPhoto, including the compression and the signed payload, but
	 * posts to the "file" segment instead of "upload".
	 */
	public void uploadPhotoWithId(String photo_path, final HttpCallback<UploadPhotoResult> callback, boolean compress) {
		if (photo_path == null || TextUtils.isEmpty(photo_path)) {
			if (callback == null) {
				return;
			}
			callback.error(new Exception("file not found"));
			return;
		}
		Map<String,String> rmap = new HashMap<String, String>();
		if (!ZUtil.isNullOrEmpty(Constant.getUserToken())) {
			rmap.put("token", Constant.getUserToken());
		}
        rmap.put("os", "android");
        rmap.put("version", Constant.VERSION);
        String data=Base64Util.encode(new Gson().toJson(rmap));
        String timestamp=new DateSerializer().getUnixTime();
        String sign=RSASignature.sign("data="+Base64Util.encode(new Gson().toJson(rmap))+"&timestamp="+timestamp, Constant.RSA_PRIVATE);
		   RequestParams params = new RequestParams();
		   params.put("data", data);
	       params.put("sign", sign);
	       params.put("timestamp", timestamp);

		try {
		 	 File file = new File(photo_path);
		     File tempFile=new File(FileHelper.getSdcardPath()+"/QuPririLio/Media/compress");
		     if(!tempFile.exists()){
		    	 tempFile.mkdirs();
		     }
		     if(compress){
		    	   // As in uploadPhoto, a null result from PicUtil.getimage is reported as file
		    	   // not found.
		    	   file = PicUtil.getimage(photo_path, new File(tempFile,file.getName()).getAbsolutePath(), 512, 512);
		     }
		     if (file != null && file.exists()) {
		         params.put("file", file);
		     } else {
		         if(callback!=null)callback.error(new Exception("file not found"));
		         return;
		     }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		if (mContext != null) {
		    if (NetworkUtil.isConnected(mContext)) {
		    AsyncHttpUtil.setTimeout(30000);
                    // Only this path segment separates the request from the one sent by
                    // uploadPhoto.
                    AsyncHttpUtil.post(mContext, "https://api.hotel-booking.example/hotel.v1.upload/"+"file", params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Log.i("devlog", "Pic_upload_onFailure---->"+s+"    code - "+i);
                            if(callback==null)return;
                            callback.error(new Exception(String.valueOf(i)));
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Log.i("devlog", "Pic_upload_responseString---->"+s);
                            if(callback==null)return;
                            try{
                                Type type = new TypeToken<BaseEntity<UploadPhotoResult>>() {
                                }.getType();
                                BaseEntity<UploadPhotoResult> baseEntity= GsonHelper.getGson().fromJson(s , type);

                                if(baseEntity!=null){
                                    if(baseEntity.getCode()==1){
                                        callback.success(baseEntity.getReqdata());
                                    } else {
                                        callback.error(new Exception(baseEntity.getMessage()));
                                    }
                                    return;
                                }
                            }catch(JsonParseException e){
                                callback.error(e);
                                return;
                            }
                            // Covers a null parse result, so each successful HTTP response still
                            // ends in exactly one callback.
                            callback.error(new Exception("generic error"));
                        }
                    });
			} else {
			    if(callback!=null)callback.error(new Exception("网络不给力，请检查网络后点击重试！"));
			}
		} else {
			if(callback!=null)callback.error(new Exception("context is null"));
		}
	}
}
