package mileno.beautiful.anticipazioni;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import newssite.NewsSite;

/** What the tests share: the stand-in site where site_url points, and waiting for its pages. */
final class AppHost {
    private static NewsSite site;

    static String siteUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.site_url);
    }

    static void startSite() throws IOException {
        if (site != null) return;
        try {
            site = new NewsSite(Path.of("stubs/site/articles.txt"), Uri.parse(siteUrl()).getPort());
        } catch (BindException e) {
            // the stand-in site already serves there
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    /** Runs the main looper, where Ion reports, until the condition holds or ten seconds pass. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** The HTML that the app built into the WebView, or "" before it has built any. */
    static String html(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    static String url(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** The WebView of the pager's current page. */
    static WebView currentPage(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("section_number") == MainActivity.viewPager.getCurrentItem() + 1) {
                return f.getView().findViewById(R.id.webView);
            }
        }
        throw new AssertionError("no current page");
    }
}
