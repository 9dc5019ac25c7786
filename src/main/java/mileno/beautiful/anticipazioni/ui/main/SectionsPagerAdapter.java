/*
 * Feeds the ViewPager one PlaceholderFragment per tab title, and the title array's length fixes
 * the page count at five. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches
 * the resumed state, so work done on resume runs for the current tab alone.
 */
package mileno.beautiful.anticipazioni.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mileno.beautiful.anticipazioni.R;

/** The five pages: page N shows page N of the active list. */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2,
            R.string.tab_text_3, R.string.tab_text_4, R.string.tab_text_5};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 becomes section 1, matching the column numbers of MainActivity.uri, where
        // column 0 is unused.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
