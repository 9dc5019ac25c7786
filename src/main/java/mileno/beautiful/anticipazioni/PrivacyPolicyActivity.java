/*
 * Shows one full-screen WebView built in code, with no layout or toolbar, and loads the privacy
 * policy page bundled in the app's assets.
 */
package mileno.beautiful.anticipazioni;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the app's privacy policy from the assets. */
public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
