/*
 * Checks the daily sign-in screen: signing in, the seven-day progress row, the task list, and
 * exchanging mileage for points. It also checks the rules for repeated and interrupted sign-ins.
 * Past sign-ins are added as sign_ins rows on the server before the screen opens. Progress is read
 * from which day slots are marked selected.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.user.QiandaoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends MeTest {

    private Activity signPage() {
        return launch(QiandaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QiandaoActivity.class));
    }

    /**
     * Counts the day slots whose inner layout_base view is selected, which is how the screen marks
     * a signed day. For example, the count is 3 after a round that reached day 3 yesterday.
     */
    private int daysDone(Activity page) {
        LinearLayout days = page.findViewById(R.id.layout);
        int n = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            n += days.getChildAt(i).findViewById(R.id.layout_base).isSelected() ? 1 : 0;
        }
        return n;
    }

    /** Sign in once today, see the tasks from the user's data, then exchange the mileage for points. */
    @Test
    public void signInThenExchangeMileageForPoints() {
        String uid = login("13800000001").getUid();   // 2350 mileage, 268.50 points
        Activity page = signPage();
        assertEquals("2350里程", text(page, R.id.txt_licheng));
        assertEquals("立即签到", text(page, R.id.txt_sign));
        assertEquals(7, ((LinearLayout) page.findViewById(R.id.layout)).getChildCount());
        LinearLayout tasks = page.findViewById(R.id.layout_renwu);
        assertEquals("完成实名认证", text(tasks.getChildAt(0), R.id.txt_title));
        assertEquals("已完成", text(tasks.getChildAt(0), R.id.txt_go));
        assertEquals("去添加", text(tasks.getChildAt(5), R.id.txt_go));

        click(page, R.id.txt_sign);
        assertEquals("签到成功", toast());
        assertEquals("已签到", text(page, R.id.txt_sign));
        assertFalse(page.findViewById(R.id.txt_sign).isEnabled());
        assertEquals(1, daysDone(page));
        // Today's sign-in adds 5: 2350 + 5 = 2355.
        assertEquals("2355里程", text(page, R.id.txt_licheng));

        click(page, R.id.txt_duihuan);
        // 100 mileage buys one point, rounded down, so 2355 gives 23.
        assertEquals("共2355里程\n可兑换23积分", text(dialogView(), R.id.my_alert_msg));
        clickInDialog(R.id.my_alert_positive);
        assertEquals("兑换成功", toast());
        // Only whole hundreds are spent: 2355 - 2300 = 55 left.
        assertEquals("55里程", text(page, R.id.txt_licheng));
        // 268.50 + 23 = 291.50 on the server.
        assertEquals("291.50", server.store().userById(uid).get("money").getAsString());
    }

    private void signedOn(String uid, LocalDate date, int day) {
        JsonObject s = new JsonObject();
        // The id only has to be unique within a test; day is the slot reached in the current
        // round.
        s.addProperty("id", "9" + day);
        s.addProperty("user_id", uid);
        s.addProperty("date", date.toString());
        s.addProperty("day", day);
        server.store().table("sign_ins").add(s);
    }

    /** Rules: a second sign-in the same day is refused; a round goes on from yesterday and restarts after a gap. */
    @Test
    public void signInRules() {
        String uid = login("13900000051").getUid();
        signedOn(uid, LocalDate.now().minusDays(1), 3);
        // Opened before signing in, so this screen still offers the button after another screen
        // has used it.
        Activity stale = signPage();
        assertEquals(3, daysDone(stale));
        Activity page = signPage();
        click(page, R.id.txt_sign);
        // Yesterday's day 3 carries on into day 4 today.
        assertEquals(4, daysDone(page));
        assertEquals("20里程", text(page, R.id.txt_licheng));
        click(stale, R.id.txt_sign);             // the other screen still offers it
        assertEquals("今天已经签到过了，明天再来吧", toast());
        assertEquals(1, server.store().where("sign_ins", "user_id", uid).stream()
                .filter(s -> s.get("date").getAsString().equals(LocalDate.now().toString())).count());

        String other = login("13900000052").getUid();
        signedOn(other, LocalDate.now().minusDays(2), 5);
        Activity gap = signPage();
        // The last sign-in was two days ago, which breaks the round, so no slot is marked.
        assertEquals(0, daysDone(gap));
        click(gap, R.id.txt_duihuan);
        // This user's balance is below the 2000 mileage needed to exchange, so the dialog explains
        // that instead of offering points.
        assertTrue(text(dialogView(), R.id.my_alert_msg).startsWith("您的里程余额不足2000"));
    }
}
