/*
 * Covers two account screens that share setup through the test server's store: the list of the
 * user's own hotel reviews, and redeeming a red-packet code for a coupon. Reviews are inserted
 * straight into the hotel_comments table before the screen opens, so the list shows them on its
 * first load. Each code attempt is checked through the toast it leaves and the count of the user's
 * coupon rows.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.me.MyDianPingActivity;
import cn.pririlio.app.activity.me.YaoqingmaActivity;

import static org.junit.Assert.assertEquals;

public class ReviewCodeTest extends MeTest {

    /**
     * Adds one review row with a single picture URL built from the server's base URL and the id.
     * create_time decides the newest-first order of the list.
     */
    private void review(String id, String uid, String hotelId, int score, String content, String time) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("user_id", uid);
        c.addProperty("hotel_id", hotelId);
        c.addProperty("score", score);
        c.addProperty("content", content);
        JsonArray pictures = new JsonArray();
        pictures.add(server.baseUrl() + "/static/r" + id + ".png");
        c.add("pictures", pictures);
        c.addProperty("create_time", time);
        server.store().table("hotel_comments").add(c);
    }

    /** Only the user's own reviews, newest first, with the hotel's name; a row opens it as a post to comment on. */
    @Test
    public void myReviewsListTheUsersOwnReviews() {
        String uid = login("13800000001").getUid();
        review("801", uid, "1001", 5, "会议室很好用", "2025-06-01 10:00:00");
        review("802", uid, "1001", 4, "早餐一般", "2025-07-01 10:00:00");
        // Review 803 belongs to another user and must not appear. 802 is the newest, so it is row
        // 0, with score 4 shown as "4分".
        review("803", "10002", "1001", 3, "别人的点评", "2025-08-01 10:00:00");
        Activity mine = launch(MyDianPingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDianPingActivity.class));
        ListView list = mine.findViewById(R.id.listview);
        assertEquals(2, rowCount(list));
        assertEquals("北京国贸商务酒店", text(row(list, 0), R.id.txt_name));
        assertEquals("早餐一般", text(row(list, 0), R.id.txt_info));
        assertEquals("4分", text(row(list, 0), R.id.txt_type));
        // Row 1 is the older review 801, which opens as a post whose text is its content.
        tapRow(list, 1);
        Activity detail = next(mine);
        assertEquals(FindDetailActivity.class, detail.getClass());
        assertEquals("会议室很好用", text(detail.getWindow().getDecorView(), R.id.txt_content_dongtai));
        click(detail, R.id.img_pinglun);
        type(detail, R.id.edt_pinglun, "谢谢分享");
        click(detail, R.id.txt_pinglun);
        assertEquals("评论成功", toast());
        // The new comment shows as the first row of the post's comment list straight after
        // sending.
        assertEquals("谢谢分享", text(row(detail.findViewById(R.id.listview), 0), R.id.txt_content));
    }

    /**
     * Returns the latest toast, so every attempt must show one; otherwise the previous attempt's
     * text comes back.
     */
    private String redeem(Activity page, String code) {
        type(page, R.id.edt_yqm, code);
        click(page, R.id.img_submit);
        return toast();
    }

    /** A code gives its coupon once per user, not when expired or given out. */
    @Test
    public void redPacketCodeGivesItsCouponOnce() {
        String uid = login("13800000001").getUid();
        int before = server.store().where("user_coupons", "user_id", uid).size();
        Activity page = launch(YaoqingmaActivity.class, new Intent(RuntimeEnvironment.getApplication(), YaoqingmaActivity.class));
        assertEquals("红包已经发放，请在“优惠券”中查看", redeem(page, "chuchai2025"));
        assertEquals(before + 1, server.store().where("user_coupons", "user_id", uid).size());
        // The upper-case code counts as the same code already claimed, so matching ignores case.
        assertEquals("您已领取过该红包", redeem(page, "CHUCHAI2025"));
        assertEquals("红包口令已过期", redeem(page, "SPRING2024"));
        assertEquals("红包已被领完", redeem(page, "QCC88"));
        assertEquals("红包口令不存在", redeem(page, "NOPE"));
        // Only the first attempt added a coupon.
        assertEquals(before + 1, server.store().where("user_coupons", "user_id", uid).size());
    }
}
