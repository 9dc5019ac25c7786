package mileno.beautiful.anticipazioni;

import static mileno.beautiful.anticipazioni.AppHost.currentPage;
import static mileno.beautiful.anticipazioni.AppHost.html;
import static mileno.beautiful.anticipazioni.AppHost.idleUntil;
import static mileno.beautiful.anticipazioni.AppHost.url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its Android host: starts the stand-in site, runs
 * MainActivity until its first page has arrived, and prints what the screen shows. Not a test:
 * run it by name, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        AppHost.startSite();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !html(currentPage(activity)).isEmpty() || !url(currentPage(activity)).isEmpty());

        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < MainActivity.tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + MainActivity.tabs.getTabAt(i).getText());
        }
        String html = html(currentPage(activity));
        System.out.println("WebView: " + (html.isEmpty() ? url(currentPage(activity)) : html));
    }
}
