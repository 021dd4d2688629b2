/*
 * Shows a pager of six drawable pages with a circle indicator and hides the action bar while
 * visible. The continue button appears only on the last page. Continue and skip both record
 * START_TUTORIAL as 1 and then call MainActivity.loadDefaultFragments.
 */
package dramedex.diaryjournaltodo.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.adapters.TutorialPagerAdapter;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.views.CirclePageIndicator;

public class TutorialFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = "TutorialFragment";
    private ViewPager mViewPager;
    private TutorialPagerAdapter mTutorialPagerAdapter;
    private CirclePageIndicator mIndicator;
    private Button mContinueButton;
    private TextView mSkipButton;
    private int[] mResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        mViewPager = view.findViewById(R.id.pager);
        mIndicator = view.findViewById(R.id.indicator);
        mContinueButton = view.findViewById(R.id.tutorial_continue);
        mSkipButton = view.findViewById(R.id.tutorial_skip);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideActionBar(true);
    }

    private void init() {
        // setButtonVisibility uses this array's length to find the last page.
        mResources = new int[]{

                R.drawable.a,
                R.drawable.b,
                R.drawable.c,
                R.drawable.d,
                R.drawable.e,
                R.drawable.f

        };
        mTutorialPagerAdapter = new TutorialPagerAdapter(getActivity(), mResources);
        mViewPager.setAdapter(mTutorialPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setButtonVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener fires only on page changes, so the first page's state is set here.
        setButtonVisibility(0);
    }

    private void setButtonVisibility(int page) {
        // Example: six drawables make page 5 the last. INVISIBLE keeps the button's space, so the
        // layout does not shift.
        if (page == mResources.length - 1) {
            mContinueButton.setVisibility(View.VISIBLE);
        } else {
            mContinueButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were found in onCreateView, which runs earlier, so these fields are set by
        // now.
        mSkipButton.setOnClickListener(this);
        mContinueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler: the stored 1 is written before MainActivity loads its
        // default fragments.
        SharedPreferenceUtils.writeInteger(START_TUTORIAL, 1);
        ((MainActivity) getActivity()).loadDefaultFragments();
    }
}
