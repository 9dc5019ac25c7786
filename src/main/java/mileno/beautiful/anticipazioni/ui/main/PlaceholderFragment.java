/*
 * Shows one tab's list of spoiler or recap articles in a WebView and sends taps on those articles
 * to DetailActivity. A load can start from four places: the PageViewModel observer, the shared
 * MainActivity tab listener, the floating menu buttons and a theme change. getSpoilerDaysList or
 * getRecapsList checks connectivity and downloads the page with Ion. The matching ...HTML method
 * then rebuilds it with Jsoup into themed markup, which the WebView loads against the asset
 * folder. The "page_active" preference picks spoilers or recaps. MainActivity's static uri table,
 * tabs, loading overlay, light_mode flag and ad background are shared state that this class reads
 * and changes.
 */
package mileno.beautiful.anticipazioni.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import mileno.beautiful.anticipazioni.AppsConfig;
import mileno.beautiful.anticipazioni.DetailActivity;
import mileno.beautiful.anticipazioni.MainActivity;
import mileno.beautiful.anticipazioni.PrivacyPolicyActivity;
import mileno.beautiful.anticipazioni.R;
import mileno.beautiful.anticipazioni.Utilities;
import mileno.beautiful.anticipazioni.databinding.FragmentMainBinding;

/**
 * Each instance keeps the section number from its arguments. The tab listener it registers,
 * however, reloads its own WebView for whichever tab is selected, so the content shown follows the
 * selected tab's text as well as the section number.
 */
public class PlaceholderFragment extends Fragment {

    // Facebook
    private final String TAG = PlaceholderFragment.class.getSimpleName();
    /**
     * Replaced by a new instance each time loadFacePopup runs, including after every dismissal, so
     * showFacePopup checks the newest one. It stays null while IS_SHOW_ADS_FACE is false.
     */
    private InterstitialAd interstitialAd;
    // end Facebook
    FloatingActionMenu fab_menu;
    /**
     * Floating menu entries that switch the whole page between the spoiler list and the recap
     * list, always starting again from the first tab.
     */
    FloatingActionButton menu_spoiler, menu_recaps;
    ImageButton zoomIn, zoomOut, zoomExit;

    /**
     * Holds the three zoom buttons. Its visibility is set from MainActivity.layout_zoom when the
     * view is built, and later by the settings item and the zoom exit button.
     */
    LinearLayout layoutSeting;

    /**
     * The constant names, taken through toString, are what the page_active preference stores and
     * what every page comparison in this class checks against.
     */
    public enum ActivePage {SPOILERS_DAYS, RECAPSLIST};
    /**
     * Cached copy of the page_active preference, holding an ActivePage name. It can lag the
     * preference until the next reread.
     */
    String pageActive;
    /**
     * One-based section number read from the arguments, or 1 when there are none. It picks the uri
     * column in the observer.
     */
    int index;

    /**
     * Single WebView that every list, error page and offline page is loaded into.
     */
    WebView webView;
    private PageViewModel pageViewModel;
    /**
     * Hex digits inserted after '#' in the link color style. "000" gives black links in light mode
     * and "FFF" white links in dark mode. It must be set before initHTML builds a page.
     */
    String light_mode_color;

    /**
     * Bundle key under which newInstance stores the section number and onCreate reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private FragmentMainBinding binding;
    /**
     * Menu saved by onCreateOptionsMenu. Item 0 is the theme toggle, whose icon the toggle branch
     * and onResume repaint.
     */
    Menu menu;
    /**
     * Created in onCreate and used for all preferences, the toast, sharing, rating and the second
     * interstitial.
     */
    Utilities utilities;
    /**
     * True only when the observer ran more than 1000 ms after its previous run, as recorded in the
     * timeCurent preference.
     */
    boolean showAdsFlag;
    private long timeCurent;
    /**
     * Kept so the next onCreateView can remove the listener added before and register a fresh one.
     */
    private TabLayout.OnTabSelectedListener tabListener;
    /**
     * Puts the section number into the arguments bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static PlaceholderFragment newInstance(int index) {

        PlaceholderFragment fragment = new PlaceholderFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider scoped to this fragment returns the same PageViewModel on later calls,
        // so the lookup repeated in onCreateView yields this instance.
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        // Passes the section number on to the shared PageViewModel before any view exists.
        pageViewModel.setIndex(index);

        // Built here, before onCreateView, because initView, the observer and the tab listener all
        // use it.
        utilities = new Utilities(getActivity());
        // The title follows the stored page choice. Any value other than SPOILERS_DAYS's name is
        // treated as recaps.
        pageActive = utilities.getStringPref("page_active", PlaceholderFragment.ActivePage.SPOILERS_DAYS.toString());
        if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString())){
            getActivity().setTitle("Beautiful News e Anticipazioni");
        }
        else {
            getActivity().setTitle("Beautiful trame puntate");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        binding = FragmentMainBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        webView = binding.webView;
        fab_menu = binding.fabMenu;
        menu_recaps = binding.menuRecaps;
        menu_spoiler = binding.menuSpoiler;
        zoomIn = binding.zoomIn;
        zoomOut = binding.zoomOut;
        zoomExit = binding.zoomExit;
        layoutSeting = binding.settingZoom;

        // Must follow the binding lookups above, since it attaches listeners to those views and
        // reads the WebView's settings.
        initView();

        // Starts loading the interstitial early, so it may be ready when the first random draw
        // asks for it.
        loadFacePopup();
        showAdsFlag = false;
        // Set On page change
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Runs whenever the PageViewModel text emits while this view's lifecycle is active. The
        // string itself is unused; the event only triggers a load for this section.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // This page's sections 1..4 map to uri columns 1..4, and any other section maps to
                // column 5. Row 1 holds the spoiler URLs and row 2 the recap URLs. Only section 1
                // rereads page_active; the other branches use the value last stored in the field.
                if(index == 1) {
                    pageActive = utilities.getStringPref("page_active", PlaceholderFragment.ActivePage.SPOILERS_DAYS.toString());
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][1]);
                    else {
                        getRecapsList(MainActivity.uri[2][1]);
                    }
                }
                else if(index == 2) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][2]);
                    else {
                        getRecapsList(MainActivity.uri[2][2]);
                    }
                }
                else if(index == 3) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][3]);
                    else {
                        getRecapsList(MainActivity.uri[2][3]);
                    }
                }
                else if(index == 4) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][4]);
                    else {
                        getRecapsList(MainActivity.uri[2][4]);
                    }
                }
                else {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][5]);
                    else {
                        getRecapsList(MainActivity.uri[2][5]);
                    }
                }

                // Ads are allowed only if more than one second has passed since the stored time.
                // For example, a run 600 ms after the previous one sets the flag false. The new
                // time is stored either way, so a burst of quick runs keeps the flag false
                // throughout.
                if (System.currentTimeMillis() > utilities.getLongPref("timeCurent") + 1000) {
                    showAdsFlag = true;

                } else {
                    showAdsFlag = false;
                }
                utilities.setLongPref("timeCurent",System.currentTimeMillis());

                int min = 0;
                int max = 100;

                Random r = new Random();

                // i1 is uniform over 0..99. A draw below ADJUST_ADS shows the interstitial held
                // here, a draw from ADJUST_ADS up to 69 asks Utilities for its interstitial, and
                // any other draw shows nothing. Here both branches also need showAdsFlag.
                int i1 = r.nextInt(max - min) + min;
                if (i1 < AppsConfig.ADJUST_ADS && showAdsFlag) {
                    Log.d("rand_11", i1 +"_"+System.currentTimeMillis());
                    showFacePopup();
                }
                else if (i1 >= AppsConfig.ADJUST_ADS && i1 < 70 && showAdsFlag) {
                        Log.d("rand_12", i1 +"_"+System.currentTimeMillis());
                        utilities.showInterstitialAd();
                }
            }
        });

        // Set on Tabs change, once for this page however often its view is made again
        MainActivity.tabs.removeOnTabSelectedListener(tabListener);
        // The listener chooses the uri column by comparing the tab text with tab_text_1..4; any
        // other text falls to column 5. It rereads page_active first, so a page switch stored just
        // before selectTab takes effect.
        MainActivity.tabs.addOnTabSelectedListener(tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageActive = utilities.getStringPref("page_active", PlaceholderFragment.ActivePage.SPOILERS_DAYS.toString());
                if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_1))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][1]);
                    else {
                        getRecapsList(MainActivity.uri[2][1]);
                    }
                }
                else  if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_2))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][2]);
                    else {
                        getRecapsList(MainActivity.uri[2][2]);
                    }
                }
                else  if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_3))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][3]);
                    else {
                        getRecapsList(MainActivity.uri[2][3]);
                    }
                }
                else  if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_4))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][4]);
                    else {
                        getRecapsList(MainActivity.uri[2][4]);
                    }
                }
                else {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][5]);
                    else {
                        getRecapsList(MainActivity.uri[2][5]);
                    }
                }
            }

            // Nothing to do here; the newly selected tab's onTabSelected performs the load.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reloads with the same mapping as onTabSelected. This is also the path taken when a
            // floating menu button selects tab 0 while tab 0 is already selected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                pageActive = utilities.getStringPref("page_active", PlaceholderFragment.ActivePage.SPOILERS_DAYS.toString());
                if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_1))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][1]);
                    else {
                        getRecapsList(MainActivity.uri[2][1]);
                    }
                }
                else  if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_2))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][2]);
                    else {
                        getRecapsList(MainActivity.uri[2][2]);
                    }
                }
                else  if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_3))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][3]);
                    else {
                        getRecapsList(MainActivity.uri[2][3]);
                    }
                }
                else  if(TextUtils.equals(tab.getText(), getString(R.string.tab_text_4))) {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][4]);
                    else {
                        getRecapsList(MainActivity.uri[2][4]);
                    }
                }
                else {
                    if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString()))
                        getSpoilerDaysList(MainActivity.uri[1][5]);
                    else {
                        getRecapsList(MainActivity.uri[2][5]);
                    }
                }
            }
        });

        // Applies the theme held in the static flag: black links and light zoom icons in light
        // mode, white links and dark icons in dark mode. The ad background becomes
        // purple_500_night in light mode and white in dark mode, the same pairing the toggle and
        // onResume use.
        if(MainActivity.light_mode){
            MainActivity.light_mode = true;
            light_mode_color = "000";
            zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_light);
            zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_light);
            zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_light);

            // adViewBackground may be null, so it is colored only when present.
            if (MainActivity.adViewBackground != null)
                MainActivity.adViewBackground.setBackgroundColor(getResources().getColor(R.color.purple_500_night));
        }
        else{
            MainActivity.light_mode = false;
            light_mode_color = "FFF";
            zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_dark);
            zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_dark);
            zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_dark);

            if (MainActivity.adViewBackground != null)
                MainActivity.adViewBackground.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The static flag decides the zoom bar's visibility at build time. Later changes go
        // through the settings item and the exit button, which also store layout_zoom.
        if(MainActivity.layout_zoom)
            layoutSeting.setVisibility(View.VISIBLE);
        else
            layoutSeting.setVisibility(View.GONE);

        // Asks Utilities to load its own interstitial, the one the ADJUST_ADS..69 branch of each
        // draw shows.
        utilities.loadInterstitialAd();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view tree isn't held through it.
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.menu_scrolling, menu);
        // Item 0's icon marks the current theme: ic_on in light mode, ic_off in dark mode.
        if(MainActivity.light_mode) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_on));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_off));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Finishes the activity but, unlike the other handled items, doesn't return early, so this
        // case also reaches the superclass call.
        if(id == android.R.id.home) {
            getActivity().finish();
        }
        else if (id == R.id.action_settings) {
            layoutSeting.setVisibility(View.VISIBLE);
            utilities.setBooleanPref("layout_zoom", true);
            return true;
        }
        else if (id == R.id.action_rate) {
            utilities.rate();
            return true;
        }
        else if (id == R.id.action_share) {
            utilities.share("","");
            return true;
        }
        else if (id == R.id.action_policy) {
            startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
            return true;
        }
        else if (id == R.id.action_exit) {
            getActivity().finish();
            return true;
        }
        else {
            // Any other item toggles between light and dark mode
            MainActivity.light_mode = utilities.getBooleanPref("light_mode", true);
            // Here the stored preference (default true), not the static flag, decides the current
            // theme. The theme is flipped and stored, the icons and ad background are repainted,
            // and refreshPage reloads the list so the new stylesheet and link color apply.
            if (MainActivity.light_mode) {
                utilities.setBooleanPref("light_mode", false);
                MainActivity.light_mode = false;
                light_mode_color = "FFF";
                zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_dark);
                zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_dark);
                zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_dark);
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_off));

                if (MainActivity.adViewBackground != null)
                    MainActivity.adViewBackground.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                utilities.setBooleanPref("light_mode", true);
                MainActivity.light_mode = true;
                light_mode_color = "000";
                zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_light);
                zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_light);
                zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_light);
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_on));

                if (MainActivity.adViewBackground != null)
                    MainActivity.adViewBackground.setBackgroundColor(getResources().getColor(R.color.purple_500_night));
            }
            refreshPage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the preference with a default of true. When it differs from the static flag, the
        // flag adopts it and the page is repainted and reloaded. When both match, resuming changes
        // nothing.
        boolean light_mode_curent = utilities.getBooleanPref("light_mode", true);
        if(MainActivity.light_mode != light_mode_curent) {
            MainActivity.light_mode = light_mode_curent;

            if(MainActivity.light_mode) {
                light_mode_color = "000";
                zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_light);
                zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_light);
                zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_light);

                if(MainActivity.adViewBackground != null)
                    MainActivity.adViewBackground.setBackgroundColor(getResources().getColor(R.color.purple_500_night));
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_on));
            }
            else {
                light_mode_color = "FFF";
                zoomIn.setBackgroundResource(R.drawable.ic_zoom_in_dark);
                zoomOut.setBackgroundResource(R.drawable.ic_zoom_out_dark);
                zoomExit.setBackgroundResource(R.drawable.ic_zoom_exit_dark);

                if(MainActivity.adViewBackground != null)
                    MainActivity.adViewBackground.setBackgroundColor(getResources().getColor(R.color.white));
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_off));
            }

            // Runs only after a theme change, so a plain resume keeps the page already loaded.
            refreshPage();
        }
    }

    ////////////////////// PRIVATE METHOD ///////////////////
    private void initView() {
        // Spoiler button: sets the title, closes the floating menu, stores the page choice,
        // selects the first tab and loads column 1 of row 1. Every tap draws for an ad without the
        // one-second gate.
        menu_spoiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageActive = utilities.getStringPref("page_active", PlaceholderFragment.ActivePage.SPOILERS_DAYS.toString());
                getActivity().setTitle("Beautiful News e Anticipazioni");
                fab_menu.close(true);
                // Stored before selectTab, so the tab callback it triggers, which rereads
                // page_active, sees the new choice.
                utilities.setStringPref("page_active", ActivePage.SPOILERS_DAYS.toString());
                MainActivity.tabs.selectTab(MainActivity.tabs.getTabAt(0));
                getSpoilerDaysList(MainActivity.uri[1][1]);

                int min = 0;
                int max = 100;

                Random r = new Random();

                int i1 = r.nextInt(max - min) + min;
                Log.d("rand_3", i1+"");
                if(i1 < AppsConfig.ADJUST_ADS) {
                    showFacePopup();
                }
                else if ((i1 >= AppsConfig.ADJUST_ADS) && (i1 < 70)) {
                    utilities.showInterstitialAd();
                }
            }
        });

        // Recap button: mirrors the spoiler button, using RECAPSLIST and the row 2 URL of column
        // 1.
        menu_recaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageActive = utilities.getStringPref("page_active", PlaceholderFragment.ActivePage.SPOILERS_DAYS.toString());
                getActivity().setTitle("Beautiful Trame puntate");
                fab_menu.close(true);
                utilities.setStringPref("page_active", ActivePage.RECAPSLIST.toString());
                // Selecting tab 0 can fire the shared tab listener, which loads the same list
                // again on its own.
                MainActivity.tabs.selectTab(MainActivity.tabs.getTabAt(0));
                getRecapsList(MainActivity.uri[2][1]);

                int min = 0;
                int max = 100;

                Random r = new Random();
                int i1 = r.nextInt(max - min) + min;
                Log.d("rand_4", i1+"");
                if(i1 < AppsConfig.ADJUST_ADS) {
                    showFacePopup();
                }
                else if ((i1 >= AppsConfig.ADJUST_ADS) && (i1 < 70)) {
                    utilities.showInterstitialAd();
                }
            }
        });

        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text zoom is a percentage. Each tap moves it by one point, for example 100 to
                // 101, and stores it so initView restores it on the next view.
                int currentZoom = webView.getSettings().getTextZoom() + 1;
                webView.getSettings().setTextZoom(currentZoom);
                utilities.setIntPref("zoom",currentZoom);
            }
        });

        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as zoom in but one point down, for example 100 to 99, stored the same way.
                int currentZoom = webView.getSettings().getTextZoom() - 1;
                webView.getSettings().setTextZoom(currentZoom);
                utilities.setIntPref("zoom",currentZoom);
            }
        });

        // Hides the zoom bar and clears layout_zoom. The settings menu item shows the bar again.
        zoomExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSeting.setVisibility(View.GONE);
                utilities.toast("You just exit setting Font size\nYou can open in menu Setting");
                utilities.setBooleanPref("layout_zoom", false);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // A stored zoom of 0 means none was saved yet. In that case the WebView's current text
        // zoom (100 by default) is saved and used; otherwise the saved percentage is applied.
        int currentZoom = utilities.getIntPref("zoom", 0);
        if (currentZoom == 0) {
            utilities.setIntPref("zoom", webView.getSettings().getTextZoom());
            currentZoom = webView.getSettings().getTextZoom();
        }
        webView.getSettings().setTextZoom(currentZoom);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            // Generated links carry a marker suffix telling which screen opens them
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links built by the ...HTML methods end in a marker. The text before the marker
                // is the article address, and the marker name becomes the detail type. For
                // example, "a/b[RECAPS]" opens DetailActivity with "a/b" and "RECAPS", then draws
                // for an ad.
                if (url.contains("[RECAPS]")) {
                    url = url.substring(0, url.indexOf("[RECAPS]"));

                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("Open Link Detail", url);
                    intent.putExtra("Type Link Detail", "RECAPS");
                    startActivity(intent);

                    int min = 0;
                    int max = 100;

                    Random r = new Random();
                    int i1 = r.nextInt(max - min) + min;
                    Log.d("rand_5", i1+"");
                    if(i1 < AppsConfig.ADJUST_ADS) {
                        showFacePopup();
                    }
                    else if ((i1 >= AppsConfig.ADJUST_ADS) && (i1 < 70)) {
                        utilities.showInterstitialAd();
                    }
                }
                // Same handling for spoiler links, with type SPOILERSDAY and its own ad draw.
                if (url.contains("[SPOILERSDAY]")) {
                    url = url.substring(0, url.indexOf("[SPOILERSDAY]"));

                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("Open Link Detail", url);
                    intent.putExtra("Type Link Detail", "SPOILERSDAY");
                    startActivity(intent);

                    int min = 0;
                    int max = 100;

                    Random r = new Random();
                    int i1 = r.nextInt(max - min) + min;
                    Log.d("rand_6", i1+"");
                    if(i1 < AppsConfig.ADJUST_ADS) {
                        showFacePopup();
                    }
                    else if ((i1 >= AppsConfig.ADJUST_ADS) && (i1 < 70)) {
                        utilities.showInterstitialAd();
                    }
                }
                // [POLICY] links are handed to whatever app handles ACTION_VIEW for the trimmed
                // address, instead of DetailActivity.
                if (url.contains("[POLICY]")) {
                    url = url.substring(0, url.indexOf("[POLICY]"));

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                }

                // Returning true for every url stops the WebView from navigating by itself, so a
                // link with no marker does nothing.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading overlay after any page finishes, including the error and
                // offline pages.
                MainActivity.flLoading.setVisibility(View.GONE);
            }

        });

        // View.setOnScrollChangeListener exists only from API 23, so older devices get no scroll
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Action on scroll changed
                    Log.d("scrollX", "scrollX: " + scrollX + ", scrollY: " + scrollY + ", oldScrollX:" + oldScrollX + ", oldScrollY:" + oldScrollY);
                    // Vertical scrolling closes an open floating menu. Any scroll also hides the
                    // loading overlay if it is still visible.
                    if(scrollY != oldScrollY) {
                        if(fab_menu.isOpened()) {
                            fab_menu.close(true);
                        }
                    }
                    if(MainActivity.flLoading.getVisibility() == View.VISIBLE)
                        MainActivity.flLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    ////////////////////// JSOUP COMMAND ///////////////////
    private String initHTML() {
        // The fixed seed 0 makes the html id the same number on every call.
        Random random = new Random(0);
        String html = "";
        // The two variants differ only in the theme stylesheet. Relative stylesheet paths resolve
        // against the asset base URL given to loadDataWithBaseURL. The markup ends inside the open
        // row div, where the article cards are appended.
        if(MainActivity.light_mode) {
            html = "" +
                    "<!DOCTYPE html>\n" +
                    "<html id='"+random.nextInt()+"'>\n" +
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
        } else {
            html = "" +
                    "<!DOCTYPE html>\n" +
                    "<html id='"+random.nextInt()+"'>\n" +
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
        return html;
    }

    /**
     * Turns a fetched archive page into card markup. It takes the first
     * div.post-listing.archive-box and makes one card per article inside it, in document order.
     * Any exception replaces the whole page with the themed error page, so one bad article
     * discards every card. A missing container, or a card without a title, entry, image or link,
     * makes selectFirst return null and leads to such an exception.
     */
    private void getSpoilerDaysListHTML(String wp) {
        try {

            String html = "";
            String main = initHTML();
            // Jsoup.parse accepts loose real-world markup, so a malformed page still parses and
            // only fails later if the expected elements are absent.
            Document doc = Jsoup.parse(wp);
            Element asset = doc.selectFirst("div.post-listing.archive-box");

            for (Element item : asset.getElementsByTag("article")) {
                Element title = item.selectFirst("h2.post-box-title");
                Element desc = item.selectFirst("div.entry");
                Element image = item.selectFirst("img");
                Element link = item.selectFirst("a");

                // Swaps the thumbnail size. A src of "pic-310x165.jpg" splits to "pic-" and then
                // gets "660x330.jpg" appended, giving "pic-660x330.jpg". A src without "310x165"
                // keeps its full text and gets the same suffix.
                String imageLink = image.attr("src");
                imageLink = imageLink.split("310x165")[0];

                // Cuts the excerpt at the read-more text. "Some text Leggi tutto" becomes "Some
                // text ".
                String contentFixed = desc.text().split("Leggi tutto")[0];
                // Titles, excerpts and addresses pass through htmlEncode so quotes and angle
                // brackets stay text. The marker is added after encoding, so
                // shouldOverrideUrlLoading finds it unchanged.
                html += "" +
                        "<div class=\"post-list__item\">" +
                        "   <div class=\"posts__item posts__item--card posts__item--category-1 card card--block\">" +
                        "       <figure class=\"posts__thumb\">" +
                        "           <a href=\""+TextUtils.htmlEncode(link.attr("href"))+"[SPOILERSDAY]\">\n" +
                        "               <img src=\""+TextUtils.htmlEncode(imageLink)+"660x330.jpg\" alt=\"\">" +
                        "           </a>" +
                        "       </figure>" +
                        "       <div class=\"posts__inner\">" +
                        "           <div class=\"card__content\">" +
                        "               <h6 class=\"posts__title\">" +
                        "                   <a href=\""+TextUtils.htmlEncode(link.attr("href"))+"[SPOILERSDAY]\">"+TextUtils.htmlEncode(title.text())+"</a>" +
                        "               </h6>" +
                        "               <div class=\"post__content\">"+TextUtils.htmlEncode(contentFixed)+"" +
                        "               </div>" +
                        "           </div>" +
                        "       </div>" +
                        "   </div>" +
                        "</div>";
            }

            // Closing tags follow the cards, then finishHTML ends the document.
            html = main + html
                    + "   </div>" +
                    "</div>";

            html += finishHTML();

            // The asset base URL lets bootstrap.css and the theme stylesheet load from the app's
            // assets.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            if(MainActivity.light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");
        }
    }

    /**
     * Loads the spoiler list for one URL. With no network, isConected shows the offline page
     * itself and nothing is fetched. Otherwise the loading overlay appears and Ion fetches the
     * page as a string asynchronously. On success the HTML builder renders it, on failure the
     * themed error page loads, and onPageFinished then hides the overlay.
     */
    private void getSpoilerDaysList(String url) {
        try {
            if(isConected()) {

                MainActivity.flLoading.setVisibility(View.VISIBLE);
                Ion.with(getActivity())
                        .load(url)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String wp) {
                                // A null exception means the download succeeded and wp holds the
                                // page body.
                                if (e == null) {
                                    getSpoilerDaysListHTML(wp);
                                } else {
                                    if(MainActivity.light_mode)
                                        webView.loadUrl("file:///android_asset/error.html");
                                    else
                                        webView.loadUrl("file:///android_asset/error_dark.html");
                                }
                            }
                        });
            }
        } catch (Exception e) {
            if(MainActivity.light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");
        }
    }

    /**
     * Same as getSpoilerDaysListHTML except that links carry the [RECAPS] marker, so taps open
     * DetailActivity as a recap.
     */
    private void getRecapsListHTML(String wp) {
        try {
            String html = "";
            String main = initHTML();
            Document doc = Jsoup.parse(wp);
            Element asset = doc.selectFirst("div.post-listing.archive-box");



            for (Element item : asset.getElementsByTag("article")) {
                Element title = item.selectFirst("h2.post-box-title");
                Element desc = item.selectFirst("div.entry");
                Element image = item.selectFirst("img");
                Element link = item.selectFirst("a");

                String imageLink = image.attr("src");
                imageLink = imageLink.split("310x165")[0];

                String contentFixed = desc.text().split("Leggi tutto")[0];
                html += "" +
                        "<div class=\"post-list__item\">" +
                        "   <div class=\"posts__item posts__item--card posts__item--category-1 card card--block\">" +
                        "       <figure class=\"posts__thumb\">" +
                        "           <a href=\""+TextUtils.htmlEncode(link.attr("href"))+"[RECAPS]\">\n" +
                        "               <img src=\""+TextUtils.htmlEncode(imageLink)+"660x330.jpg\" alt=\"\">" +
                        "           </a>" +
                        "       </figure>" +
                        "       <div class=\"posts__inner\">" +
                        "           <div class=\"card__content\">" +
                        "               <h6 class=\"posts__title\">" +
                        "                   <a href=\""+TextUtils.htmlEncode(link.attr("href"))+"[RECAPS]\">"+TextUtils.htmlEncode(title.text())+"</a>" +
                        "               </h6>" +
                        "               <div class=\"post__content\">"+TextUtils.htmlEncode(contentFixed)+"" +
                        "               </div>" +
                        "           </div>" +
                        "       </div>" +
                        "   </div>" +
                        "</div>";
            }

            html = main + html
                    + "   </div>" +
                    "</div>";

            html += finishHTML();

            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            if(MainActivity.light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");
        }
    }

    /**
     * Recap counterpart of getSpoilerDaysList; it renders through getRecapsListHTML and uses the
     * same offline and error pages.
     */
    private void getRecapsList(String url) {
        try {
            if(isConected()) {
                MainActivity.flLoading.setVisibility(View.VISIBLE);
                Ion.with(getActivity())
                        .load(url)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String wp) {
                                if (e == null) {
                                    getRecapsListHTML(wp);
                                } else {
                                    if(MainActivity.light_mode)
                                        webView.loadUrl("file:///android_asset/error.html");
                                    else
                                        webView.loadUrl("file:///android_asset/error_dark.html");
                                }
                            }
                        });
            }
        } catch (Exception e) {
            if(MainActivity.light_mode)
                webView.loadUrl("file:///android_asset/error.html");
            else
                webView.loadUrl("file:///android_asset/error_dark.html");
        }
    }

    /**
     * Appended after the cards: a spacer div, closing div tags, then the end of body and html.
     */
    private String finishHTML() {
        return "" +
                "                </div>" +
                "               <div class=\"spacer\"></div>" +
                "           </div>" +
                "       </div>" +
                "   </div>" +
                "</body></html>";
    }

    /**
     * Reloads the current list after a theme change. The selected tab position plus one picks the
     * uri column, so the first tab (position 0) reads column 1 and the third reads column 3. With
     * no tab selected TabLayout returns -1, and column 0 is read. Each refresh also draws for an
     * ad without the time gate.
     */
    private void refreshPage() {
        pageActive = utilities.getStringPref("page_active", ActivePage.SPOILERS_DAYS.toString());
        if(pageActive.equals(ActivePage.SPOILERS_DAYS.toString())) {
            getSpoilerDaysList(MainActivity.uri[1][MainActivity.tabs.getSelectedTabPosition() + 1]);
            int min = 0;
            int max = 100;

            Random r = new Random();
            int i1 = r.nextInt(max - min) + min;
            Log.d("rand_7", i1+"");
            if(i1 < AppsConfig.ADJUST_ADS) {
                showFacePopup();
            }
            else if ((i1 >= AppsConfig.ADJUST_ADS) && (i1 < 70)) {
                utilities.showInterstitialAd();
            }
        }
        else {
            getRecapsList(MainActivity.uri[2][MainActivity.tabs.getSelectedTabPosition() + 1]);
            int min = 0;
            int max = 100;

            Random r = new Random();
            int i1 = r.nextInt(max - min) + min;
            Log.d("rand_8", i1+"");
            if(i1 < AppsConfig.ADJUST_ADS) {
                showFacePopup();
            }
            else if ((i1 >= AppsConfig.ADJUST_ADS) && (i1 < 70)) {
                utilities.showInterstitialAd();
            }
        }
    }

    /**
     * Counts the device as online when either the Wi-Fi or the mobile network reports connected.
     * When neither does, or the service is missing, it loads the themed offline page into the
     * WebView before returning false.
     */
    private boolean isConected() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            connected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnected())
                connected = true;
        }
        if (!connected) {
            if(MainActivity.light_mode)
                webView.loadUrl("file:///android_asset/wifi.html");
            else
                webView.loadUrl("file:///android_asset/wifi_dark.html");
        }
        return connected;
    }

    ////////////////////// ADS COMMAND ///////////////////
    private void loadFacePopup() {

        // With face ads switched off nothing is created, and showFacePopup returns early for the
        // same flag.
        if (!AppsConfig.IS_SHOW_ADS_FACE) {
            return;
        }
        // Uses the placement id from the face_interstitial string resource. The listener below
        // only logs, except on dismissal.
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.face_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            // A dismissal loads a fresh ad into the field and stores, under lastclickad, a time
            // TIME_SHOW_ADS later than now.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                loadFacePopup();
                utilities.setLongPref("lastclickad", System.currentTimeMillis() + AppsConfig.TIME_SHOW_ADS);
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad is Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // Loading is asynchronous. showFacePopup checks isAdLoaded first, so a draw that comes
        // before loading ends shows nothing.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    /**
     * Shows the interstitial only when face ads are on, one is loaded and still valid, and
     * Utilities' isShowPopup allows it. Any failed check returns without effect.
     */
    private void showFacePopup() {
        if (!AppsConfig.IS_SHOW_ADS_FACE) {
            return;
        }
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        if (!utilities.isShowPopup()) {
            return;
        }
        interstitialAd.show();
    }
}
