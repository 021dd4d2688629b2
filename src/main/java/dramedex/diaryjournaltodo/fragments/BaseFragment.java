package dramedex.diaryjournaltodo.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.callbacks.BackPressCallbacks;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * This class is the base class for all fragments contains the methods used by many of the fragments

 */
public class BaseFragment extends Fragment implements AppConstants, DatabaseConstants, BackPressCallbacks {
    //database  object
    public DatabaseAdapter dbAdapter;
    /**
     * Created on the first addSubscription; stays null if none is ever added, which onDestroyView
     * checks.
     */
    private List<Subscription> subscriptions;

    //Number of times the full screen ad was counted
    private int interstitialAdCount = 0;


    /**
     * Setting the initial height of list view to zero so that we will get exact height after measuring the view
     *
     * @param listView list view to set initial height
     */
    public void setInitialHeightListView(ListView listView) {
        ViewGroup.LayoutParams layoutParams;

        layoutParams = listView.getLayoutParams();
        layoutParams.height = 0; // Setting the initial height to zero
        listView.setLayoutParams(layoutParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //As there is no sub menus in base class so set it false
        setHasOptionsMenu(false);
        // Subclasses must call super.onCreateView so dbAdapter exists before they query it.
        dbAdapter = new DatabaseAdapter(getActivity(), DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);

        // The base class inflates nothing, so subclasses inflate and return their own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This function is for cancel the subscriptions after the view is destroyed
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribed subscriptions stay in the list, which lives as long as the fragment, not
        // just its view.
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * This function is for adding a subscription to list of subscriptions
     *
     * @param subscription
     */
    public boolean addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();


        }
        // ArrayList.add always returns true, so callers always get true here.
        return subscriptions.add(subscription);
    }


    /**
     * This method hides the keyboard when the corresponding fragment is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        // The activity is still attached during onPause, so the context cast inside hideKeyboard
        // holds.
        hideKeyboard(getActivity());

    }


    /**
     * This method is called when the corresponding fragment resumed
     */
    public void onResume() {
        // Hands this fragment to MainActivity as the back-press callback on every resume.
        super.onResume();
        ((MainActivity) getActivity()).setmBackPressCallbacks(this);
    }


    /**
     * This method is used for loading the fragments and it calls method in MainActivity for doing so
     *
     * @param flag FRAGMENT_ADD or FRAGMENT_REPLACE
     * @param fragment
     * @param tag
     * @param bundle
     * @param addToBackStack
     * @param replace
     */
    public void loadFragment(int flag, Fragment fragment, String tag, Bundle bundle, boolean addToBackStack, boolean replace) {
        ((MainActivity) getActivity()).loadFragment(flag, fragment, tag, bundle, addToBackStack, replace);
    }


    /**
     * This method is called to hide the keyboard
     *
     * @param context
     */
    public void hideKeyboard(Context context) {
        // The context must be an Activity; the cast below throws for any other context.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //check if no view has focus:
        View v = ((Activity) context).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * This method is used to clear all the fragments to base fragment
     *
     * @param tag
     */
    public void clearAllFragments(String tag) {
        ((MainActivity) getActivity()).clearAllFragments(tag);
    }


    /**
     * This method clears the fragment back stack
     */
    public void clearBackStack() {
        ((MainActivity) getActivity()).clearBackStack();
    }


    /**
     * This method is used to write the name and email to shared preferences
     *
     * @param name
     * @param email
     */
    public void saveUserDetails(String name, String email) {
        // CalendarDisplayFragment compares the "sEmail" value with each note's LoginId, so both
        // keys must stay unchanged.
        SharedPreferenceUtils.writeString(PreferenceConstants.USER_NAME, name);
        SharedPreferenceUtils.writeString(PreferenceConstants.USER_MAIL, email);
    }


    /**
     * This method is used to pop the current fragment from back stack
     */
    public void popFragment() {
        // Can run after the fragment is detached; there is then no manager to pop from.
        if (getActivity() == null) {
            return;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm != null) {
            // Pops synchronously, so the previous fragment is back before this method returns.
            fm.popBackStackImmediate();
        }
    }


    /**
     * This method is used to hide action bar
     *
     * @param hide
     */
    public void hideActionBar(boolean hide) {
        ((MainActivity) getActivity()).hideActionBar(hide);
    }


    /**
     * This method is  used to handle views when no records to display
     *
     * @param isRecords
     * @param textView
     * @param listView
     */
    public void noRecords(boolean isRecords, TextView textView, ListView listView) {
        // True shows the text view and hides the list; false does the reverse. INVISIBLE keeps the
        // hidden view's space in the layout.
        if (isRecords) {
            textView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);

        } else {
            listView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * This method clears the menu items and sets as specific menu items when the base fragment is called
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by the activity or a previous fragment, so only the
        // empty menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);


    }


    /**
     * This method prepares the options menu using the default behaviour
     *
     * @param menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);


    }

    @Override
    public void onBackPressCallback() {
        // The default back press pops this fragment; subclasses that override it call super to
        // keep that behaviour.
        popFragment();
        SweetMemoriesLogs.i("Base Fragment");
    }

    /**
     * This method is used to change the background gradient of the application
     *
     * @param view
     */
    public void applyGradient(View view) {
        GradientDrawable gdDefault = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF56A68D, 0xFF295E7C, 0xFF303A70});
        gdDefault.setCornerRadius(0f);
        // Radial gradient centred at the middle of the top edge, with a 775 px radius, so the
        // colours spread downward.
        gdDefault.setGradientRadius(775);
        gdDefault.setGradientCenter(0.5f, 0.0f);
        gdDefault.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        view.setBackgroundDrawable(gdDefault);


    }

    /**
     * This method is used to calculate the number of times the full screen ad is displayed
     */
    public void incrementFullScreenAdCount() {
        // A stored -99 stops counting. Any other value is read, incremented and written back; for
        // example, 4 becomes 5.
        if (SharedPreferenceUtils.readInteger(FULL_SCREEN_AD_COUNT) != -99) {
            interstitialAdCount = SharedPreferenceUtils.readInteger(FULL_SCREEN_AD_COUNT);
            interstitialAdCount++;
            SharedPreferenceUtils.writeInteger(FULL_SCREEN_AD_COUNT, interstitialAdCount);
        }
    }
}
