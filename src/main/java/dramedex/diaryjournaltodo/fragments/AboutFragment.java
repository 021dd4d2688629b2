package dramedex.diaryjournaltodo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;

/**
 * This fragment displays the about screen
 */
public class AboutFragment extends BaseFragment {

    //Constants to be used in className
    public static String TAG = AboutFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Not attached here; the fragment manager adds the returned view to the container itself.
        View layout = inflater.inflate(R.layout.fragment_about, container, false);
        // init casts the host to MainActivity, so this screen works only inside that activity.
        init();

        return layout;
    }

    private void init() {
        setHasOptionsMenu(true);

        // To show selected item in navigation drawer
        ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_ABOUT);
    }
}
