/*
 * Checks the result list that openList reaches from the search form with its defaults: the menu,
 * star, brand and nearby filters, the sorts, and the map view. Each filter test opens a popup with
 * a header tab, taps an option and then 确定, and checks both the visible hotel names and the value
 * saved in the app config. The map test follows one filter through to the markers and into the
 * hotel page's Intent.
 */
package cn.pririlio.app.hotel;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.entity.hotel.HotelListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The result list, its map and its filters. */
public class ListTest extends HotelBase {

    /** The results go on the map; a marker's card opens the hotel with the menu's flags. */
    @Test
    public void resultsShowOnTheMapAndOpenAHotel() throws Exception {
        HotelListActivity list = openList();
        assertEquals(12, names(list).size());
        // 酒店开票 narrows the twelve default results to five.
        tap(list.findViewById(R.id.layout_menu), "酒店开票");
        assertEquals(Arrays.asList("北京中关村假日酒店", "北京国贸商务酒店", "北京首都机场希尔顿酒店", "北京金融街美居酒店", "北京王府井精品酒店"), names(list));
        click(list, R.id.txt_change);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_map).getVisibility());
        MapView map = list.findViewById(R.id.mapview);
        // One marker for each of the five filtered hotels, so the map follows the filter.
        assertEquals(5, overlays(map).size());
        // tapMarker calls the map's stored click listener directly, which fills the card in
        // layout_hotel.
        tapMarker(map, "1001");
        assertEquals("北京国贸商务酒店", ((android.widget.TextView) list.findViewById(R.id.layout_hotel).findViewById(R.id.txt_title)).getText().toString());
        click(list, R.id.layout_hotel);
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(DetailHotelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("hotel_id"));
        // The default is false, so true shows the invoicing flag from the menu was passed on.
        assertTrue(detail.getBooleanExtra("hotel_piao", false));
    }

    /** Picking a star grade keeps only hotels of that grade. */
    @Test
    public void starFilterKeepsTheGrade() {
        HotelListActivity list = openList();
        click(list, R.id.layout_xingji);
        tap(popup(), "豪华型");
        tap(popup(), "确定");
        assertEquals(Arrays.asList("北京国贸商务酒店", "北京首都机场希尔顿酒店"), names(list));
        // 豪华型 is saved as "5", and the tab shows as selected while a grade is in force.
        assertEquals("5", config("seach_star_rank"));
        assertTrue(list.findViewById(R.id.tv_xingji).isSelected());
    }

    /** Picking a brand keeps its hotels. */
    @Test
    public void brandFilterKeepsTheBrand() {
        HotelListActivity list = openList();
        click(list, R.id.layout_shai);
        tap(popup(), "全季");
        tap(popup(), "确定");
        // The brand choice is saved in this form, compared exactly as written.
        assertEquals("0,3,0,0", config("seach_pinpai_ids"));
        assertEquals(Arrays.asList("北京三里屯悦居酒店", "北京东直门全季酒店"), names(list));
    }

    /** Sorting by price puts the cheapest first. */
    @Test
    public void priceSortPutsTheCheapestFirst() {
        HotelListActivity list = openList();
        click(list, R.id.layout_paixu);
        tap(popup(), "价格从低到高");
        List<HotelListItem> rows = items(list.findViewById(R.id.listview));
        assertEquals("北京前门7天酒店", rows.get(0).getHotelname());
        // Each adjacent pair must be non-decreasing; parseInt throws if a min_price is not a whole
        // number.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Integer.parseInt(rows.get(i - 1).getMin_price()) <= Integer.parseInt(rows.get(i).getMin_price()));
        }
    }

    /** A landmark keeps the hotels within 3 km, nearest first. */
    @Test
    public void landmarkKeepsTheHotelsAround() {
        HotelListActivity list = openList();
        click(list, R.id.layout_fujin);
        tap(popup(), "地标景点");
        tap(popup(), "天安门");
        tap(popup(), "确定");
        // The nearby key is saved as "landmark", so later searches measure from the landmark.
        assertEquals("landmark", config("seach_txt_key"));
        List<HotelListItem> rows = items(list.findViewById(R.id.listview));
        assertEquals(Arrays.asList("北京前门7天酒店", "北京王府井精品酒店", "北京西单汉庭酒店"), names(list));
        // The distance text names the landmark rather than the city centre.
        assertTrue(rows.get(0).getJuli_des().startsWith("距天安门"));
    }
}
