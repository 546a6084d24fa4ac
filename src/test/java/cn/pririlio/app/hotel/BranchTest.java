package cn.pririlio.app.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.DetailHotelOrderActivity;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.dialog.ZhiDingDialog;
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.widget.LoadStateView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules and error paths under the search, list and hotel page. */
public class BranchTest extends HotelBase {

    private HotelMainActivity form() {
        return launch(HotelMainActivity.class, intent(HotelMainActivity.class));
    }

    private Activity search(HotelMainActivity form) {
        click(form, R.id.txt_seach);
        return next(form);
    }

    private HotelListActivity find(HotelMainActivity form) {
        click(form, R.id.txt_find);
        return (HotelListActivity) next(form);
    }

    private DetailHotelActivity detail(String id) {
        return launch(DetailHotelActivity.class, intent(DetailHotelActivity.class).putExtra("hotel_id", id));
    }

    private String loadText(Activity a) {
        return texts(a.findViewById(R.id.load_state_view)).toString();
    }

    /** A typed word matches names and brands, and is offered again as history. */
    @Test
    public void typedWordMatchesBrandsAndIsRemembered() {
        HotelMainActivity form = form();
        Activity search = search(form);
        ((EditText) search.findViewById(R.id.edt_seach)).setText("全季");
        click(search, R.id.txt_seach);
        assertEquals(Arrays.asList("北京三里屯悦居酒店", "北京东直门全季酒店"), names(find(form)));
        assertTrue(texts(search(form).findViewById(R.id.layout)).containsAll(Arrays.asList("搜索历史", "全季")));
    }

    /** A brand hot word keeps that brand's hotels. */
    @Test
    public void brandHotWordKeepsItsHotels() {
        HotelMainActivity form = form();
        tap(search(form).findViewById(R.id.layout), "希尔顿");
        assertEquals("5", config("seach_pinpai_ids"));
        assertEquals(Arrays.asList("北京首都机场希尔顿酒店"), names(find(form)));
    }

    /** A metro station (line, then station) keeps the hotels around it, measured from it. */
    @Test
    public void metroStationKeepsTheHotelsAround() {
        HotelListActivity list = openList();
        click(list, R.id.layout_fujin);
        tap(popup(), "地铁线路");
        tap(popup(), "地铁1号线");
        tap(popup(), "国贸");
        tap(popup(), "确定");
        assertEquals("m_1", config("seach_line_id"));
        List<HotelListItem> rows = items(list.findViewById(R.id.listview));
        assertEquals(Arrays.asList("北京国贸商务酒店", "北京国贸亚朵酒店", "北京三里屯悦居酒店"), names(list));
        assertEquals("距国贸52m", rows.get(0).getJuli_des());
    }

    /** A price band keeps hotels whose cheapest rate is in it; the distance sort measures from the centre. */
    @Test
    public void priceBandAndDistanceSort() {
        HotelListActivity list = openList();
        click(list, R.id.layout_xingji);
        tap(popup(), "¥300-450");
        tap(popup(), "确定");
        assertEquals(Arrays.asList("北京中关村假日酒店", "北京国贸商务酒店", "北京三里屯悦居酒店", "北京国贸亚朵酒店"), names(list));
        click(list, R.id.layout_xingji);
        tap(popup(), "不限");
        tap(popup(), "确定");
        click(list, R.id.layout_paixu);
        tap(popup(), "距离从近到远");
        List<HotelListItem> rows = items(list.findViewById(R.id.listview));
        assertEquals("北京前门7天酒店", rows.get(0).getHotelname());
        assertTrue(rows.get(0).getJuli_des().startsWith("距市中心"));
        assertEquals("北京首都机场希尔顿酒店", rows.get(rows.size() - 1).getHotelname());
    }

    /** The list's "only within standard" switch applies the standard typed on the form. */
    @Test
    public void onlyWithinStandardSwitch() {
        HotelMainActivity form = form();
        ((EditText) form.findViewById(R.id.edt_biaozhun)).setText("200");
        HotelListActivity list = find(form);
        assertEquals(12, names(list).size());
        click(list, R.id.txt_only_chaibiao);
        assertEquals(Arrays.asList("北京望京智选酒店", "北京前门7天酒店", "北京西单汉庭酒店"), names(list));
    }

    /** An unknown hotel shows the server's message; a stopped server shows the network message. */
    @Test
    public void errorsReachTheScreen() {
        assertTrue(loadText(detail("9999")).contains("酒店不存在或已下线"));
        server.stop();
        HotelListActivity list = openList();
        assertTrue(loadText(list).contains("网络不给力，请检查网络后点击重试！"));
        assertTrue(((LoadStateView) list.findViewById(R.id.load_state_view)).isShown());
    }

    /** Signed out, the heart and 订 ask for a login and change nothing. */
    @Test
    public void signedOutHeartAndBookAskForLogin() {
        DetailHotelActivity d = detail("1002");
        click(d, R.id.img_collect);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        click(d, R.id.img_ding);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().where("favorites", "hotel_id", "1002").isEmpty());
    }

    /** A user without a company standard chooses the price mode first; the standard mode pays the standard. */
    @Test
    public void priceModeForUsersWithoutStandard() {
        login("13900000055");
        config("seach_biaozhun", "500");
        DetailHotelActivity d = detail("1001");
        View row = ((android.view.ViewGroup) d.findViewById(R.id.layout).findViewById(R.id.layout_types)).getChildAt(0);
        row.findViewById(R.id.img_ding).performClick();
        settle();
        Dialog mode = ShadowDialog.getLatestDialog();
        assertTrue(mode instanceof ZhiDingDialog);
        List<String> shown = texts(mode.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("¥468", "¥23", "¥500", "¥55")));
        mode.findViewById(R.id.layout_2).performClick();
        mode.findViewById(R.id.txt_sure).performClick();
        settle();
        Intent order = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(DetailHotelOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("500", order.getStringExtra("price"));
    }
}
