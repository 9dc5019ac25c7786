package mileno.beautiful.anticipazioni;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mileno.beautiful.anticipazioni.ui.main.SectionsPagerAdapter;

/**
 * The start: five pages of the active list in a tabbed pager. The pages read the views, the mode
 * and the list addresses from these fields.
 */
public class MainActivity extends AppCompatActivity {
    public static boolean light_mode;
    public static boolean layout_zoom;
    public static TabLayout tabs;
    public static ViewPager viewPager;
    public static FrameLayout flLoading;
    public static LinearLayout adViewBackground;
    /** Row 1 the spoiler list, row 2 the recap list; column N is page N, for tab N. */
    public static String[][] uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        Utilities utilities = new Utilities(this);
        light_mode = utilities.getBooleanPref("light_mode", true);
        layout_zoom = utilities.getBooleanPref("layout_zoom", true);

        String site = getString(R.string.site_url);
        uri = new String[3][6];
        for (int page = 1; page <= 5; page++) {
            uri[1][page] = site + "spoiler/page/" + page + "/";
            uri[2][page] = site + "recaps/page/" + page + "/";
        }

        flLoading = findViewById(R.id.flLoading);
        adViewBackground = findViewById(R.id.adView);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);
    }
}
