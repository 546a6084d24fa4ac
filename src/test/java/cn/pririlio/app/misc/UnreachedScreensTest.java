/*
 * Launches two screens that no other screen starts, using plain application-context intents.
 * inDays builds calendar days relative to today, and tapDay finds and taps a day cell by its
 * content description. One test picks a stay of two days on the date-range calendar and checks the
 * stored selection, and the other plays the promo video and fires its prepared callback by hand.
 */
package cn.pririlio.app.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

import com.sunyuan.calendarlibrary.model.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.main.DateRangeSelectActivity;
import cn.pririlio.app.activity.main.VideoShowActivity;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens nothing starts, launched as a host would. */
public class UnreachedScreensTest extends MiscBase {

    private static CalendarDay inDays(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps the day cell (content description yyyy-MM-dd), scrolling its month into view first. */
    private void tapDay(Activity a, CalendarDay day) {
        com.sunyuan.calendarlibrary.CalendarView cal = a.findViewById(R.id.calendar_view);
        ((RecyclerView) cal).scrollToPosition(cal.covertToPosition(day));
        settle();
        ArrayList<View> found = new ArrayList<>();
        cal.findViewsWithText(found, day.toString(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view must carry the day's description; otherwise the tap would be ambiguous
        // or miss.
        assertEquals(day.toString(), 1, found.size());
        found.get(0).performClick();
        settle();
    }

    @Test
    public void twoTapsOnTheCalendarSetTheStayAndClose() {
        Activity a = launch(DateRangeSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), DateRangeSelectActivity.class));
        CalendarDay in = inDays(3);
        CalendarDay out = inDays(5);
        tapDay(a, in);
        // The first tap only marks the check-in day: the check-out label stays empty and the
        // screen stays open.
        assertEquals("", text(a, R.id.tv_last_select_date));
        assertTrue(!a.isFinishing());
        tapDay(a, out);
        // The second tap completes the range and closes the screen, storing both days on
        // Constant.allSeachData.
        assertTrue(a.isFinishing());
        assertEquals(in, Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay());
        assertEquals(out, Constant.allSeachData.getCalendarSelectDay().getLastSelectDay());
        // For example, a check-out on zero-based month 0, day 7 formats as year, 01 and 07 with
        // the year, month and day characters between them.
        assertEquals(String.format("%04d年%02d月%02d日", out.getYear(), out.getMonth() + 1, out.getDay()),
                text(a, R.id.tv_last_select_date));
    }

    @Test
    public void thePromoVideoPlaysAndHidesItsTipOncePrepared() {
        Activity a = launch(VideoShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class));
        ShadowVideoView video = Shadows.shadowOf((VideoView) a.findViewById(R.id.videoView));
        assertEquals("https://api.travel-app.example/video/promo.mp4", video.getVideoURIString());
        // The activity has started playback during launch, before anything is prepared.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_tip).getVisibility());

        // Robolectric never prepares media, so the prepared listener is called directly; the null
        // player argument works here because the assertions only need the tip and the progress bar
        // hidden.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.txt_tip).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
        click(a, R.id.ibtn_ai_close);
        assertTrue(a.isFinishing());
    }
}
