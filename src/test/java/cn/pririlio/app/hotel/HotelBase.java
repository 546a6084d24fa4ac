package cn.pririlio.app.hotel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.pririlio.app.AppTest;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.entity.hotel.HotelListItem;

/** Starts each test as a fresh process would and reads the hotel screens. */
public abstract class HotelBase extends AppTest {

    /** The seeded traveller (favourites 1001/2001, stays at 1001 and 2001). */
    protected static final String PHONE = "13800000001";

    @Before
    public void signedOut() {
        MyApplication.getInstance().getLoginManager().exit();
    }

    protected void config(String key, String value) {
        MyApplication.getInstance().getConfig().setString(key, value);
    }

    protected String config(String key) {
        return MyApplication.getInstance().getConfig().getString(key);
    }

    /** The hotels a list shows (header rows skipped). */
    protected List<HotelListItem> items(ListView list) {
        List<HotelListItem> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof HotelListItem) {
                out.add((HotelListItem) o);
            }
        }
        return out;
    }

    protected List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (HotelListItem h : items(list)) {
            out.add(h.getHotelname());
        }
        return out;
    }

    protected List<String> names(HotelListActivity a) {
        return names((ListView) a.findViewById(R.id.listview));
    }

    /** The day cell of the calendar stand-in for a date "yyyy-MM-dd", scrolling months into view. */
    protected View day(Activity a, String date) {
        RecyclerView cal = a.findViewById(R.id.calendar_view);
        for (int i = 0; i < 6; i++) {
            List<View> hit = new ArrayList<>();
            a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) hit, date, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!hit.isEmpty()) {
                return hit.get(0);
            }
            cal.scrollToPosition(i + 1);
            settle();
        }
        throw new AssertionError("no day " + date);
    }

    protected static String plusDays(int n) {
        return java.time.LocalDate.now().plusDays(n).toString();
    }

    /** Texts of every row a list would show, header rows included, as its adapter draws them. */
    protected List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < a.getCount(); i++) {
            out.addAll(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** The hotel names a RecyclerView's adapter binds, row by row. */
    protected List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(((TextView) h.itemView.findViewById(R.id.txt_title)).getText().toString());
        }
        return out;
    }

    /** Texts of the TextViews under a view, depth first. */
    protected List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The TextViews under root showing exactly this text, depth first. */
    protected List<TextView> all(View root, String text) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    /** Taps the last view showing this text as a finger would: its clickable view or its list row. */
    protected void tap(View root, String text) {
        List<TextView> found = all(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        View v = found.get(found.size() - 1);
        while (v != null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        settle();
    }

    protected void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Opens the search form (which loads the search options) and searches with its defaults. */
    protected HotelListActivity openList() {
        HotelMainActivity form = launch(HotelMainActivity.class, intent(HotelMainActivity.class));
        form.findViewById(R.id.txt_find).performClick();
        settle();
        return (HotelListActivity) next(form);
    }

    /** The content of the popup window shown last. */
    protected View popup() {
        PopupWindow p = Shadows.shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) {
            throw new AssertionError("no popup shown");
        }
        return p.getContentView();
    }

    /** The overlays a map stand-in keeps. */
    @SuppressWarnings("unchecked")
    protected List<Object> overlays(MapView map) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return (List<Object>) f.get(map.getMap());
    }

    /** A tap on the marker of a hotel, as the map stand-in passes it to the listener. */
    protected void tapMarker(MapView map, String hotelId) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("markerClickListener");
        f.setAccessible(true);
        for (Object o : overlays(map)) {
            Marker m = (Marker) o;
            if (hotelId.equals(m.getExtraInfo().getString("id"))) {
                ((BaiduMap.OnMarkerClickListener) f.get(map.getMap())).onMarkerClick(m);
                settle();
                return;
            }
        }
        throw new AssertionError("no marker of " + hotelId);
    }

    /** Types into a field and presses the keyboard's Done key (see ShadowTypingIme). */
    protected void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent intent(Class<?> type) {
        return new Intent(MyApplication.getInstance(), type);
    }
}
