/*
 * Wraps one activity so both screens get typed access to the private "settings" preferences file,
 * short toasts, rating and sharing intents, and the ad gates. Each getter and setter reopens the
 * file through prefs(), so the only state held here is the activity and the AdMob interstitial.
 * loadInterstitialAd creates that interstitial, and showInterstitialAd shows it and then loads a
 * new one. The gates read the static AppsConfig flags at call time, so a flag changed at runtime
 * takes effect on the next call.
 */
package mileno.beautiful.anticipazioni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Saved settings, the toast, Rate and Share, and the ad gates, for both screens. The activity is
 * only kept here: DetailActivity creates this before it has a context.
 */
public class Utilities {
    private static final String PREFS = "settings";

    private final Activity activity;
    private InterstitialAd interstitialAd;

    public Utilities(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolved on every call, so all keys from both screens share one file, and nothing touches
     * the activity's context until a setting is first used.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBooleanPref(String key, boolean value) {
        // apply writes in the background, but a read straight after still sees the new value
        // through the in-memory copy.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getIntPref(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void setIntPref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0, which isShowPopup treats as a delay that has already ended.
     */
    public long getLongPref(String key) {
        return prefs().getLong(key, 0);
    }

    public void setLongPref(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getStringPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setStringPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void rate() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Empty arguments share the app's name and its store address. */
    public void share(String subject, String text) {
        // subject and text must not be null, since isEmpty is called on both.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject.isEmpty() ? activity.getString(R.string.app_name) : subject);
        intent.putExtra(Intent.EXTRA_TEXT, text.isEmpty()
                ? "https://play.google.com/store/apps/details?id=" + activity.getPackageName() : text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Whether DetailActivity's Facebook banner shows. */
    public boolean isShowAd() {
        return !AppsConfig.IS_PRO && AppsConfig.IS_SHOW_ADS_FACE;
    }

    /** Whether the Facebook interstitial may show now: "lastclickad" holds when the delay ends. */
    public boolean isShowPopup() {
        // Suppose "lastclickad" was set to now plus a delay: this stays false until that moment
        // passes. If the key is unset it reads 0, so this is true at once unless the app is pro.
        return !AppsConfig.IS_PRO && System.currentTimeMillis() > getLongPref("lastclickad");
    }

    public void loadInterstitialAd() {
        if (!AppsConfig.IS_SHOW_ADS_ADMOB) {
            return;
        }
        // Each load builds a new object, and the previous one is dropped.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        // Returns quietly if load was never called or the ad has not arrived yet, so callers need
        // not check first.
        if (!AppsConfig.IS_SHOW_ADS_ADMOB || interstitialAd == null || !interstitialAd.isLoaded()) {
            return;
        }
        interstitialAd.show();
        // Starts the next load right after showing, so a later call can show again once that load
        // completes.
        loadInterstitialAd();
    }
}
