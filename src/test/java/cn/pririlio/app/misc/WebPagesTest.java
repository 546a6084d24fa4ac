/*
 * Checks the in-app web page screen and the customer-service screen, both opened from the home
 * screen of MainActivity. loaded reads the last URL the page's WebView was asked to load through
 * its Robolectric shadow. The first test covers a home link with a back button only, and the
 * second a page opened with a close button from the tab that needs a login. The third covers the
 * service button.
 */
package cn.pririlio.app.misc;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.fragment.FragmentAA;
import cn.pririlio.app.activity.fragment.FragmentE;
import cn.pririlio.app.activity.me.KeFuActivity;
import cn.pririlio.app.service.ServiceUrl;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The in-app web page and customer service. */
public class WebPagesTest extends MiscBase {

    /**
     * Gives the URL of the last loadUrl call on R.id.web_view; the shadow does not fetch anything.
     */
    private String loaded(Activity page) {
        return Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void aHomeLinkOpensThePageWithItsTitleAndBackCloses() {
        MainActivity main = openMain();
        click(fragment(main, FragmentAA.class), R.id.layout_22);
        Activity page = next(main);
        assertTrue(page instanceof WapActivity);
        assertEquals("商旅返现攻略", text(page, R.id.txt_title));
        assertEquals("https://m.travelapp.example/book_special/index.html", loaded(page));
        // Opened from this home link, the page hides its close button and is left through the back
        // button.
        assertEquals(View.GONE, page.findViewById(R.id.ibtn_wap_close).getVisibility());
        click(page, R.id.ibtn_reback);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageOpenedWithIsCloseHasACloseButton() {
        login(PHONE);
        MainActivity main = openMain();
        // Switches to the tab that hosts FragmentE before looking it up, so its view exists when
        // clicked.
        main.findViewById(R.id.tv_e).performClick();
        settle();
        click(fragment(main, FragmentE.class), R.id.txt_quanyi);
        Activity page = next(main);
        assertEquals("悦途畅游卡", text(page, R.id.txt_title));
        // The URL carries the current user token, which is why this test logs in before opening
        // the home screen.
        assertEquals("https://m.travel-app.example/scenicRight/userRight?app=1&token=" + Constant.getUserToken(), loaded(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ibtn_wap_close).getVisibility());
        click(page, R.id.ibtn_wap_close);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theServiceButtonOpensTheOnlineServicePage() {
        MainActivity main = openMain();
        click(fragment(main, FragmentAA.class), R.id.ibtn_kefu);
        Activity page = next(main);
        assertTrue(page instanceof KeFuActivity);
        assertEquals("在线客服", text(page, R.id.txt_title));
        // The service page loads the URL constant from ServiceUrl exactly, with nothing added.
        assertEquals(ServiceUrl.WEB_KEFU_NEW_2, loaded(page));
    }
}
