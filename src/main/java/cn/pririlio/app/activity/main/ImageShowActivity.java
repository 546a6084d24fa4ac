/*
 * Full-screen image pager. Callers go through a static preview method that stores the image list,
 * start position and click listener in a static registry under a generated code, then start this
 * activity with only that code in the intent. handleIntent looks the entry up and builds the pager
 * and page counter. Tapping an image reports the list and current index to the listener and
 * closes, removing the entry; onDestroy also removes it when the activity is finishing for good.
 */
package cn.pririlio.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.ImagePreviewAdapter;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.databinding.ActivityImagePreviewBinding;

import java.util.List;

public class ImageShowActivity extends BaseActivity {

    private static final String REQUEST_CODE_KEY = "request_code_key";

    private ActivityImagePreviewBinding mBinding;

    private ImagePreviewAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_image_preview);
        // Also after a configuration change: the recreated pager needs its adapter again, and the
        // restored state then brings back the page shown.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        int requestCode = intent.getIntExtra(REQUEST_CODE_KEY, 0);
        // Codes handed out by preview lie between 100 and 2000; a missing extra reads 0, which no
        // preview call registers.
        final PreviewController previewController = PreviewController.controllers.get(requestCode);
        mAdapter = new ImagePreviewAdapter(this, previewController.mImages);
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( previewController.mListener != null){
                    // The current item is read at tap time, so it reflects any swipes since
                    // opening.
                    previewController.mListener.onImageClick(previewController.mImages,mBinding.vpImage.getCurrentItem() );
                }
                // The private finish(int) overload below, which also clears the registry entry.
                finish(requestCode);
            }
        });
        mBinding.vpImage.setAdapter(mAdapter);
        // Set after the adapter so the start position refers to existing pages.
        mBinding.vpImage.setCurrentItem(previewController.position);
        changeText(previewController.position);
        mBinding.vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeText(position);
            }
        });
    }

    private void changeText(int position){
        // One-based counter: position 0 of 5 images shows "1/5".
        mBinding.tvCount.setText((position + 1) +  "/" + mAdapter.getCount());
    }

    /**
     * Keeps per-preview data out of the intent, so the list and listener object need not be
     * serializable. The static registry keeps each entry until it is removed.
     */
    private static class PreviewController {
        /**
         * Next code to hand out; static, so shared by all previews in the process.
         */
        private static int globalRequestCode = 100;//全局请求码
        private static SparseArray<PreviewController> controllers = new SparseArray<>();
        private int requestCode;
        private List<String> mImages;
        private int position;

        private OnImageClickListener mListener;
    }

    private static PreviewController createDefaultController(){
        PreviewController previewController = new PreviewController();
        // Post-increment: the controller takes the current value and the counter moves on. Codes
        // stay within 100 to 2000: when the controller would get 2001, both it and the counter are
        // set to 100.
        previewController.requestCode = PreviewController.globalRequestCode ++;
        if(previewController.requestCode > 2000 ){
            previewController.requestCode =  PreviewController.globalRequestCode = 100;
        }
        return previewController;
    }

    public interface OnImageClickListener{
        void onImageClick(List<String> images, int currentIndex);
    }

    /**
     * Starts from the application instance, so it works without an activity;
     * FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
     */
    public static void preview(List<String> images, int position,OnImageClickListener listener){
        PreviewController c = createDefaultController();
        c.mImages = images;
        c.position = position;
        c.mListener = listener;
        PreviewController.controllers.put(c.requestCode, c);
        Intent intent = new Intent(MyApplication.instance,ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(REQUEST_CODE_KEY, c.requestCode);
        MyApplication.instance.startActivity(intent);
    }

    /**
     * 大图显示
     */
    public static void preview(Activity activity, View transitionView, List<String> images,int position,  OnImageClickListener listener){
        PreviewController c = createDefaultController();
        c.mImages = images;
        c.position = position;
        c.mListener = listener;
        PreviewController.controllers.put(c.requestCode, c);
        Intent intent = new Intent(activity,ImageShowActivity.class);
        // The same name is given to the tapped view and to the transition options so the view
        // animates into the preview.
        ViewCompat.setTransitionName(transitionView, "imageDetailsTransition");
        intent.putExtra(REQUEST_CODE_KEY, c.requestCode);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,  transitionView, "imageDetailsTransition");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    private void finish(int requestCode) {
        // Removes the entry before the exit transition runs.
        PreviewController.controllers.remove(requestCode);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip finish(int), such as a back press, so the registry does not keep
        // this entry. A configuration change keeps it for the recreated activity.
        int requestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, 0);
        if( requestCode != 0 && isFinishing()){
            PreviewController.controllers.remove(requestCode);//清理内容
        }
        super.onDestroy();
    }
}
