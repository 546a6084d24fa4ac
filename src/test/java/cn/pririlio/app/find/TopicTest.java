/*
 * These tests check a topic's detail page against the store's topic_follows table. Tapping follow
 * toggles the button between "+ 关注" and "已关注" and adds or removes the user's row, which
 * followsTopic reads directly to cross-check the screen. Posting from the page opens the editor
 * with the topic already chosen, and afterwards the page's list and counters grow. The login
 * "13800000002" is expected to act as user 10002, and PHONE as 10001.
 */
package cn.pririlio.app.find;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.find.AddDongTaiActivity;
import cn.pririlio.app.activity.find.HuaTiDetailListctivity;
import cn.pririlio.app.activity.find.MyHuaTictivity;
import cn.pririlio.app.widget.FlowLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A topic's page (follow, post into it) and the followed topics. */
public class TopicTest extends FindTestBase {

    /**
     * True when any topic_follows row of uid has a topic_id equal to topic; the comparison is on
     * strings, so ids are passed as text such as "1".
     */
    private boolean followsTopic(String uid, String topic) {
        return store().where("topic_follows", "user_id", uid).stream()
                .anyMatch(f -> topic.equals(f.get("topic_id").getAsString()));
    }

    @Test
    public void topicPageFollowAndPostIntoIt() {
        login("13800000002");
        MainActivity main = findTab();
        click(main, R.id.txt_ht);
        ListView topics = main.findViewById(R.id.listview);
        assertEquals("#出差好去处#", text(row(topics, 0), R.id.txt_title));
        clickRow(topics, 0);
        Activity page = next(main);
        assertTrue(page instanceof HuaTiDetailListctivity);
        assertEquals("#出差好去处#", text(page, R.id.txt_title));
        // The header reads view count · participant count; after posting it reads 5232 and 3, one
        // more read and one more participant than here.
        assertEquals("5231阅读 · 2人参与", text(page, R.id.txt_tip));
        ListView posts = page.findViewById(R.id.listview);
        assertEquals(2, rows(posts));
        assertEquals("+ 关注", text(page, R.id.txt_guanzhu));
        click(page, R.id.txt_guanzhu);
        assertEquals("已关注", text(page, R.id.txt_guanzhu));
        // Following the first topic on the topics tab stores a follow of topic "1" for user 10002.
        assertTrue(followsTopic("10002", "1"));

        click(page, R.id.txt_canyu);
        Activity add = next(page);
        assertTrue(add instanceof AddDongTaiActivity);
        // Tapping txt_canyu opens the editor with this topic as its first chip.
        assertEquals("#出差好去处", text(((FlowLayout) add.findViewById(R.id.flowlayout)).getChildAt(0), R.id.txt_title));
        ((EditText) add.findViewById(R.id.edt_content)).setText("推荐望京的早餐铺");
        click(add, R.id.txt_save);
        assertTrue(add.isFinishing());
        // The page's own list grows from 2 to 3 rows, with the new post on top, without being
        // reopened.
        assertEquals(3, rows(posts));
        assertEquals("推荐望京的早餐铺", text(row(posts, 0), R.id.txt_content));
        assertEquals("5232阅读 · 3人参与", text(page, R.id.txt_tip));
    }

    @Test
    public void followedTopics() {
        login(PHONE);
        MainActivity main = findTab();
        click(main, R.id.txt_ht);
        click(main, R.id.txt_all_huati);
        Activity mine = next(main);
        assertTrue(mine instanceof MyHuaTictivity);
        ListView list = mine.findViewById(R.id.listview);
        // PHONE follows exactly one topic, and it is the same topic as above.
        assertEquals(1, rows(list));
        assertEquals("#出差好去处#", text(row(list, 0), R.id.txt_title));
        clickRow(list, 0);
        Activity page = next(mine);
        assertEquals("已关注", text(page, R.id.txt_guanzhu));
        click(page, R.id.txt_guanzhu);
        assertEquals("+ 关注", text(page, R.id.txt_guanzhu));
        // Unfollowing from the page removes the stored row, not just the button state.
        assertTrue(!followsTopic("10001", "1"));
    }

    /** The topic page of an unknown topic says so; a visitor's follow tap opens the login screen. */
    @Test
    public void unknownTopicAndVisitor() {
        // Topic id "99" does not exist, so the page reports 话题不存在 in its empty-list text.
        Activity page = launch(HuaTiDetailListctivity.class, new Intent().putExtra("huati_id", "99"));
        assertTrue(text(page, emptyTextId()).contains("话题不存在"));
        // No login call precedes this launch, so the page is seen as a visitor.
        Activity visitor = launch(HuaTiDetailListctivity.class, new Intent().putExtra("huati_id", "2"));
        assertEquals("#城市美食地图#", text(visitor, R.id.txt_title));
        click(visitor, R.id.txt_guanzhu);
        assertEquals(cn.pririlio.app.activity.user.LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
        // Topic 2 still has exactly one follow row, so the visitor's tap wrote nothing.
        assertEquals(1, store().where("topic_follows", "topic_id", "2").size());
    }
}
