/*
 * Prompts the user to update their avatar in a fixed-size, non-cancelable dialog. Either button
 * sets Constant.userAvatarChangeShow to true and dismisses. The go button also fetches the
 * personal page info and, on success, opens PersonalPageEditActivity with it; a failed fetch sets
 * the flag back to false and shows the error as a toast.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.me.PersonalPageEditActivity;
import cn.pririlio.app.entity.me.PersonalPageInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.OthersService;
import cn.pririlio.app.utils.Constant;

/**
 * 修改头像
 */

public class ChangeAvatarDialog extends Dialog {

    private Context context;
    private View view;

    public ChangeAvatarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_change_useravatar, null);
        setParams(view);
    }

    private void setParams(View view) {
        view.findViewById(R.id.txt_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives in Constant, so the change is visible to any other code that
                // reads it for the rest of the process.
                Constant.userAvatarChangeShow = true;
                dismiss();
            }
        });
        view.findViewById(R.id.txt_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.userAvatarChangeShow = true;
                // The request starts before dismiss; its callbacks use only the dialog's context,
                // not its views, so they still work after the dialog closes.
                getData();
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int deviceWidth = dm.widthPixels;
        int width = 4 * deviceWidth / 5;
        // Width is 4/5 of the screen, and height keeps a 580:720 ratio; a 1080 px screen gives 864
        // by 1072 after integer division.
        int height = (width * 720 / 580);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view, params);
    }

    private void getData() {
        new OthersService(context).getPersonalPageInfo("", new HttpCallback<PersonalPageInfo>() {
            @Override
            public void success(PersonalPageInfo result) {
                Intent intent = new Intent(context, PersonalPageEditActivity.class);
                // The result is passed as an intent extra, so PersonalPageInfo must be
                // Serializable or Parcelable.
                intent.putExtra("personal_page_info", result);
                context.startActivity(intent);
            }

            // A failed request opens nothing; the prompt is offered again later.
            @Override
            public void error(Exception e) {
                Constant.userAvatarChangeShow = false;
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
