/*
 * Gives the tabbed screens a shared view setup. A subclass picks the layout id, and onCreateView
 * inflates it and hands its ViewPager and TabLayout to the subclass. The nested ViewPagerAdapter
 * serves a fixed list of fragments to the pager in the order they were added.
 */
package dramedex.diaryjournaltodo.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dramedex.diaryjournaltodo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tabbed screens: inflates the layout the subclass sets in its constructor and finds
 * its pager and tab bar.
 */
public class TabBaseFragment extends BaseFragment {

    protected ViewPager mViewPager;
    protected TabLayout tabLayout;
    private int mLayoutType;

    /**
     * Must be called before onCreateView, as subclasses do in their constructor.
     */
    public void setLayoutType(int layoutType) {
        mLayoutType = layoutType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mLayoutType defaults to 0, which is no resource id, hence the rule that setLayoutType
        // must run first.
        View view = inflater.inflate(mLayoutType, container, false);
        mViewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab_layout);
        return view;
    }

    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter asks for it only when the fragment
            // manager holds no fragment yet for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Does not notify the pager, so every fragment should be added before the adapter is set
         * on the ViewPager.
         */
        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
