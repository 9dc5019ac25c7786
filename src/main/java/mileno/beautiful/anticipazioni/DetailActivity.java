/*
 * Shows one article whose URL arrives in the intent. The page is downloaded with Ion, its title,
 * header image, caption, date and paragraphs are pulled out with Jsoup, and they are wrapped in a
 * local HTML shell shown in a WebView. onCreate reads the light_mode preference first, which sets
 * the link color and icons, and then picks the news or recap fetch path. The parse step reads
 * light_mode and light_mode_color, so both must be set before any fetch. Failed downloads or
 * parses load bundled error pages instead. The menu can flip the theme and reload through
 * refreshPage, which uses the page field the fetch paths set.
 */
package mileno.beautiful.anticipazioni;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import mileno.beautiful.anticipazioni.databinding.ActivityDetailBinding;

public class DetailActivity extends AppCompatActivity {
    private AdView adView;

    private ActivityDetailBinding binding;


    LinearLayout adViewBackground;

    /**
     * Raw value of the "Type Link Detail" extra; onCreate compares it to SPOILERSDAY to choose the
     * fetch path.
     */
    String type;
    String film;
    Utilities utilities = new Utilities(this);
    /**
     * Article URL from the intent, kept so refreshPage can fetch it again after a theme change.
     */
    String link_detail = "";
    /**
     * Set only when a fetch starts while connected; it stays null if the first attempt was
     * offline.
     */
    public ActivePage page;

    public FrameLayout flLoading;
    public WebView webView;

    LinearLayout layoutSeting;

    ImageButton zoomIn;
    ImageButton zoomOut;
    ImageButton zoomExit;
    ImageButton backHome;

    /**
     * Mirrors the light_mode preference; it picks the stylesheet in initHTML and the light or dark
     * variant of each offline page.
     */
    boolean light_mode;
    String light_mode_color; // link color for the generated HTML, depends on Dark or Light Mode

    /**
     * Tags which fetch path last started, so refreshPage can repeat it.
     */
    public enum ActivePage {
        RECAPS, NEWS, SPOILSDAY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View binding supplies the toolbar, while the other views are looked up by id in
        // initView.
        binding = ActivityDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        // Must run before the theme block below, which sets backgrounds on the zoom buttons and
        // the ad container that initView looks up.
        initView();

        // The assignment stores the saved preference (default true) in light_mode and branches on
        // it. Light mode gives black (000) links, light zoom icons and the purple_500_night ad
        // background, and dark mode gives white (FFF) links.
        if (light_mode = utilities.getBooleanPref("light_mode", true)) {
            light_mode = true;
            this.light_mode_color = "000";

            zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_light);
            zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_light);
            zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_light);

            adViewBackground.setBackgroundColor(getResources().getColor(R.color.purple_500_night));
        } else {
            light_mode = false;
            this.light_mode_color = "FFF";

            zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_dark);
            zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_dark);
            zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_dark);

            adViewBackground.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The zoom bar shows unless the user closed it with zoomExit; the settings menu item shows
        // it again.
        if (utilities.getBooleanPref("layout_zoom", true))
            layoutSeting.setVisibility(View.VISIBLE);
        else
            layoutSeting.setVisibility(View.GONE);

        // Neither extra is checked for null here; the "Type Link Detail" extra must be present,
        // because equals is called on it.
        Intent i = getIntent();
        link_detail = i.getStringExtra("Open Link Detail");

        type = i.getStringExtra("Type Link Detail");
        film = i.getStringExtra("Type Film");
        // Only the exact value SPOILERSDAY selects the news path; any other value falls to the
        // recap path.
        if (type.equals("SPOILERSDAY")) {
            setTitle("Beautiful News e Anticipazioni");
            getSpoilersDay(link_detail);
        } else {
            setTitle("Beautiful trame puntate");
            getRecaps(link_detail);
        }
        // Runs while the article download is still in flight, because both fetch paths return
        // right after starting Ion.
        loadBannerFace();
    }

    /**
     * Set in onCreateOptionsMenu; the theme-toggle branch of onOptionsItemSelected has no menu
     * parameter and swaps the first item's icon through this field.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        if (light_mode) {
            // The first menu item's icon reflects the current theme: ic_on for light, ic_off for
            // dark.
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_on));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_off));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity but does not return here, so it still falls through to the
        // super call at the end.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_settings) {
            layoutSeting.setVisibility(View.VISIBLE);
            utilities.setBooleanPref("layout_zoom", true);
            return true;
        } else if (id == R.id.action_rate) {
            utilities.rate();
            return true;
        } else if (id == R.id.action_share) {
            utilities.share("","");
            return true;
        } else if (id == R.id.action_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            return true;
        } else if (id == R.id.action_exit) {
            finish();
            return true;
        } else {
            // Any id not matched above is treated as the theme toggle. It re-reads the stored
            // preference, stores the opposite value and updates the colors and icons to match. For
            // example, a stored true becomes false, link color FFF and dark icons.
            if (light_mode = utilities.getBooleanPref("light_mode", true)) {
                utilities.setBooleanPref("light_mode", false);
                light_mode = false;
                this.light_mode_color = "FFF";
                zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_dark);
                zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_dark);
                zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_dark);
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_off));

                adViewBackground.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                utilities.setBooleanPref("light_mode", true);
                light_mode = true;
                this.light_mode_color = "000";
                zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_light);
                zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_light);
                zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_light);
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_on));

                adViewBackground.setBackgroundColor(getResources().getColor(R.color.purple_500_night));
            }
            // Rebuilds the page so initHTML picks the new stylesheet and link color. Nothing
            // reloads if page is still null.
            refreshPage(link_detail);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Looks up the views and configures the WebView and the zoom buttons. The ad background and
     * the banner container share the R.id.adView view.
     */
    private void initView() {
        flLoading = findViewById(R.id.flLoading);
        layoutSeting = findViewById(R.id.setting_zoom);
        zoomIn = findViewById(R.id.zoom_in);
        zoomOut = findViewById(R.id.zoom_out);
        zoomExit = findViewById(R.id.zoom_exit);
        backHome = findViewById(R.id.backButton);
        adViewBackground = findViewById(R.id.adView);


        webView = findViewById(R.id.webView);
        int textZoom;
        // A stored zoom of 0 means "not saved yet". In that case the WebView's current text zoom
        // is saved and used, and later launches reuse the saved value.
        if ((textZoom = utilities.getIntPref("zoom", 0)) == 0) {
            utilities.setIntPref("zoom", webView.getSettings().getTextZoom());
            textZoom = webView.getSettings().getTextZoom();
        }
        // JavaScript and zoom support are enabled before any content loads; the text zoom comes
        // from the saved preference.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(textZoom);
        webView.getSettings().setDisplayZoomControls(true);

        // Hides the loading overlay once any page finishes, error and offline pages included.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                flLoading.setVisibility(View.GONE);
            }
        });

        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text zoom is a percentage, and each tap changes it by one point and saves it.
                // For example, 100 becomes 101. No bound is applied here.
                int textZoom = DetailActivity.this.webView.getSettings().getTextZoom() + 1;
                DetailActivity.this.webView.getSettings().setTextZoom(textZoom);
                utilities.setIntPref("zoom", textZoom);
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int textZoom = DetailActivity.this.webView.getSettings().getTextZoom() - 1;
                DetailActivity.this.webView.getSettings().setTextZoom(textZoom);
                utilities.setIntPref("zoom", textZoom);
            }
        });
        // Hides the zoom bar and saves layout_zoom as false, so onCreate keeps it hidden on later
        // launches.
        zoomExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSeting.setVisibility(View.GONE);
                utilities.toast("You just exit setting Font size\nYou can open in menu Setting");
                utilities.setBooleanPref("layout_zoom", false);
            }
        });
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The scroll listener needs API 23 or higher. Scrolling also hides the overlay, so it can
        // clear before onPageFinished fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (flLoading.getVisibility() == View.VISIBLE)
                        flLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns the opening half of the page, up to an open row div; finishHTML closes it, so the
     * two must be used as a pair. Random seeded with 0 yields the same int on every call, so the
     * html id never changes. The two variants differ only in the stylesheet name. Relative
     * stylesheet links resolve against the asset base URL given to loadDataWithBaseURL.
     */
    private String initHTML() {
        int intHtml = new Random(0).nextInt();
        if (light_mode) {
            return "<!DOCTYPE html>\n" +
                    "<html id=\'" + intHtml + "\'>\n" +
                    "<head>" +
                    "   <link href=\"https://fonts.googleapis.com/css?family=Montserrat:400,700%7CSource+Sans+Pro:400,700\" rel=\"stylesheet\">" +
                    "   <link href=\"bootstrap.css\" rel=\"stylesheet\">" +
                    "   <link href=\"style-soccer-light.css\" rel=\"stylesheet\">" +
                    "   <style>a {color:#" + light_mode_color + ";text-decoration:none;}</style>" +
                    "</head>" +
                    "<body class=\"template-soccer\" style=\"display: block;\">" +
                    "   <div class=\"site-wrapper clearfix\">" +
                    "       <div class=\"site-overlay\"></div>" +
                    "       <div class=\"site-content\">" +
                    "           <div class=\"container\">" +
                    "               <div class=\"row\">";
        }

        return "<!DOCTYPE html>\n" +
                "<html id=\'" + intHtml + "\'>\n" +
                "<head>" +
                "   <link href=\"https://fonts.googleapis.com/css?family=Montserrat:400,700%7CSource+Sans+Pro:400,700\" rel=\"stylesheet\">" +
                "   <link href=\"bootstrap.css\" rel=\"stylesheet\">" +
                "   <link href=\"style-soccer-dark.css\" rel=\"stylesheet\">" +
                "   <style>a {color:#" + light_mode_color + ";text-decoration:none;}</style>" +
                "</head>" +
                "<body class=\"template-soccer\" style=\"display: block;\">" +
                "   <div class=\"site-wrapper clearfix\">" +
                "       <div class=\"site-overlay\"></div>" +
                "       <div class=\"site-content\">" +
                "           <div class=\"container\">" +
                "               <div class=\"row\">";
    }

    /**
     * Closes the row div, adds a spacer, then closes the container, site-content and site-wrapper
     * divs opened by initHTML.
     */
    private String finishHTML() {
        return "                </div>" +
                "               <div class=\"spacer\"></div>" +
                "           </div>" +
                "       </div>" +
                "   </div>" +
                "</body>" +
                "</html>";
    }

    /**
     * Builds and shows the news page from raw HTML. div.entry supplies the paragraphs, and
     * div.content supplies the title, header image, caption and date. If any of these selections
     * finds nothing, the exception falls to the catch block and the error page shows.
     */
    private void getSpoilersDayHTML(String s) {
        try {

            String contentHtml = initHTML();
            String textHtml = finishHTML();
            String body = "";

            // The same input is parsed twice, once for each container.
            Element element = Jsoup.parse(s).selectFirst("div.entry");
            Element divConent = Jsoup.parse(s).selectFirst("div.content");
            Elements elements = element.select("p");
            Element divHeader = divConent.selectFirst("h1.name.post-title.entry-title");
            String headerTitle = divHeader.text();
            Element imgHeader = divConent.selectFirst("img.attachment-slider.size-slider.wp-post-image");
            Element caption = divConent.selectFirst("div.single-post-caption");
            for (Element p : elements) {

                // Paragraphs whose inner HTML contains "Leggi anche" or "Attenzione" are dropped.
                if (!p.html().contains("Leggi anche") && !p.html().contains("Attenzione")) {
                    Elements clears = p.getElementsByTag("a");
                    for (Element a : clears) {
                        // Links in kept paragraphs are pointed at "#" and colored with
                        // light_mode_color, so they match the theme and stay in the page.
                        a.attr("href", "#");
                        a.attr("class", ".noclass");
                        a.attr("style", "color:#" + light_mode_color + ";");
                    }
                    // Each kept paragraph is preceded by two line breaks; body collects them here
                    // and is then replaced below by the full page that embeds them.
                    body = body + "</br></br>" + p.html();
                }
            }

            //Get update Date
            Element updateDate = divConent.selectFirst("span.tie-date");

            // updateDate is joined as an Element, so Jsoup's outer HTML (the whole span) goes
            // inside the time tag. The output order is header, image, caption, then paragraphs.
            body = contentHtml +
                    "<div class=\"content col-md-8\">" +
                    "   <article class=\"card card--lg post post--single\">" +
                    "       <div class=\"card__content\">" +
                    "           <header class=\"post__header\">" +
                    "<h2 class=\"post__title\">" + headerTitle + "</h2>" +
                    "               <ul class=\"post__meta meta\">" +
                    "                   <li class=\"meta__item meta__item--date\">" +
                    "                       <time>" + updateDate + "</time>" +
                    "                   </li>" +
                    "               </ul>" +
                    "           </header>" +
                    "           <div class=\"post__content\">" +
                    "<figure class=\"posts__thumb\">" +
                    "           <a href=\"\">\n" +
                    "               <img src=\"" + imgHeader.attr("src") + "\" alt=\"\">" +
                    "           </a>" +
                    "       </figure> </br> </br>"
                    + caption.html() +
                    body +
                    "    </div>" +
                    "           </div>" +
                    "   </article>" +
                    "</div>" +
                    textHtml;
            // The asset base URL lets bootstrap.css and the style-soccer stylesheets load from the
            // app's bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "UTF-8", null);

        } catch (Exception e) {
            // if the page can't be parsed, show the offline error page
            if (light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");

        }
    }

    /**
     * Starts the news download if connected, recording SPOILSDAY in page. When offline, isConected
     * has already loaded the offline page and nothing is fetched. The overlay shown here is hidden
     * by onPageFinished of whichever page loads next.
     */
    private void getSpoilersDay(String url) {
        try {
            if (isConected()) {
                page = ActivePage.SPOILSDAY;

                flLoading.setVisibility(View.VISIBLE);
                Ion.with(getApplicationContext()).load(url).asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // A null exception means the download succeeded and result holds
                                // the page's HTML.
                                if (e == null) {
                                    getSpoilersDayHTML(result);
                                } else {
                                    // if the download failed, use html offline
                                    if (light_mode)
                                        webView.loadUrl("file:///android_asset/error.html");
                                    else
                                        webView.loadUrl("file:///android_asset/error_dark.html");
                                }
                            }
                        });
            }
        } catch (Exception e) {

            // on any failure, use html offline
            if (light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");

        }
    }

    /**
     * Works like getSpoilersDayHTML and adds a second pass. Elements in div.entry with a
     * data-setdir attribute are collected into direta and appended after the paragraphs. They are
     * skipped when they contain "entrando da QUI" or "Instagram".
     */
    private void getRecapsHTML(String s) {
        try {

            String contentHtml = initHTML();
            String textHtml = finishHTML();
            String body = "";
            String direta = "";

            Element element = Jsoup.parse(s).selectFirst("div.entry");
            Element divConent = Jsoup.parse(s).selectFirst("div.content");

            Elements elements = element.select("p");
            // Selects on attribute presence, so any tag carrying data-setdir matches, whatever its
            // value.
            Elements elementsDirect = element.getElementsByAttribute("data-setdir");
            Element divHeader = divConent.selectFirst("h1.name.post-title.entry-title");
            String headerTitle = divHeader.text();
            Element imgHeader = divConent.selectFirst("img.attachment-slider.size-slider.wp-post-image");
            Element caption = divConent.selectFirst("div.single-post-caption");
            for (Element p : elements) {

                if (!p.html().contains("Leggi anche") && !p.html().contains("Attenzione")) {
                    Elements clears = p.getElementsByTag("a");
                    for (Element a : clears) {
                        a.attr("href", "#");
                        a.attr("class", ".noclass");
                        a.attr("style", "color:#" + light_mode_color + ";");
                    }
                    body = body + "</br></br>" + p.html();
                }
            }
            for (Element p : elementsDirect) {

                // Filters with different phrases from the paragraph loop above.
                if (!p.html().contains("entrando da QUI") && !p.html().contains("Instagram")) {
                    Elements clears = p.getElementsByTag("a");
                    for (Element a : clears) {
                        a.attr("href", "#");
                        a.attr("class", ".noclass");
                        a.attr("style", "color:#" + light_mode_color + ";");
                    }
                    direta = direta + "</br></br>" + p.html();
                }
            }

            //Get update Date
            Element updateDate = divConent.selectFirst("span.tie-date");

            body = contentHtml +
                    "<div class=\"content col-md-8\">" +
                    "   <article class=\"card card--lg post post--single\">" +
                    "       <div class=\"card__content\">" +
                    "           <header class=\"post__header\">" +
                    "<h2 class=\"post__title\">" + headerTitle + "</h2>" +
                    "               <ul class=\"post__meta meta\">" +
                    "                   <li class=\"meta__item meta__item--date\">" +
                    "                       <time>" + updateDate + "</time>" +
                    "                   </li>" +
                    "               </ul>" +
                    "           </header>" +
                    "           <div class=\"post__content\">" +
                    "<figure class=\"posts__thumb\">" +
                    "           <a href=\"\">\n" +
                    "               <img src=\"" + imgHeader.attr("src") + "\" alt=\"\">" +
                    "           </a>" +
                    "       </figure> </br> </br>"
                    + caption.html() +
                    body + direta +
                    "    </div>" +
                    "           </div>" +
                    "   </article>" +
                    "</div>" +
                    textHtml;

            // Loaded against the asset base URL, the same as the news page, so the bundled
            // stylesheets apply.
            webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "UTF-8", null);

        } catch (Exception e) {
            // if the page can't be parsed, show the offline error page
            if (light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");

        }
    }

    /**
     * The recap counterpart of getSpoilersDay, recording RECAPS in page and handing the download
     * to getRecapsHTML.
     */
    private void getRecaps(String url) {
        try {
            if (isConected()) {
                page = ActivePage.RECAPS;

                flLoading.setVisibility(View.VISIBLE);
                Ion.with(getApplicationContext()).load(url).asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (e == null) {
                                    getRecapsHTML(result);
                                } else {
                                    // if the download failed, use html offline
                                    if (light_mode)
                                        webView.loadUrl("file:///android_asset/error.html");
                                    else
                                        webView.loadUrl("file:///android_asset/error_dark.html");
                                }
                            }
                        });
            }
        } catch (Exception e) {

            // on any failure, use html offline
            if (light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");

        }
    }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected. For example,
     * Wi-Fi off and mobile connected gives true. When it returns false, it has already loaded the
     * themed wifi offline page into the WebView.
     */
    private boolean isConected() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            haveConnectedWifi = wifiInfo.isConnected();

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The mobile network may be missing on some devices, hence the null check before
            // isConnected.
            haveConnectedMobile = mobileInfo != null && mobileInfo.isConnected();
        }

        if (haveConnectedWifi || haveConnectedMobile)
            return true;
        else {
            // if internet off, use html offline
            if (light_mode)
                webView.loadUrl("file:///android_asset/wifi.html");
            else
                webView.loadUrl("file:///android_asset/wifi_dark.html");

            return false;
        }
    }

    /**
     * Repeats the last fetch path that started online. If page is null, nothing reloads and the
     * current content stays.
     */
    private void refreshPage(String link_detail) {
        if (page == ActivePage.RECAPS) {
            getRecaps(link_detail);
        } else if (page == ActivePage.SPOILSDAY) {
            getSpoilersDay(link_detail);
        }
    }

    @Override
    protected void onDestroy() {
        // adView stays null when loadBannerFace returned early, so destroy runs only for a banner
        // that was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Method to initialize the ad.
     */

    public void loadBannerFace() {
        // Registers a test device, then checks isShowAd. When ads are off, the container is hidden
        // and no banner is created.
        AdSettings.addTestDevice("cb432fb5-9cd1-4a3c-a605-c3466ea91f9b");
        LinearLayout adContainer = findViewById(R.id.adView);
        if(!utilities.isShowAd()){
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // Creates the Facebook Audience Network banner, 50 dp high, with the placement id from the
        // face_banner string resource.
        adView = new AdView(this, getString(R.string.face_banner), AdSize.BANNER_HEIGHT_50);

        AdRequest adRequest = new AdRequest.Builder().build();

        List<String> testDeviceIds = Arrays.asList("2C41A6994EEEC3FF8DBCCFE91E04E880");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // Sets the AdMob request configuration globally, for the whole process.
        MobileAds.setRequestConfiguration(configuration);
        // The banner is added to the container before loadAd, so the ad fills that view once it
        // loads.
        adContainer.addView(adView);
        adView.loadAd();

    }

}
