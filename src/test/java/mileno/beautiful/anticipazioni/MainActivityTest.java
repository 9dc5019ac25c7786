/*
 * Robolectric tests drive MainActivity and check its list pages, tabs, floating menu, link
 * routing, light and dark mode, text zoom, offline and error pages, toolbar menu, and the two
 * interstitial gates. AppHost.startSite runs before each test, and expected addresses are built
 * from AppHost.siteUrl(). Most tests call start(), which builds the activity and waits until the
 * current page's WebView holds HTML; helpers then read that WebView and its parent layout.
 * MainActivity exposes tabs, viewPager, flLoading, uri and light_mode as static fields that tests
 * read or overwrite directly, and the AppsConfig ad flags are static too, so restoreAdSettings
 * resets them after every test.
 */
package mileno.beautiful.anticipazioni;

import static mileno.beautiful.anticipazioni.AppHost.currentPage;
import static mileno.beautiful.anticipazioni.AppHost.html;
import static mileno.beautiful.anticipazioni.AppHost.idleUntil;
import static mileno.beautiful.anticipazioni.AppHost.prefs;
import static mileno.beautiful.anticipazioni.AppHost.siteUrl;
import static mileno.beautiful.anticipazioni.AppHost.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can pause and resume the same activity that start() built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startSite() throws Exception {
        AppHost.startSite();
    }

    @After
    public void restoreAdSettings() {
        // AppsConfig fields are static and outlive a test, so the values a test changes are put
        // back here before the next test runs.
        AppsConfig.ADJUST_ADS = 70;
        AppsConfig.IS_SHOW_ADS_ADMOB = false;
        AppsConfig.IS_PRO = false;
    }

    /** Starts the app and waits until the first page shows its list. */
    private MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // idleUntil returns whether the condition came true, so a page that never loads fails the
        // test instead of being silently skipped.
        assertTrue(idleUntil(() -> !html(currentPage(activity)).isEmpty()));
        return activity;
    }

    private static View currentRoot(MainActivity activity) {
        // The page's WebView sits inside the page layout, and that layout also holds the zoom bar
        // and floating menu buttons that tests find by id.
        return (View) currentPage(activity).getParent();
    }

    private static int iconOf(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Reports which drawable resource the first toolbar item's icon was created from; tests
        // use this to check the light-mode toggle state.
        return shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheSpoilerListOfPageOne() throws Exception {
        MainActivity activity = start();

        assertEquals("Beautiful News e Anticipazioni", activity.getTitle().toString());
        assertEquals(5, MainActivity.tabs.getTabCount());
        String html = html(currentPage(activity));
        assertTrue(html.contains("style-soccer-light.css"));
        // Links in the rebuilt page carry a bracketed type marker after the address, and
        // cardLinksOpenByTheirMarker shows that this marker decides where a tap goes.
        assertTrue(html.contains(siteUrl() + "spoiler/1/[SPOILERSDAY]"));
        assertTrue(html.contains(">Steffy torna a Los Angeles</a>"));
        assertTrue(html.contains(siteUrl() + "images/spoiler-1-660x330.jpg"));
        assertTrue(html.contains("Steffy rientra in citt"));
        // The text "Leggi tutto" must not survive into the rebuilt cards.
        assertFalse(html.contains("Leggi tutto"));
    }

    @Test
    public void tabsLoadTheirPageOfTheActiveList() throws Exception {
        MainActivity activity = start();

        MainActivity.tabs.getTabAt(2).select();
        assertTrue(idleUntil(() -> html(currentPage(activity)).contains("spoiler/3/[SPOILERSDAY]")));

        // Moving the pager directly must also move the selected tab and load page 5.
        MainActivity.viewPager.setCurrentItem(4, false);
        assertEquals(4, MainActivity.tabs.getSelectedTabPosition());
        assertTrue(idleUntil(() -> html(currentPage(activity)).contains("spoiler/5/[SPOILERSDAY]")));

        // Only the preference changes here, yet the next tab selection must load from the recaps
        // list.
        prefs().edit().putString(AppsConfig.PAGE_ACTIVE, "RECAPSLIST").commit();
        MainActivity.tabs.getTabAt(4).select();
        assertTrue(idleUntil(() -> html(currentPage(activity)).contains("recaps/5/[RECAPS]")));

        // pages whose views were dropped and made again still load once a tab
        MainActivity.viewPager.setCurrentItem(0, false);
        MainActivity.viewPager.setCurrentItem(2, false);
        MainActivity.viewPager.setCurrentItem(0, false);
        int[] loads = {0};
        // flLoading is static, so this subclass counts every time a page load makes the loading
        // overlay visible.
        MainActivity.flLoading = new FrameLayout(activity) {
            @Override
            public void setVisibility(int visibility) {
                if (visibility == View.VISIBLE) loads[0]++;
                super.setVisibility(visibility);
            }
        };
        MainActivity.tabs.getTabAt(0).select();
        assertEquals(5, loads[0]);
    }

    @Test
    public void floatingMenuSwitchesTheList() throws Exception {
        MainActivity activity = start();
        MainActivity.tabs.getTabAt(1).select();

        // From tab 1, the recaps button must save RECAPSLIST, retitle the screen and return to tab
        // 0 before recaps page 1 loads.
        currentRoot(activity).findViewById(R.id.menu_recaps).performClick();
        assertEquals("RECAPSLIST", prefs().getString(AppsConfig.PAGE_ACTIVE, null));
        assertEquals("Beautiful Trame puntate", activity.getTitle().toString());
        assertEquals(0, MainActivity.tabs.getSelectedTabPosition());
        assertTrue(idleUntil(() -> html(currentPage(activity)).contains("recaps/1/[RECAPS]")));
        assertTrue(html(currentPage(activity)).contains(">Puntata del 1 dicembre</a>"));

        currentRoot(activity).findViewById(R.id.menu_spoiler).performClick();
        // The spoiler list is active under the value SPOILERS_DAYS, not under its link marker.
        assertEquals("SPOILERS_DAYS", prefs().getString(AppsConfig.PAGE_ACTIVE, null));
        assertEquals("Beautiful News e Anticipazioni", activity.getTitle().toString());
        assertTrue(idleUntil(() -> html(currentPage(activity)).contains("spoiler/1/[SPOILERSDAY]")));
    }

    @Test
    public void cardLinksOpenByTheirMarker() throws Exception {
        MainActivity activity = start();
        WebView webView = currentPage(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);

        // Takes the first card title link from the page itself, so the marker under test is the
        // one the app wrote.
        String card = Jsoup.parse(html(webView)).selectFirst("h6.posts__title a").attr("href");
        assertTrue(client.shouldOverrideUrlLoading(webView, card));
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The marker is stripped from the address and passed as a separate link type.
        assertEquals(siteUrl() + "spoiler/1/", detail.getStringExtra("Open Link Detail"));
        assertEquals("SPOILERSDAY", detail.getStringExtra("Type Link Detail"));

        client.shouldOverrideUrlLoading(webView, siteUrl() + "recaps/2/[RECAPS]");
        detail = shadow.getNextStartedActivity();
        assertEquals(siteUrl() + "recaps/2/", detail.getStringExtra("Open Link Detail"));
        assertEquals("RECAPS", detail.getStringExtra("Type Link Detail"));

        // A [POLICY] marker opens the bare address with ACTION_VIEW instead of the detail screen.
        client.shouldOverrideUrlLoading(webView, siteUrl() + "privacy/[POLICY]");
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(siteUrl() + "privacy/", policy.getDataString());

        // A link without a marker is still consumed (true) but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, siteUrl() + "spoiler/1/"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void modeFlipsFromTheMenuAndIsFollowedOnResume() throws Exception {
        MainActivity activity = start();
        WebView webView = currentPage(activity);
        View zoomIn = currentRoot(activity).findViewById(R.id.zoom_in);
        // Light mode is on at first, so once the menu exists the toggle shows ic_on.
        assertTrue(idleUntil(() -> iconOf(activity) == R.drawable.ic_on));

        // One toggle must update the saved preference, the static flag, the toolbar icon, the zoom
        // button art, the ad background colour and the page's stylesheet and link colour.
        shadowOf(activity).clickMenuItem(R.id.action_light_mode);
        assertFalse(prefs().getBoolean("light_mode", true));
        assertFalse(MainActivity.light_mode);
        assertEquals(R.drawable.ic_off, iconOf(activity));
        assertEquals(R.drawable.ic_zoom_in_dark, shadowOf(zoomIn.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((ColorDrawable) MainActivity.adViewBackground.getBackground()).getColor());
        assertTrue(idleUntil(() -> html(webView).contains("style-soccer-dark.css")));
        assertTrue(html(webView).contains("a {color:#FFF;"));

        // changed on the detail screen while this one was paused
        controller.pause();
        prefs().edit().putBoolean("light_mode", true).commit();
        // Resume must read the preference again rather than trust the static flag, so the page is
        // restyled back to light.
        controller.resume();
        assertTrue(MainActivity.light_mode);
        assertEquals(R.drawable.ic_on, iconOf(activity));
        assertEquals(R.drawable.ic_zoom_in_light, shadowOf(zoomIn.getBackground()).getCreatedFromResId());
        assertTrue(idleUntil(() -> html(webView).contains("style-soccer-light.css")));
        assertTrue(html(webView).contains("a {color:#000;"));
    }

    @Test
    public void textZoomIsSavedAndTheBarHides() throws Exception {
        // A saved zoom must be applied to the page's WebView at start.
        prefs().edit().putInt("zoom", 130).commit();
        MainActivity activity = start();
        WebView webView = currentPage(activity);
        View root = currentRoot(activity);
        assertEquals(130, webView.getSettings().getTextZoom());

        // Each tap moves the text zoom by exactly 1 and saves it: 130 becomes 131, then two
        // zoom-outs give 129.
        root.findViewById(R.id.zoom_in).performClick();
        assertEquals(131, webView.getSettings().getTextZoom());
        assertEquals(131, prefs().getInt("zoom", 0));
        root.findViewById(R.id.zoom_out).performClick();
        root.findViewById(R.id.zoom_out).performClick();
        assertEquals(129, webView.getSettings().getTextZoom());
        assertEquals(129, prefs().getInt("zoom", 0));

        // Exiting hides the bar, shows a toast and saves layout_zoom as false; the settings menu
        // item then shows the bar again and saves true.
        root.findViewById(R.id.zoom_exit).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.setting_zoom).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You just exit setting Font size"));
        assertFalse(prefs().getBoolean("layout_zoom", true));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(View.VISIBLE, root.findViewById(R.id.setting_zoom).getVisibility());
        assertTrue(prefs().getBoolean("layout_zoom", false));
    }

    @Test
    public void offlineAndFailedPagesShowTheirPages() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both Wi-Fi and mobile as disconnected so the activity finds no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // With dark mode and no network, the dark offline asset must load and the loading overlay
        // must stay hidden.
        prefs().edit().putBoolean("light_mode", false).commit();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> url(currentPage(offline)).equals("file:///android_asset/wifi_dark.html")));
        assertEquals(View.GONE, MainActivity.flLoading.getVisibility());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        prefs().edit().putBoolean("light_mode", true).commit();
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        MainActivity activity = start();
        WebView webView = currentPage(activity);

        // a page without the list's markup
        MainActivity.uri[1][2] = siteUrl() + "no-such-list/";
        MainActivity.tabs.getTabAt(1).select();
        assertTrue(idleUntil(() -> url(currentPage(activity)).equals("file:///android_asset/error.html")));

        // a fetch that fails
        webView.loadUrl("about:blank");
        // Nothing listens on port 1 here, so the fetch fails.
        MainActivity.uri[1][1] = "http://localhost:1/";
        MainActivity.tabs.getTabAt(0).select();
        assertTrue(idleUntil(() -> url(webView).equals("file:///android_asset/error.html")));
    }

    @Test
    public void menuRatesSharesShowsThePolicyAndExits() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.action_rate);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market address must end with the app's package id.
        assertEquals("market://details?id=mileno.beautiful.anticipazioni", rate.getDataString());

        shadow.clickMenuItem(R.id.action_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with the package id, like the store address Utilities.share uses
        // when text is empty.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=mileno.beautiful.anticipazioni"));

        shadow.clickMenuItem(R.id.action_policy);
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // Builds the policy screen from the started intent; its first content child must be a
        // WebView showing the bundled policy page.
        PrivacyPolicyActivity policyScreen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        ViewGroup content = policyScreen.findViewById(android.R.id.content);
        assertEquals("file:///android_asset/privacy_policy.html", url((WebView) content.getChildAt(0)));

        shadow.clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());

        // A fresh activity checks that the home button also finishes; the wait for the menu to
        // fill is not asserted.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ((Toolbar) second.findViewById(R.id.toolbar)).getMenu().size() > 0);
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertTrue(second.isFinishing());
    }

    @Test
    public void facebookInterstitialWaitsForItsDelayAndRollsOncePerSecond() throws Exception {
        // The test expects the Facebook path with ADJUST_ADS at 100, while the AdMob test sets it
        // to 0.
        AppsConfig.ADJUST_ADS = 100;
        MainActivity activity = start();
        View spoiler = currentRoot(activity).findViewById(R.id.menu_spoiler);

        // shown at the start and dismissed: the next waits TIME_SHOW_ADS
        long delayEnd = prefs().getLong("lastclickad", 0);
        // Allows 10 seconds of slack: the stored end must be no earlier than now plus
        // TIME_SHOW_ADS minus 10000 ms.
        assertTrue(delayEnd > System.currentTimeMillis() + AppsConfig.TIME_SHOW_ADS - 10000);
        spoiler.performClick();
        // A click while the delay runs must leave the stored end unchanged.
        assertEquals(delayEnd, prefs().getLong("lastclickad", 0));

        // With the delay already over, IS_PRO blocks the ad and the stored end stays in the past;
        // without IS_PRO the ad shows and pushes the end into the future.
        prefs().edit().putLong("lastclickad", System.currentTimeMillis() - 1).commit();
        AppsConfig.IS_PRO = true;
        spoiler.performClick();
        assertTrue(prefs().getLong("lastclickad", 0) < System.currentTimeMillis());
        AppsConfig.IS_PRO = false;
        spoiler.performClick();
        assertTrue(prefs().getLong("lastclickad", 0) > System.currentTimeMillis());

        // a page change less than a second after the last rolls no ad
        prefs().edit().putLong("lastclickad", 0).putLong("timeCurent", System.currentTimeMillis()).commit();
        MainActivity.viewPager.setCurrentItem(2, false);
        assertTrue(idleUntil(() -> html(currentPage(activity)).contains("spoiler/3/")));
        // lastclickad is still 0, so no ad ran.
        assertEquals(0, prefs().getLong("lastclickad", 0));

        // Moving timeCurent two seconds back puts the next change past the one-second limit, so an
        // ad is rolled and its delay end is stored.
        prefs().edit().putLong("timeCurent", System.currentTimeMillis() - 2000).commit();
        MainActivity.viewPager.setCurrentItem(3, false);
        assertTrue(idleUntil(() -> prefs().getLong("lastclickad", 0) > 0));
    }

    @Test
    public void admobInterstitialShowsOnlyWhenItIsOn() throws Exception {
        // With AdMob off, 30 clicks must log nothing under the AdMob tag.
        AppsConfig.ADJUST_ADS = 0;
        View spoiler = currentRoot(start()).findViewById(R.id.menu_spoiler);
        for (int i = 0; i < 30; i++) spoiler.performClick();
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());

        AppsConfig.IS_SHOW_ADS_ADMOB = true;
        spoiler = currentRoot(start()).findViewById(R.id.menu_spoiler);
        // With AdMob on, clicking stops at the first AdMob log line. lastclickad still at 0 shows
        // the Facebook delay was never set.
        for (int i = 0; i < 30 && ShadowLog.getLogsForTag("AdMob").isEmpty(); i++) spoiler.performClick();
        assertFalse(ShadowLog.getLogsForTag("AdMob").isEmpty());
        assertEquals(0, prefs().getLong("lastclickad", 0));
    }
}
