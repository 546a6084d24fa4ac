/*
 * Tests of the level, growth-history and mileage-history screens, checked against rows in the
 * store. The first test reads the level pager, which opens on the user's current level, and claims
 * that level's red packet. The result is seen both as the button text and as a user_coupons row.
 * The growth history is opened from the level card. The mileage test first writes twelve
 * integral_records rows so it can check paging by ten.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;

import com.google.gson.JsonObject;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.me.LevelActivity;
import cn.pririlio.app.activity.me.LevelGrownActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelTest extends MeTest {

    /** Levels from the user's growth, the current one first shown, claiming its red packet. */
    @Test
    public void levelsShowTheCurrentLevelAndClaimItsRedPacket() {
        String uid = login("13800000001").getUid();   // 2680 growth: V3
        Activity levels = launch(LevelActivity.class, new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class));
        ViewPager pager = levels.findViewById(R.id.view_pager);
        assertEquals(7, pager.getAdapter().getCount());
        // The pager has seven levels and opens on index 2, the third page, which is V3 for 2680
        // growth.
        assertEquals(2, pager.getCurrentItem());
        LinearLayout packets = levels.findViewById(R.id.layout);
        assertEquals(2, packets.getChildCount());
        // The current level has two packets. The second is V3早餐红包 and can still be claimed.
        assertEquals("V3早餐红包", text(packets.getChildAt(1), R.id.txt_title));
        assertEquals("立即领取", text(packets.getChildAt(1), R.id.txt_ling));

        packets.getChildAt(1).findViewById(R.id.txt_ling).performClick();
        // settle lets the claim request finish before the toast and button are read.
        settle();
        assertEquals("领取成功", toast());
        assertEquals("已领取", text(packets.getChildAt(1), R.id.txt_ling));
        // Coupons without level_coupon_id are skipped by the has check. Exactly one must carry id
        // 4.
        assertEquals(1, server.store().where("user_coupons", "user_id", uid).stream()
                .filter(c -> c.has("level_coupon_id") && c.get("level_coupon_id").getAsString().equals("4")).count());

        // After moving to index 3, the level above the current one, the same packets container
        // shows 不可领取 on its first packet.
        pager.setCurrentItem(3);
        settle();
        assertEquals("不可领取", text(packets.getChildAt(0), R.id.txt_ling));
    }

    /** The growth history opened from the current level card, with its total. */
    @Test
    public void growthHistoryOpensFromTheLevelCard() {
        login("13800000001");
        Activity levels = launch(LevelActivity.class, new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class));
        ViewPager pager = levels.findViewById(R.id.view_pager);
        // Clicks txt_info on every pager page that shows it. That click is expected to open the
        // growth history.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View info = pager.getChildAt(i).findViewById(R.id.txt_info);
            if (info.getVisibility() == View.VISIBLE) {
                info.performClick();
            }
        }
        Activity history = next(levels);
        assertTrue(history instanceof LevelGrownActivity);
        assertEquals("成长值", text(history, R.id.txt_tittle));
        // The total matches the 2680 growth of this user.
        assertEquals("2680", text(history, R.id.txt_all));
        ListView list = history.findViewById(R.id.listview);
        // The growth history lists four rows, the first being 发布动态.
        assertEquals(4, rowCount(list));
        assertEquals("发布动态", text(row(list, 0), R.id.txt_title));
    }

    /** Mileage history pages by 10; the footer loads the rest and then goes away. */
    @Test
    public void mileageHistoryPages() {
        String uid = login("13900000041").getUid();
        // Record i has value i and a create time on day i of the month. The total is 1 + 2 + … +
        // 12 = 78, and the newest record (+12) comes first.
        for (int i = 1; i <= 12; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(900 + i));
            r.addProperty("user_id", uid);
            r.addProperty("type", "1");
            r.addProperty("remarks", "每日签到");
            r.addProperty("val", i);
            r.addProperty("create_time", String.format("2025-06-%02d 08:00:00", i));
            server.store().table("integral_records").add(r);
        }
        // A type extra of 1 makes the history screen show mileage (里程值) instead of growth.
        Activity history = launch(LevelGrownActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LevelGrownActivity.class).putExtra("type", "1"));
        assertEquals("里程值", text(history, R.id.txt_tittle));
        assertEquals("78", text(history, R.id.txt_all));
        ListView list = history.findViewById(R.id.listview);
        // The first page shows 10 of the 12 records.
        assertEquals(10, rowCount(list));
        assertEquals("+12", text(row(list, 0), R.id.txt_value));
        // Loading more adds the last two rows. The oldest record, +1, ends the list at index 11.
        loadMore(list);
        assertEquals(12, rowCount(list));
        assertEquals("+1", text(row(list, 11), R.id.txt_value));
    }
}
