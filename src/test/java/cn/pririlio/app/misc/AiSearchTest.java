/*
 * Checks the voice hotel search screen by feeding recognition events to its listener instead of
 * real speech. A partial result only echoes the heard text. A final result runs the search and
 * either lists matching hotels in the bottom panel or shows a toast and offers to listen again.
 * The "more" link writes the search city and keyword to the app config, starts the hotel list and
 * finishes the screen.
 */
package cn.pririlio.app.misc;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.activity.main.AiSeachActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The AI voice hotel search. Started only from FragmentA (not in the build), so it is
 * launched as FragmentA starts it. The speech stand-in hears nothing; what a recogniser reports is
 * handed to the screen's own listener.
 */
public class AiSearchTest extends MiscBase {

    private AiSeachActivity open() {
        return launch(AiSeachActivity.class, new Intent(RuntimeEnvironment.getApplication(), AiSeachActivity.class));
    }

    /**
     * Sends an event as a recogniser would, with the text and result kind in its JSON payload. The
     * text goes in unescaped, so it must not contain quotes or backslashes.
     */
    private void hear(AiSeachActivity a, String text, String kind) {
        a.onEvent("asr.partial", "{\"best_result\":\"" + text + "\",\"result_type\":\"" + kind + "\"}", null, 0, 0);
        settle();
    }

    @Test
    public void aSpokenPlaceShowsItsHotelsAndMoreOpensTheList() {
        AiSeachActivity a = open();
        assertEquals("正在识别", text(a, R.id.txt_again));
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom).getVisibility());

        hear(a, "北京国贸附近的酒店", "final_result");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bottom).getVisibility());
        View row = ((LinearLayout) a.findViewById(R.id.layout_ai_hotel)).getChildAt(0);
        assertEquals("北京国贸商务酒店", text(row, R.id.txt_title));
        assertTrue(text(row, R.id.txt_price).matches("¥\\d+ 起"));

        click(a, R.id.txt_more);
        AppConfig config = MyApplication.getInstance().getConfig();
        // The spoken place becomes a business-area search: city id, key type and area name are
        // stored in the config for the list screen to read.
        assertEquals("0101", config.getString("seach_city_id"));
        assertEquals("commerical", config.getString("seach_txt_key"));
        assertEquals("国贸CBD", config.getString("seach_txt"));
        Intent list = nextIntent(a);
        assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());
        // A default of 1 is used so that a missing extra fails this check.
        assertEquals(0, list.getIntExtra("is_standard", 1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyAFinalResultSearchesAndAnUnknownPlaceFindsNothing() {
        AiSeachActivity a = open();
        hear(a, "北京国贸", "partial_result");
        // A partial result only shows the heard text in quotes, and no search runs.
        assertEquals("“北京国贸”", text(a, R.id.txt_ai_result));
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom).getVisibility());

        hear(a, "火星上的酒店", "final_result");
        assertEquals("未搜索到相关酒店，请换句话试试", toast());
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom).getVisibility());
        // After finding nothing, the prompt changes so the user can speak again.
        assertEquals("重新说", text(a, R.id.txt_again));
    }
}
