/*
 * Checks the fifth tab, FragmentE, for a logged-out and a signed-in user. It covers which counts
 * and labels show, which activity each entry starts, and how order entries switch to FragmentC on
 * a chosen status tab. It also checks that inviting friends stops without WeChat. GATED lists the
 * entries that need login, and two tests walk it in order, so its order must match the expected
 * activity names.
 */
package cn.pririlio.app.home;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fragment.FragmentC;
import cn.pririlio.app.activity.fragment.FragmentD;
import cn.pririlio.app.activity.fragment.FragmentE;
import cn.pririlio.app.activity.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tab 5 (FragmentE): the profile summary and counts, every entry, inviting friends. */
public class MeTabTest extends HomeBase {

    private FragmentE me() {
        return fragment(FragmentE.class);
    }

    /**
     * Fourteen entries. everyEntryOpensItsScreen expects the first fourteen names in this order,
     * so an added id needs its activity name inserted at the same place.
     */
    private static final int[] GATED = {R.id.txt_zhuanlicheng, R.id.img_header, R.id.layout_colloct, R.id.layout_history,
            R.id.layout_jifen, R.id.layout_youhuiquan, R.id.layout_vip, R.id.txt_mydianping, R.id.txt_wodefabu,
            R.id.txt_mingpian, R.id.txt_address, R.id.txt_wodefapiao, R.id.txt_yqm, R.id.txt_quanyi};

    @Test
    public void summaryShowsTheUsersCountsOrStarsWhenLoggedOut() {
        openMain();
        tab(R.id.tv_e);
        for (int id : new int[]{R.id.txt_num_collect, R.id.txt_num_history, R.id.txt_num_jifen, R.id.txt_num_youhuiquan}) {
            // Logged out, each count shows two stars instead of a number.
            assertEquals("**", text(me(), id));
        }
        assertEquals(main.getString(R.string.unlogin), text(me(), R.id.txt_username));
        assertFalse(shown(me(), R.id.txt_center));

        login(PHONE);
        settle();
        assertEquals("差旅达人", text(me(), R.id.txt_username));
        // Counts come from the store for uid 10001, the user PHONE signs in as. The balance 268.5
        // is shown with two decimals as "268.50".
        assertEquals(String.valueOf(server.store().where("favorites", "user_id", "10001").size()), text(me(), R.id.txt_num_collect));
        assertEquals(String.valueOf(server.store().where("browse_history", "user_id", "10001").size()), text(me(), R.id.txt_num_history));
        assertEquals("268.50", text(me(), R.id.txt_num_jifen));
        assertEquals(2, ((android.view.ViewGroup) view(me(), R.id.layout_tag)).getChildCount());
        assertTrue(shown(me(), R.id.txt_center));
        assertFalse(shown(me(), R.id.txt_vip));
    }

    @Test
    public void everyEntryOpensItsScreen() {
        login(PHONE);
        openMain();
        tab(R.id.tv_e);
        for (int id : GATED) {
            click(me(), id);
        }
        click(me(), R.id.ibtn_setting);
        click(me(), R.id.txt_kefu);
        click(me(), R.id.txt_wenti);
        assertEquals(Arrays.asList("QiandaoActivity", "PersonalPageActivity", "ListMyLikeActivity", "ListMyLikeActivity",
                "JiFenMainActivity", "ListYHQActivity", "SuperVipActivity", "MyDianPingActivity", "MyFaBuActivity",
                "MingPianActivity", "AddressMainActivity", "FaPiaoMainActivity", "YaoqingmaActivity", "WapActivity",
                "SettingActivity", "KeFuActivity", "WapActivity"), openAllStarted());

        // Each pair is the entry clicked on this tab and the FragmentC status tab that must then
        // be selected; txt_dairuzhu lands on txt_xc.
        int[][] orderEntries = {{R.id.txt_daizhifu, R.id.txt_daizhifu}, {R.id.txt_dairuzhu, R.id.txt_xc},
                {R.id.txt_yiruzhu, R.id.txt_yiruzhu}, {R.id.txt_all, R.id.txt_all}};
        for (int[] e : orderEntries) {
            // Returns to this tab on each pass, because every entry click moves the user to
            // FragmentC.
            tab(R.id.tv_e);
            click(me(), e[0]);
            assertTrue(fragment(FragmentC.class).isVisible());
            assertTrue(view(fragment(FragmentC.class), e[1]).isSelected());
        }
        tab(R.id.tv_e);
        click(me(), R.id.ibtn_message);
        assertTrue(fragment(FragmentD.class).isVisible());
    }

    @Test
    public void loggedOutEntriesAskForLogin() {
        openMain();
        tab(R.id.tv_e);
        for (int id : GATED) {
            click(me(), id);
            // Only the login screen may start: the second started call returning null shows the
            // click launched nothing else.
            Intent i = started(main);
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
            assertNull(started(main));
        }
    }

    @Test
    public void invitingFriendsNeedsWeChat() {
        login(PHONE);
        openMain();
        tab(R.id.tv_e);
        click(me(), R.id.txt_yaohaoyou);
        // assertEquals compares exactly, and this toast ends with an ASCII exclamation mark,
        // unlike the full-width one on the withdrawal dialog.
        assertEquals("请先安装微信后进行操作!", toast());
        assertNull(started(main));
    }
}
