/*
 * Fetches shared data from MainService once and keeps it in memory. loadPublicData serves the kept
 * copy to a caller that passes a callback, and otherwise requests it. getPublicData returns
 * whatever is held, which is null until a request succeeds.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.MainService;

public class PublicDataManager {

	private Context mContext;
	private PublicData mPublicData;
	private MainService service;

	public PublicDataManager(Context context){
		mContext=context;
		service=new MainService(mContext);
	}

	public PublicData getPublicData() {
		return mPublicData;
	}

	public void loadPublicData(final HttpCallback<PublicData> callback) {
		// The cached copy is used only when a callback is given; with a null callback a new
		// request is always made.
		if(mPublicData!=null&&callback!=null){
			callback.success(mPublicData);
			return;
		}
		service.getPublicData(new HttpCallback<PublicData>() {

			@Override
			public void success(PublicData data) {
				// A successful reply is stored even if it is null, in which case the next call
				// fetches again.
				mPublicData=data;
				if(callback!=null){
					callback.success(mPublicData);
				}
			}
			
			@Override
			public void error(Exception e) {
				if(callback!=null){
					callback.error(e);
				}
			}
		});
	}

}
