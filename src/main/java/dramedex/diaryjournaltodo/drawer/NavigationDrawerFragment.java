/*
 * Shows the navigation drawer, building its list from two resource arrays. A tap reported back
 * through onNavigationDrawerItemSelected closes the drawer, highlights the row and loads the
 * matching screen. The host activity must be MainActivity, and setup must run after the view
 * exists and before openDrawer, closeDrawer, showDrawerToggle or a configuration change, since
 * those use the layout and toggle it stores. Each time the drawer opens, it refreshes the user
 * name and mail from shared preferences and asks the activity to save the journal.
 */
package dramedex.diaryjournaltodo.drawer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.fragments.AboutFragment;
import dramedex.diaryjournaltodo.fragments.BaseFragment;
import dramedex.diaryjournaltodo.fragments.CalendarDisplayFragment;
import dramedex.diaryjournaltodo.fragments.DiaryAppImagesFragment;
import dramedex.diaryjournaltodo.fragments.GoogleSignupFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;
import dramedex.diaryjournaltodo.model.NavigationItem;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends BaseFragment implements NavigationDrawerCallbacks, AppConstants {


    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;

    private RecyclerView mDrawerList;

    private View mFragmentContainerView;

    /**
     * Last section that loaded a screen, starting at 0; the rate item restores the highlight to
     * it.
     */
    int drawerPreviousSelectedPos = 0;
    private TextView userNameTV, userMailIdTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerList = view.findViewById(R.id.drawerList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mDrawerList.setLayoutManager(llm);
        // The list's own size does not depend on its rows, which lets RecyclerView skip a full
        // relayout when items change.
        mDrawerList.setHasFixedSize(true);

        List<NavigationItem> navigationItems = getMenu();
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(navigationItems);
        // The adapter reports taps to this fragment, which acts as both the drawer and its own
        // callback.
        adapter.setNavigationDrawerCallbacks(this);
        mDrawerList.setAdapter(adapter);

        userNameTV = view.findViewById(R.id.navigation_drawer_account_information_display_name);
        userMailIdTv = view.findViewById(R.id.navigation_drawer_account_information_email);

        return view;
    }

    /**
     * Called on each drawer open; any exception is printed and leaves the old text in place.
     */
    private void setActText() {
        try {
            hideKeyboard(getActivity());
            userNameTV.setText(SharedPreferenceUtils.readString(PreferenceConstants.USER_NAME));
            userMailIdTv.setText(SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    /**
     * Only swaps the field; the toggle registered with the DrawerLayout in setup stays its
     * listener.
     */
    public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) {
        this.mActionBarDrawerToggle = actionBarDrawerToggle;
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED also stops the drawer from being swiped open. In both branches,
     * syncState redraws the toolbar icon after the indicator change.
     */
    public void showDrawerToggle(boolean isEnable) {
        if (isEnable) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            mActionBarDrawerToggle.syncState();
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            mActionBarDrawerToggle.syncState();
        }
    }

    /**
     * Wires the toggle to the toolbar and drawer; fragmentId names the view that openDrawer and
     * closeDrawer move.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.myPrimaryDarkColor));
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached, when getActivity() is
                // null, so the menu refresh is skipped then.
                if (!isAdded())
                    return;
                refreshOptions();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Runs before the isAdded check; any exception inside it is caught there.
                setActText();
                if (!isAdded())
                    return;
                refreshOptions();
                ((MainActivity) getActivity()).saveJournal();
            }
        };
        // Posted so syncState runs after the layout pass, when the drawer's open or closed state
        // is known and the indicator can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }


    private void refreshOptions() {
        // invalidateOptionsMenu exists from API 11 (Honeycomb); it makes the activity rebuild its
        // options menu for the new drawer state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getActivity().invalidateOptionsMenu();
    }

    public void openDrawer() {
        hideKeyboard(getActivity());
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Pairs the i-th title of R.array.sections with the i-th icon of R.array.sections_icons, so
     * both arrays must list items in the same order and the icon array must be at least as long.
     * recycle() gives the TypedArray back, so it must not be read afterwards.
     */
    public List<NavigationItem> getMenu() {
        List<NavigationItem> menu = new ArrayList<>();
        Resources res = getResources();
        String[] sectionText = res.getStringArray(R.array.sections);
        TypedArray sectionIcons = res.obtainTypedArray(R.array.sections_icons);
        for (int i = 0; i < sectionText.length; i++) {
            menu.add(new NavigationItem(sectionText[i], sectionIcons.getDrawable(i)));
        }
        sectionIcons.recycle();
        return menu;
    }

    /**
     * The null check allows a selection before setup. The adapter cast assumes the list still
     * holds the NavigationDrawerAdapter set in onCreateView.
     */
    public void selectItem(int position) {
        if (mDrawerLayout != null)
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        if (mCallbacks != null)
            mCallbacks.onNavigationDrawerItemSelected(position);
        ((NavigationDrawerAdapter) mDrawerList.getAdapter()).selectPosition(position);
    }

    public boolean isDrawerOpen() {
        // False when setup has not run yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator after a rotation; setup must have created the
        // toggle first.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Pops back to and including the back stack entry named TabDiaryFragment.TAG before the
        // home tabs are added again; if no entry has that name, nothing is popped.
        if (position == DrawerItems.INDEX_HOME) {
            getActivity().getSupportFragmentManager().popBackStackImmediate(TabDiaryFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        selectItem(position);
        // selectItem closes the drawer and moves the highlight first, then onSectionAttached loads
        // the screen.
        onSectionAttached(position);
    }

    /**
     * Removes every fragment the manager holds in a single transaction, then pops the back stack
     * down to one entry. It returns at once when the fragment has no activity.
     */
    public void clearVisibleFragments() {
        try {
            if (getActivity() == null) return;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment frag : fragments) {
                    ft.remove(frag);
                }
                // commit only schedules the removal, while the pops in clearBackStack run
                // immediately.
                ft.commit();
                clearBackStack(fm);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void clearBackStack(FragmentManager fm) {
        // Pops one entry at a time until exactly one is left.
        while (fm.getBackStackEntryCount() != 1) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Positions: 0 diary tabs, 1 calendar, 2 diary tabs with an empty bundle, 3 rate dialog, 4
     * images, 5 about, 6 logout.
     */
    public void onSectionAttached(int number) {
        // There is no default branch, so a position outside these cases changes nothing.
        switch (number) {
            case DrawerItems.INDEX_HOME:
                loadFragment(FRAGMENT_ADD, new TabDiaryFragment(),
                        TabDiaryFragment.TAG, null, true, true);
                ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_HOME);
                drawerPreviousSelectedPos = DrawerItems.INDEX_HOME;
                break;
            case DrawerItems.INDEX_CALENDAR:
                loadFragment(FRAGMENT_REPLACE, new CalendarDisplayFragment(),
                        CalendarDisplayFragment.TAG, null, true, true);
                ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_CALENDAR);
                drawerPreviousSelectedPos = DrawerItems.INDEX_CALENDAR;
                break;
            case DrawerItems.INDEX_TODO:
                // Same screen as home, told apart only by the non-null Bundle passed to
                // loadFragment.
                loadFragment(FRAGMENT_ADD, new TabDiaryFragment(),
                        TabDiaryFragment.TAG, new Bundle(), true, true);
                ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_TODO);
                drawerPreviousSelectedPos = DrawerItems.INDEX_TODO;
                break;
            // The rate prompt is only a dialog, so the highlight returns to the last real section.
            case DrawerItems.INDEX_RATE:
                ((MainActivity) getActivity()).showRateDialog();
                ((MainActivity) getActivity()).setDrawerSelectedItemPosition(drawerPreviousSelectedPos);
                break;
            // Tagged with the class's simple name, as the sign-up screen below is.
            case DrawerItems.INDEX_IMAGES:
                loadFragment(FRAGMENT_REPLACE, new DiaryAppImagesFragment(),
                        DiaryAppImagesFragment.class.getSimpleName(), null, true, true);
                ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_IMAGES);
                drawerPreviousSelectedPos = DrawerItems.INDEX_IMAGES;
                break;
            case DrawerItems.INDEX_ABOUT:
                loadFragment(FRAGMENT_REPLACE, new AboutFragment(),
                        AboutFragment.TAG, null, true, true);
                ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_ABOUT);
                drawerPreviousSelectedPos = DrawerItems.INDEX_ABOUT;
                break;
            case DrawerItems.INDEX_LOGOUT:
                // Clears the stored user details with empty strings before showing the sign-up
                // screen; the highlight and drawerPreviousSelectedPos stay unchanged.
                saveUserDetails("", "");
                AppUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.logout));
                // The last argument is false here, unlike every other section.
                loadFragment(FRAGMENT_REPLACE, new GoogleSignupFragment(),
                        GoogleSignupFragment.class.getSimpleName(), null, true, false);
                break;
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Only replaces the field; the toggle from setup stays registered as listener on the earlier
     * layout.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }
}
