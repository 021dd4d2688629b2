/*
 * Feeds a ViewPager one full-page, center-cropped image for each drawable id in the given array. A
 * fresh ImageView is created each time a page is instantiated and removed when the pager destroys
 * that page.
 */
package dramedex.diaryjournaltodo.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One full-page image a tutorial page.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    private Context mContext;
    private int[] mResources;

    public TutorialPagerAdapter(Context context, int[] resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view itself as the key object, so comparing identity
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mResources[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
