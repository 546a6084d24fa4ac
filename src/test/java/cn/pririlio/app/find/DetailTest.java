/*
 * Tests the post detail screen: comments and replies, likes on comments and on the post, following
 * the author, paged comments, and the missing-post and logged-out cases. Tests log in, open
 * FindDetailActivity either from the community list or with a time_id extra, and act on the header
 * or on list rows. They then check the views against rows in post_comments, comment_diggs,
 * post_diggs and user_follows. The private helpers send text from the input bar, reach the header
 * that holds the comment count, and look up follows in the store.
 */
package cn.pririlio.app.find;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A post's detail with comments, replies, likes and following its author. */
public class DetailTest extends FindTestBase {

    /**
     * Goes two parents up from txt_comment to the header view, which also holds the txt_pinglun
     * comment counter.
     */
    private View header(Activity detail) {
        return (View) detail.findViewById(R.id.txt_comment).getParent().getParent();
    }

    /**
     * Fills edt_pinglun and taps send. Whether this posts a comment or a reply depends on what was
     * tapped before: img_pinglun or a row's txt_huifu.
     */
    private void send(Activity detail, String words) {
        ((EditText) detail.findViewById(R.id.edt_pinglun)).setText(words);
        click(detail, R.id.txt_pinglun);
    }

    /**
     * True when any user_follows row of uid has followed_user_id equal to other.
     */
    private boolean follows(String uid, String other) {
        return store().where("user_follows", "user_id", uid).stream()
                .anyMatch(f -> other.equals(f.get("followed_user_id").getAsString()));
    }

    @Test
    public void commentReplyLikeAndFollowAuthor() {
        login("13800000004");
        MainActivity main = findTab();
        // The third row of the community list is post 2, by user 10003.
        clickRow((ListView) main.findViewById(R.id.listview), 2);
        Activity detail = next(main);
        assertTrue(detail instanceof FindDetailActivity);
        assertEquals("上海老王", text(detail, R.id.txt_nickname));
        assertEquals("外滩夜景，一天的疲惫都没了。", text(detail, R.id.txt_content_dongtai));
        ListView list = detail.findViewById(R.id.listview);
        assertEquals("好美！", text(row(list, 0), R.id.txt_content));
        // Liking comment 2 adds one comment_diggs row and selects the icon, while post_diggs for
        // post 2 stays empty: a comment like is not a post like.
        row(list, 0).findViewById(R.id.img_zan).performClick();
        settle();
        assertEquals(1, store().where("comment_diggs", "comment_id", "2").size());
        assertTrue(row(list, 0).findViewById(R.id.img_zan).isSelected());
        assertTrue(store().where("post_diggs", "time_id", "2").isEmpty());

        // The post like raises the shown count to 2. Following then stores 10004 following 10003.
        click(detail, R.id.txt_zan);
        assertEquals("2", text(detail, R.id.txt_zan));
        click(detail, R.id.txt_guanzhu);
        assertEquals("已关注", text(detail, R.id.txt_guanzhu));
        assertTrue(follows("10004", "10003"));

        click(detail, R.id.img_pinglun);
        send(detail, "下次去上海也要看看");
        assertEquals("评论成功", toast());
        // Replies to the comment in row 1. The reply shows at row 0 with the "回复 name:" prefix,
        // making 3 rows and a header count of 3.
        row(list, 1).findViewById(R.id.txt_huifu).performClick();
        send(detail, "谢谢推荐");
        assertEquals("回复成功！", toast());
        assertEquals("回复 差旅达人:谢谢推荐", text(row(list, 0), R.id.txt_content));
        assertEquals(3, rows(list));
        assertEquals("3", text(header(detail), R.id.txt_pinglun));

        // txt_dianzan switches the list to the two users who liked the post.
        click(detail, R.id.txt_dianzan);
        assertEquals(2, rows(list));
        assertEquals("Lily在路上", text(row(list, 0), R.id.txt_name));
    }

    /** Comments come ten to a page; the footer fetches the rest. */
    @Test
    public void moreCommentsLoadFromTheFooter() {
        login("13800000004");
        // Adds 11 comments to post 3, dated June 1 to 11. With the seeded comment that makes 12,
        // so the first page of 10 leaves 2 for the footer.
        for (int i = 1; i <= 11; i++) {
            com.google.gson.JsonObject c = new com.google.gson.JsonObject();
            c.addProperty("id", "c" + i);
            c.addProperty("time_id", "3");
            c.addProperty("user_id", "10002");
            c.addProperty("content", "评论" + i);
            c.addProperty("create_time", String.format("2025-06-%02d 10:00:00", i));
            store().table("post_comments").add(c);
        }
        Activity detail = launch(FindDetailActivity.class, new Intent().putExtra("time_id", "3"));
        ListView list = detail.findViewById(R.id.listview);
        assertEquals(10, rows(list));
        // The footer is the adapter's last entry, and its first child is the load-more control.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((android.view.ViewGroup) footer).getChildAt(0).performClick();
        settle();
        assertEquals(12, rows(list));
        // All 12 rows are then shown, with the seeded comment last, at index 11.
        assertEquals("好美！", text(row(list, 11), R.id.txt_content));
    }

    /** Likes and follows toggle; a missing post shows an error and takes no comment; a visitor is sent to log in. */
    @Test
    public void togglesMissingPostAndLoggedOutVisitor() {
        login("13800000004");
        Activity detail = launch(FindDetailActivity.class, new Intent().putExtra("time_id", "3"));
        // Two taps on follow undo each other and end with the unfollow toast. Two taps on like
        // bring the count back to 1, with one post_diggs row.
        click(detail, R.id.txt_guanzhu);
        click(detail, R.id.txt_guanzhu);
        assertEquals("已取消关注", toast());
        assertTrue(!follows("10004", "10003"));
        click(detail, R.id.txt_zan);
        click(detail, R.id.txt_zan);
        assertEquals("1", text(detail, R.id.txt_zan));
        assertEquals(1, store().where("post_diggs", "time_id", "3").size());

        // Post 999 is not in the store, so the empty view shows the not-found text.
        Activity missing = launch(FindDetailActivity.class, new Intent().putExtra("time_id", "999"));
        assertTrue(text(missing, emptyTextId()).contains("该动态不存在或已被删除"));
        int comments = store().table("post_comments").size();
        click(missing, R.id.img_pinglun);
        // Commenting on it is refused with the same text, and post_comments keeps its size.
        send(missing, "还在吗");
        assertEquals("该动态不存在或已被删除", toast());
        assertEquals(comments, store().table("post_comments").size());

        // After logging out, a like tap starts LoginActivity instead of liking.
        cn.pririlio.app.application.MyApplication.getInstance().getLoginManager().exit();
        Activity visitor = launch(FindDetailActivity.class, new Intent().putExtra("time_id", "3"));
        click(visitor, R.id.txt_zan);
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
    }
}
