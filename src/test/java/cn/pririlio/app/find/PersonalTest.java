/*
 * Tests personal pages and the screens behind them: own and other users' pages, one user's posts,
 * profile and album editing, deleting my posts, opposite-sex visitors and the travel ranking. The
 * own page is reached through the Me tab's avatar (ownPage), and another user's page by launching
 * PersonalPageActivity with user_id (otherPage). Edits are checked three ways: the user row in the
 * store, the user info Constant holds, and the opener screen after returnResult hands back the
 * editor's result. Some tests call login more than once to act as several seeded users in turn.
 */
package cn.pririlio.app.find;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.fragment.FragmentE;
import cn.pririlio.app.activity.me.MyFaBuActivity;
import cn.pririlio.app.activity.me.PaiHangBangActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.activity.me.PersonalPageDongtaiActivity;
import cn.pririlio.app.activity.me.PersonalPageEditActivity;
import cn.pririlio.app.activity.me.PersonalPageXiangceActivity;
import cn.pririlio.app.activity.me.SexFangKeActivity;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.widget.InfoItemView;
import cn.pririlio.app.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal pages, a user's posts, profile and album editing, my posts, visitors, ranking. */
public class PersonalTest extends FindTestBase {

    /** The Me tab's view. */
    private View meTab(MainActivity main) {
        // Switches to the Me tab and returns the FragmentE's view. The AssertionError fails the
        // test with a message when no such fragment is attached.
        click(main, R.id.tv_e);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentE) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private Activity ownPage() {
        MainActivity main = findTab();
        // The Me tab's avatar opens the logged-in user's own page.
        meTab(main).findViewById(R.id.img_header).performClick();
        settle();
        return next(main);
    }

    /**
     * Opens a user's page directly with no navigation, as the one-line checks on other users need.
     */
    private Activity otherPage(String uid) {
        return launch(PersonalPageActivity.class, new Intent().putExtra("user_id", uid));
    }

    @Test
    public void ownAndOtherPersonalPage() {
        login(PHONE);
        Activity own = ownPage();
        assertTrue(own instanceof PersonalPageActivity);
        assertEquals("差旅达人", text(own, R.id.txt_nickname));
        assertEquals("住过2家酒店", text(own, R.id.txt_num_hotel));
        assertEquals("累计出差5天", text(own, R.id.txt_num_day));
        assertEquals("当前排名2", text(own, R.id.txt_num_paiming));
        // The edit button shows on the own page only; the other user's page hides it.
        assertEquals(View.VISIBLE, own.findViewById(R.id.ibtn_edit).getVisibility());

        MainActivity main = findTab();
        // The avatar in the third community row opens that post author's page.
        row((ListView) main.findViewById(R.id.listview), 2).findViewById(R.id.img_header).performClick();
        settle();
        Activity other = next(main);
        assertEquals("上海老王", text(other, R.id.txt_nickname));
        assertEquals(View.GONE, other.findViewById(R.id.ibtn_edit).getVisibility());
        // The WeChat id shows masked until txt_look is tapped.
        assertEquals("w****sh", text(other, R.id.txt_weixin));
        click(other, R.id.txt_look);
        assertEquals("wang_sh", text(other, R.id.txt_weixin));
        // The seed already has this follow. Tapping unfollows, and a freshly opened page for 10003
        // shows 0 fans, so the unfollow was stored.
        assertEquals("已关注", text(other, R.id.txt_guanzhu));
        click(other, R.id.layout_guanzhu);
        assertEquals("关注", text(other, R.id.txt_guanzhu));
        assertEquals("0", text(otherPage("10003"), R.id.txt_num_fensi));
    }

    @Test
    public void oneUsersPosts() {
        login(PHONE);
        Activity page = otherPage("10004");
        // txt_dt on user 10004's page lists that user's single post.
        click(page, R.id.txt_dt);
        Activity posts = next(page);
        assertTrue(posts instanceof PersonalPageDongtaiActivity);
        ListView list = posts.findViewById(R.id.listview);
        assertEquals(1, rows(list));
        assertEquals("簋街的小龙虾果然名不虚传。", text(row(list, 0), R.id.txt_content));
    }

    @Test
    public void editProfile() throws Exception {
        login(PHONE);
        // Storage permission is granted before the picture pick, which the editor needs.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity own = ownPage();
        click(own, R.id.ibtn_edit);
        Activity edit = next(own);
        assertTrue(edit instanceof PersonalPageEditActivity);
        ((EditText) ((InfoItemView) edit.findViewById(R.id.info_name)).getValueView()).setText("差旅老张");
        ((EditText) ((InfoItemView) edit.findViewById(R.id.info_qianming)).getValueView()).setText("一年飞一百趟");
        click(edit, R.id.info_shengao);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1)).setCurrentItem(41);
        clickInDialog(R.id.my_alert_positive);
        click(edit, R.id.img_header);
        // pick answers the gallery the editor opened with one small PNG file, which the save
        // uploads: the stored avatar_url then contains /uploads/.
        pick(edit, pictureFile("me.png"));
        click(edit, R.id.txt_save);

        assertTrue(edit.isFinishing());
        JsonObject me = user("10001");
        assertEquals("差旅老张", me.get("nick_name").getAsString());
        assertEquals("180cm", me.get("height").getAsString());
        assertEquals("一年飞一百趟", me.get("signature").getAsString());
        assertTrue(me.get("avatar_url").getAsString().contains("/uploads/"));
        // The saved name also reaches the user info Constant holds, not just the store.
        assertEquals("差旅老张", Constant.getUserInfo().getNick_name());
        returnResult(own, edit);
        assertEquals("差旅老张", text(own, R.id.txt_nickname));
        assertEquals("一年飞一百趟", text(own, R.id.txt_qianming));
    }

    @Test
    public void editAlbum() throws Exception {
        login(PHONE);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity own = ownPage();
        click(own, R.id.ibtn_edit);
        Activity edit = next(own);
        click(edit, R.id.info_xiangce);
        Activity album = next(edit);
        assertTrue(album instanceof PersonalPageXiangceActivity);
        GridView grid = album.findViewById(R.id.gridView);
        // Tapping the first cell opens the gallery. Three picked files give 4 cells: the first
        // cell plus the three pictures.
        row(grid, 0).findViewById(R.id.image).performClick();
        settle();
        pick(album, pictureFile("p1.png"), pictureFile("p2.png"), pictureFile("p3.png"));
        assertEquals(4, grid.getAdapter().getCount());
        // Of the two long presses, only the latest dialog is confirmed. One cell goes, leaving 3
        // cells, which the editor counts as 2 photos.
        row(grid, 3).findViewById(R.id.image).performLongClick();
        row(grid, 0).findViewById(R.id.image).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(3, grid.getAdapter().getCount());
        click(album, R.id.txt_save);
        assertTrue(album.isFinishing());
        returnResult(edit, album);
        assertEquals("2张照片", ((InfoItemView) edit.findViewById(R.id.info_xiangce)).getValue().toString());
        click(edit, R.id.txt_save);
        // The album only reaches the store when the profile editor itself saves, giving a
        // picture_list of 2.
        assertEquals(2, user("10001").getAsJsonArray("picture_list").size());
        returnResult(own, edit);
        assertEquals(2, ((GridView) own.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void myPostsWithDelete() {
        login(PHONE);
        MainActivity main = findTab();
        meTab(main).findViewById(R.id.txt_wodefabu).performClick();
        settle();
        Activity mine = next(main);
        assertTrue(mine instanceof MyFaBuActivity);
        ListView list = mine.findViewById(R.id.listview);
        // The user has two posts, and the second row is post id 1.
        assertEquals(2, rows(list));
        row(list, 1).findViewById(R.id.txt_delete).performClick();
        settle();
        clickInDialog(R.id.my_alert_positive);
        assertEquals("已成功删除动态！", toast());
        assertEquals(1, rows(list));
        // Deleting the post also removes its comments from post_comments.
        assertEquals(null, store().find("posts", "id", "1"));
        assertTrue(store().where("post_comments", "time_id", "1").isEmpty());
    }

    @Test
    public void oppositeSexVisitors() {
        login(PHONE);
        Activity own = ownPage();
        // The own page shows 2 opposite-sex visitors, matching the two list rows. The second row
        // opens user 10002's page.
        assertEquals("2", text(own, R.id.txt_num_fangke));
        click(own, R.id.txt_yixing);
        Activity visitors = next(own);
        assertTrue(visitors instanceof SexFangKeActivity);
        ListView list = visitors.findViewById(R.id.listview);
        assertEquals(2, rows(list));
        assertEquals("Lily在路上", text(row(list, 0), R.id.txt_name));
        clickRow(list, 1);
        Intent page = Shadows.shadowOf(visitors).getNextStartedActivity();
        assertEquals("10002", page.getStringExtra("user_id"));
    }

    /** An unverified user is sent to verification; nobody sees another user's visitors; a visit is recorded. */
    @Test
    public void visitorsNeedVerificationAndOwnPage() {
        login("13900000009");
        // This visit to user 10002's page is the one the final check expects counted.
        otherPage("10002");
        login("13800000004");
        Activity own = launch(PersonalPageActivity.class, new Intent());
        // User 10004 is not verified, so the visitors tap opens ShiMingRenZhengActivity.
        click(own, R.id.txt_yixing);
        assertEquals(cn.pririlio.app.activity.main.ShiMingRenZhengActivity.class.getName(),
                Shadows.shadowOf(own).getNextStartedActivity().getComponent().getClassName());
        Activity other = otherPage("10001");
        // On another user's page the visitors tap is refused with a toast.
        click(other, R.id.txt_yixing);
        assertEquals("抱歉，您无法查看他人的异性访客", toast());
        login("13800000002");
        assertEquals("1", text(launch(PersonalPageActivity.class, new Intent()), R.id.txt_num_fangke));
    }

    @Test
    public void travelRanking() {
        login(PHONE);
        Activity own = ownPage();
        click(own, R.id.layout_info);
        Activity rank = next(own);
        assertTrue(rank instanceof PaiHangBangActivity);
        // The ranking opens on days travelled: rank 2 with 5 days. Its three rows start with a
        // user on 7 days.
        assertEquals("第2名", text(rank, R.id.txt_no));
        assertEquals("5天", text(rank, R.id.txt_value));
        LinearLayout rows = rank.findViewById(R.id.layout);
        assertEquals(3, rows.getChildCount());
        assertEquals("小鹿出差记", text(rows.getChildAt(0), R.id.txt_name));
        assertEquals("7", text(rows.getChildAt(0), R.id.txt_value));
        // txt_csb switches to cities visited. The user and the second row both have 2, and the
        // date range is shown.
        click(rank, R.id.txt_csb);
        assertEquals("2个城市", text(rank, R.id.txt_value));
        assertEquals("2", text(rows.getChildAt(1), R.id.txt_value));
        assertEquals("2025-03-01至2025-06-03", text(rank, R.id.txt_date));
    }
}
