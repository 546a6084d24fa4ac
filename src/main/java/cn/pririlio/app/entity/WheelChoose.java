/*
 * Drives up to five WheelView pickers found inside one given View, fills each from its own string
 * array, and reports the chosen items either as one joined string or as per-wheel indices.
 * initWheelStrings must run before getString or any getIndex method, because it looks the wheels
 * up and then fills them through fillWheel; until then the wheel fields are null. A null or empty
 * array hides its wheel and clears that wheel's flag, so getString skips it. All five wheels share
 * one text size derived from 16 dp.
 */
package cn.pririlio.app.entity;

import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.adapter.StringsAdapter;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.WheelView;

public class WheelChoose {
    private View view;
    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;
    private WheelView wheel4;
    private WheelView wheel5;
    private String[] Ss1;
    private String[] Ss2;
    private String[] Ss3;
    private String[] Ss4;
    private String[] Ss5;
    /**
     * These flags start true and are only ever set to false, in fillWheel; nothing sets them back
     * to true.
     */
    private boolean hasWheel1 = true;
    private boolean hasWheel2 = true;
    private boolean hasWheel3 = true;
    private boolean hasWheel4 = true;
    private boolean hasWheel5 = true;
    private boolean isSingle = false;
    public int screenheight;

    public WheelChoose(View view) {
        this.view = view;
        setView(view);
    }

    public WheelChoose(View view, boolean isSingle) {
        this.view = view;
        this.isSingle = isSingle;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void initWheelStrings(String[] ss1, String[] ss2, String[] ss3, String[] ss4, String[] ss5) {
        wheel1 = (WheelView) view.findViewById(R.id.wheel1);
        wheel2 = (WheelView) view.findViewById(R.id.wheel2);
        wheel3 = (WheelView) view.findViewById(R.id.wheel3);
        wheel4 = (WheelView) view.findViewById(R.id.wheel4);
        wheel5 = (WheelView) view.findViewById(R.id.wheel5);
        this.Ss1 = ss1;
        this.Ss2 = ss2;
        this.Ss3 = ss3;
        this.Ss4 = ss4;
        this.Ss5 = ss5;
        fillWheel();
    }

    private void fillWheel() {

        // Hiding the wheel instead of filling it keeps getString from indexing a missing array,
        // but the hidden wheel still receives the shared text size below.
        if (Ss1 == null || Ss1.length == 0) {
            wheel1.setVisibility(View.GONE);
            hasWheel1 = false;
        } else {
            wheel1.setAdapter(new StringsAdapter(Ss1,isSingle));
            wheel1.setLabel("");
            wheel1.setCyclic(false);
        }


        if (Ss2 == null || Ss2.length == 0) {
            wheel2.setVisibility(View.GONE);
            hasWheel2 = false;
        } else {
            wheel2.setAdapter(new StringsAdapter(Ss2,isSingle));
            wheel2.setLabel("");
            wheel2.setCyclic(false);
        }


        if (Ss3 == null || Ss3.length == 0) {
            wheel3.setVisibility(View.GONE);
            hasWheel3 = false;
        } else {
            wheel3.setAdapter(new StringsAdapter(Ss3,isSingle));
            wheel3.setLabel("");
            wheel3.setCyclic(false);
        }


        if (Ss4 == null || Ss4.length == 0) {
            wheel4.setVisibility(View.GONE);
            hasWheel4 = false;
        } else {
            wheel4.setAdapter(new StringsAdapter(Ss4,isSingle));
            wheel4.setLabel("");
            wheel4.setCyclic(false);
        }


        if (Ss5 == null || Ss5.length == 0) {
            wheel5.setVisibility(View.GONE);
            hasWheel5 = false;
        } else {
            wheel5.setAdapter(new StringsAdapter(Ss5,isSingle));
            wheel5.setLabel("");
            wheel5.setCyclic(false);
        }


        // The size is converted once from 16 dp to pixels through ZUtil and then copied into each
        // wheel's public field, hidden wheels included.
        int TEXT_SIZE = ZUtil.dp2px(16);
        wheel1.TEXT_SIZE = TEXT_SIZE;
        wheel2.TEXT_SIZE = TEXT_SIZE;
        wheel3.TEXT_SIZE = TEXT_SIZE;
        wheel4.TEXT_SIZE = TEXT_SIZE;
        wheel5.TEXT_SIZE = TEXT_SIZE;

    }

    /**
     * Concatenates the selected string of each visible wheel in wheel order, with no separator.
     * For example, Ss1 = {"2020","2021"} on index 1 and Ss2 = {"01","02"} on index 0 give
     * "202101". If every wheel is hidden, the result is "".
     */
    public String getString() {
        StringBuffer buffer = new StringBuffer();
        if (hasWheel1) buffer.append(Ss1[wheel1.getCurrentItem()]);
        if (hasWheel2) buffer.append(Ss2[wheel2.getCurrentItem()]);
        if (hasWheel3) buffer.append(Ss3[wheel3.getCurrentItem()]);
        if (hasWheel4) buffer.append(Ss4[wheel4.getCurrentItem()]);
        if (hasWheel5) buffer.append(Ss5[wheel5.getCurrentItem()]);
        return buffer.toString();
    }

    /**
     * Each getIndex method reads the wheel position directly, whether or not that wheel is shown,
     * so the index of a hidden wheel points into no array.
     */
    public int getIndex1(){
        return wheel1.getCurrentItem();
    }    public int getIndex2(){
        return wheel2.getCurrentItem();
    }    public int getIndex3(){
        return wheel3.getCurrentItem();
    }    public int getIndex4(){
        return wheel4.getCurrentItem();
    }    public int getIndex5(){
        return wheel5.getCurrentItem();
    }
}
