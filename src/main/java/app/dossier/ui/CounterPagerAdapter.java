/*
 * Supplies a two-page pager, counter picks at position 0 and counter items at position 1, with
 * titles read from string resources. The pager gives its fragments tags of its own, so
 * instantiateItem records each page's tag by position and getFragment uses it to look up the live
 * fragment in the same FragmentManager.
 */
package app.dossier.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.nortavan.totaldominationdota.R;

import java.util.HashMap;
import java.util.Map;

import app.dialog.CounterItemPageFragment;
import app.dialog.CounterPickFragment;

public class CounterPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    FragmentManager fragmentManager;
    Map<Integer, String> fragmentTags = new HashMap<>();

    public CounterPagerAdapter(FragmentManager fm, Context context){
        super(fm);
        this.fragmentManager = fm;
        titles = new String[]{
                context.getResources().getString(R.string.gm_label_counter_picks),
                context.getResources().getString(R.string.gm_label_counter_items)
        };
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, so getItem has to handle every index below
        // its length.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the manager already holds instead of calling
        // getItem; recording the tag here covers both cases.
        Object insObj = super.instantiateItem(container, position);
        if (insObj instanceof Fragment) {
            String tag = ((Fragment) insObj).getTag();
            fragmentTags.put(position, tag);
        }
        return insObj;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0: return CounterPickFragment.newInstance(1);
            case 1:  return CounterItemPageFragment.newInstance(2);
        }
        // Reached only for positions other than 0 and 1.
        return null;
    }

    /**
     * Returns null for a position whose page has not been instantiated yet.
     */
    public Fragment getFragment(int position){
        String tag = fragmentTags.get(position);
        if(tag == null) return null;
        return fragmentManager.findFragmentByTag(tag);
    }
}
