/*
 * Robolectric tests that open DetailActivity the way a list card does, with the article address
 * and type as extras, against the test news site that site_url points to. They check the HTML the
 * activity builds, the mode and zoom settings, the offline and error pages, the menu and the
 * banner. Each test starts the site first, and the After step resets the two static AppsConfig ad
 * flags so they don't carry into later tests. Results are read from the shared "settings"
 * preferences and from what Robolectric's shadow WebView last loaded.
 */
package mileno.beautiful.anticipazioni;

import static mileno.beautiful.anticipazioni.AppHost.html;
import static mileno.beautiful.anticipazioni.AppHost.idleUntil;
import static mileno.beautiful.anticipazioni.AppHost.prefs;
import static mileno.beautiful.anticipazioni.AppHost.siteUrl;
import static mileno.beautiful.anticipazioni.AppHost.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * startSite returns at once when the site is already running, so calling it before every test
     * costs nothing.
     */
    @Before
    public void startSite() throws Exception {
        AppHost.startSite();
    }

    @After
    public void restoreAdSettings() {
        AppsConfig.IS_PRO = false;
        AppsConfig.IS_SHOW_ADS_FACE = true;
    }

    /** Opens an article as a card does, and waits until the screen shows a page. */
    private static DetailActivity open(String type, String address) throws InterruptedException {
        // The extra keys and type words are the same ones MainActivity's card links produce in
        // cardLinksOpenByTheirMarker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("Open Link Detail", address)
                .putExtra("Type Link Detail", type);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Waits for either built HTML or a loaded URL, because offline and error cases load an
        // asset page instead of building HTML. The result is not checked, so a timeout still
        // returns the activity.
        idleUntil(() -> !html(activity.webView).isEmpty() || !url(activity.webView).isEmpty());
        return activity;
    }

    @Test
    public void spoilerArticleShowsItsPartsWithoutAsidesAndWithInertLinks() throws Exception {
        // The spoiler type keeps title, date, image and body, joins paragraphs with two breaks,
        // turns links into "#" anchors coloured for the default light mode, and drops the "Leggi
        // anche" and warning blocks.
        DetailActivity activity = open("SPOILERSDAY", siteUrl() + "spoiler/1/");

        assertEquals("Beautiful News e Anticipazioni", activity.getTitle().toString());
        String html = html(activity.webView);
        assertTrue(html.contains("<h2 class=\"post__title\">Steffy torna a Los Angeles</h2>"));
        assertTrue(html.contains("1 dicembre 2026"));
        assertTrue(html.contains("<img src=\"" + siteUrl() + "images/spoiler-1.jpg\""));
        assertTrue(html.contains("Steffy rientra in citt"));
        assertTrue(html.contains("</br></br>Steffy torna a casa prima del previsto."));
        assertTrue(html.contains("<a href=\"#\" class=\".noclass\" style=\"color:#000;\">scelta</a>"));
        assertFalse(html.contains("Leggi anche"));
        assertFalse(html.contains("Attenzione"));
    }

    @Test
    public void recapArticleAddsItsDirectParagraphs() throws Exception {
        // A recap uses its own screen title, and each direct paragraph is appended after two
        // breaks; the promotional lines about entering and Instagram must not survive.
        DetailActivity activity = open("RECAPS", siteUrl() + "recaps/1/");

        assertEquals("Beautiful trame puntate", activity.getTitle().toString());
        String html = html(activity.webView);
        assertTrue(html.contains("Puntata del 1 dicembre"));
        assertTrue(html.contains("</br></br>Liam raggiunge Steffy alla villa."));
        assertTrue(html.contains("</br></br>Steffy chiede tempo per pensare."));
        assertFalse(html.contains("entrando da QUI"));
        assertFalse(html.contains("Instagram"));
        assertFalse(html.contains("Leggi anche"));
    }

    @Test
    public void modeFlipsBothWaysAndRebuildsTheArticle() throws Exception {
        DetailActivity activity = open("SPOILERSDAY", siteUrl() + "spoiler/2/");
        LinearLayout banner = activity.findViewById(R.id.adView);
        // Clicking an item before the toolbar menu has any would find nothing, so the test waits
        // for the menu to fill.
        idleUntil(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 0);

        // The first click turns light mode off: the zoom icon takes its dark form, the banner
        // turns white, and the article is rebuilt with the dark stylesheet. The second click
        // restores each of these.
        shadowOf(activity).clickMenuItem(R.id.action_light_mode);
        assertFalse(prefs().getBoolean("light_mode", true));
        assertEquals(R.drawable.ic_zoom_out_dark, shadowOf(activity.zoomOut.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((ColorDrawable) banner.getBackground()).getColor());
        assertTrue(idleUntil(() -> html(activity.webView).contains("style-soccer-dark.css")));

        shadowOf(activity).clickMenuItem(R.id.action_light_mode);
        assertTrue(prefs().getBoolean("light_mode", false));
        assertEquals(R.drawable.ic_zoom_out_light, shadowOf(activity.zoomOut.getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.purple_500_night), ((ColorDrawable) banner.getBackground()).getColor());
        assertTrue(idleUntil(() -> html(activity.webView).contains("style-soccer-light.css")));
    }

    @Test
    public void zoomStartsFromTheSavedOneAndIsSaved() throws Exception {
        // commit writes synchronously, so both values are in place before the activity starts;
        // layout_zoom false keeps the zoom bar hidden until the settings item is chosen.
        prefs().edit().putInt("zoom", 90).putBoolean("layout_zoom", false).commit();
        DetailActivity activity = open("RECAPS", siteUrl() + "recaps/2/");
        assertEquals(90, activity.webView.getSettings().getTextZoom());
        assertEquals(View.GONE, activity.layoutSeting.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(View.VISIBLE, activity.layoutSeting.getVisibility());
        // One press raises 90 to 91 and saves it, so the zoom moves in steps of one.
        activity.zoomIn.performClick();
        assertEquals(91, prefs().getInt("zoom", 0));
    }

    @Test
    public void offlineAndFailedArticlesShowTheirPages() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile network marked disconnected, the article is not fetched and the wifi
        // asset page loads instead.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("file:///android_asset/wifi.html", url(open("RECAPS", siteUrl() + "recaps/1/").webView));

        // a device without a mobile radio, on wifi
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Removing the mobile entry checks that a missing network type does not count as offline
        // while wifi is connected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(html(open("RECAPS", siteUrl() + "recaps/1/").webView).contains("Puntata del 1 dicembre"));

        // An address without article markup gives the error page, and with light mode off a failed
        // fetch gives the dark error page.
        assertEquals("file:///android_asset/error.html", url(open("SPOILERSDAY", siteUrl() + "no-such-article/").webView));
        prefs().edit().putBoolean("light_mode", false).commit();
        assertEquals("file:///android_asset/error_dark.html", url(open("RECAPS", "http://localhost:1/").webView));
    }

    @Test
    public void menuAndBackButtonLeaveTheScreen() throws Exception {
        DetailActivity activity = open("SPOILERSDAY", siteUrl() + "spoiler/1/");

        shadowOf(activity).clickMenuItem(R.id.action_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the policy leaves the mode setting at its default of true.
        assertTrue(prefs().getBoolean("light_mode", true));

        activity.backHome.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsOnlyWhenAdsAreAllowed() throws Exception {
        // The banner shows and holds a Facebook AdView only while IS_PRO is false and
        // IS_SHOW_ADS_FACE is true, as Utilities.isShowAd decides; each flag alone hides it.
        LinearLayout banner = open("SPOILERSDAY", siteUrl() + "spoiler/1/").findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        AppsConfig.IS_PRO = true;
        assertEquals(View.GONE, open("SPOILERSDAY", siteUrl() + "spoiler/1/").findViewById(R.id.adView).getVisibility());

        AppsConfig.IS_PRO = false;
        AppsConfig.IS_SHOW_ADS_FACE = false;
        assertEquals(View.GONE, open("SPOILERSDAY", siteUrl() + "spoiler/1/").findViewById(R.id.adView).getVisibility());
    }
}
