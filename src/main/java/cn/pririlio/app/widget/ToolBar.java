/*
 * Builds a dark title bar by inflating a layout into this RelativeLayout, then reading the ToolBar
 * styleable attributes to set the title text, color and visibility. Callers then attach a
 * left-button icon or listener and append text or image menu buttons, built in code, to the
 * right-hand LinearLayout in the order they are added. Inflation must come before init, because
 * every view lookup in init needs the inflated children.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.Pix2Dip;

public class ToolBar extends RelativeLayout {

    private String title;
    /**
     * Used as the fallback when the title color attribute is absent, since getColor returns this
     * default.
     */
    private int titleColor = Color.WHITE;
    private boolean titleVisibility = true;

    private ImageButton leftButton;
    private LinearLayout rightLayout;
    private TextView titleView;
    private int menuTextSize = 14;
    /**
     * Stays 0 unless assigned; it widens each text button and sets half of it as that button's
     * right margin.
     */
    private int menuPadding;
    private int menuButtonHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated children here must happen before init, or its findViewById calls
        // would return null.
        LayoutInflater.from(context).inflate(R.layout.weiget_toolbar_dark, this, true);
        init(attrs);
    }

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(AttributeSet attrs) {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        leftButton = (ImageButton) findViewById(R.id.btn_left);
        rightLayout = (LinearLayout) findViewById(R.id.toolbar_right);

        // attribute indices: 0 = title, 1 = title color, 2 = title visibility
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ToolBar);
        title = typedArray.getString(0);
        titleVisibility = typedArray.getBoolean(2, true);
        titleColor = typedArray.getColor(1, titleColor);
        // All values are copied into fields before recycle, since the TypedArray must not be read
        // afterwards.
        typedArray.recycle();

        setTitle(title);
        titleView.setTextColor(titleColor);

        if(titleVisibility){
            titleView.setVisibility(VISIBLE);
        }else{
            titleView.setVisibility(GONE);
        }
    }

    public void setLeftButtonListener(OnClickListener listener){
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        leftButton.setImageResource(resId);
        leftButton.setOnClickListener(listener);
    }

    public void hideLeftButton(){
        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        leftButton.setVisibility(View.INVISIBLE);
    }

    public void setTitle(CharSequence text) {
        // Keeps the title field matching the text shown, storing null when null is passed.
        title = text == null ? null : text.toString();
        titleView.setText(text);
    }

    public Button addMenu(String text, OnClickListener listener) {
        Button menuButton = null;
        // Null or empty text adds nothing and returns null, so callers must check the result
        // before using it.
        if (!TextUtils.isEmpty(text)) {
            menuButton = getMenuButton(text);
            menuButton.setOnClickListener(listener);
            rightLayout.addView(menuButton);
        }
        return menuButton;
    }

    public ImageButton addMenu(int imageId, OnClickListener listener) {
        ImageButton menuButton = null;
        // Zero or negative ids are skipped and null is returned.
        if (imageId > 0) {
            menuButton = getMenuButton(imageId);
            menuButton.setOnClickListener(listener);
            rightLayout.addView(menuButton);
        }
        return menuButton;
    }

    private Button getMenuButton(String text) {
        Button menuButton = new Button(getContext());
        // Width grows with label length: for "Save" at size 14, 14 * (4 + 1) = 70 is passed to
        // Pix2Dip.dip2px and menuPadding is added to the result.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                Pix2Dip.dip2px(getContext(), menuTextSize * (text.length()+1))+menuPadding,
                menuButtonHeight);
        lp.setMargins(0, 0, menuPadding/2, 0);
        menuButton.setLayoutParams(lp);
        menuButton.setText(text);
        menuButton.setTextSize(menuTextSize);
        menuButton.setTextColor(0xff06bf04);
        return menuButton;
    }

    private ImageButton getMenuButton(int imageId) {
        ImageButton menuButton = new ImageButton(getContext());
        // Both sides are menuButtonHeight, so the button takes the image's own size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                menuButtonHeight, menuButtonHeight);
        menuButton.setLayoutParams(lp);
        menuButton.setImageResource(imageId);
        return menuButton;
    }
}
