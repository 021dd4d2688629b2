package dramedex.diaryjournaltodo.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class TabDiaryFragment extends TabBaseFragment {

    public static String TAG = "TabUserProfileFragment";

    /**
     * Request code passed to requestPermissions and reused to choose the denial message.
     */
    private static final int REQ_PERM_WRITE_STORAGE = 111;

    private TabBaseFragment.ViewPagerAdapter mPagerAdapter;

    public TabDiaryFragment() {
        setLayoutType(R.layout.fragment_tab_diary);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers API 22 and below; on API 23 and up the gradient is not applied.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // apply gradient to the tab bar on older platforms
            applyGradient(getView().findViewById(R.id.tab_layout));
        }
        init();
    }

    private void init() {
        // The adapter must be set before setupWithViewPager so that tabs are built from its pages,
        // and setupTabIcons must run after both, since getTabAt needs those tabs to exist.
        setupViewPager(mViewPager);
        tabLayout.setupWithViewPager(mViewPager);

        boolean isWriteAllowed = hasPermission(WRITE_EXTERNAL_STORAGE);
        if (!isWriteAllowed) {
            requestPermission(WRITE_EXTERNAL_STORAGE);
        } else {
            SweetMemoriesLogs.i(" Write Permisssions given!!");
        }
        if (getArguments() != null) {
            mViewPager.setCurrentItem(1);
        }
        setupTabIcons();
        ((MainActivity) getActivity()).clearAllFragments(GoogleSignupFragment.class.getSimpleName());
    }

    private void setupTabIcons() {
        // If any step fails, for example getTabAt returning null when fewer than two tabs exist,
        // the stack trace is printed and the tabs keep their default titles.
        try {
            // assign journal and tasks tab title
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            RelativeLayout relativeLayoutJournal = (RelativeLayout)
                    mInflater.inflate(R.layout.custom_tab, tabLayout, false);
            // initialize tab title view
            TextView journalTitle = relativeLayoutJournal.findViewById(R.id.tab_title);
            journalTitle.setText(getString(R.string.tab_journal));
            tabLayout.getTabAt(0).setCustomView(journalTitle);
            // custom view used for tab titles
            RelativeLayout relativeLayoutTasks = (RelativeLayout)
                    mInflater.inflate(R.layout.custom_tab, tabLayout, false);
            // initialize tab title view
            TextView tasksTitle = relativeLayoutTasks.findViewById(R.id.tab_title);
            tasksTitle.setText(getString(R.string.tab_tasks));
            tabLayout.getTabAt(1).setCustomView(tasksTitle);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFrag(new JournalDisplayFragment());
        mPagerAdapter.addFrag(new TodoDisplayFragment());
        viewPager.setAdapter(mPagerAdapter);
    }

    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(getActivity(), perm));
    }

    private void requestPermission(String perm) {
        // When the system asks for a rationale, showRationaleMessage does nothing for this
        // permission, so no request is made on that call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perm)) {
            showRationaleMessage(perm);
        } else {
            // Only WRITE_EXTERNAL_STORAGE leads to a request; any other string is ignored.
            switch(perm) {
                case WRITE_EXTERNAL_STORAGE:
                    requestPermissions(new String[]{perm}, REQ_PERM_WRITE_STORAGE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and requestCode is ignored, so an empty array, as when
        // the dialog is cancelled, counts as a denial and shows the toast.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // do nothing
        } else {
            handlePermissionDenied(REQ_PERM_WRITE_STORAGE);
        }
    }

    private void showRationaleMessage(String perm) {
        switch (perm) {
            case WRITE_EXTERNAL_STORAGE:
                break;
        }
    }

    private void handlePermissionDenied(int requestCode) {
        // Only REQ_PERM_WRITE_STORAGE shows a toast; other codes do nothing.
        switch(requestCode) {
            case REQ_PERM_WRITE_STORAGE:
                AppUtils.showToast(getActivity(), "Write permission declined");
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).hideActionBar(false);
    }

}
