/*
 * Fills a grid with every file in the app's folder under the public Pictures directory. Tapping a
 * cell opens that image in a zoomable overlay and hides the action bar. A share button in the
 * overlay sends the shown file through a chooser. onActivityCreated first wires up views, the ad
 * request and listeners, then loads the ad, then lists the images. If no image is found, the
 * fragment removes itself.
 */
package dramedex.diaryjournaltodo.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.adapters.ImageAdapter;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

public class DiaryAppImagesFragment extends BaseFragment {


    /**
     * The overlay's visibility records whether an image is open full screen. Its tag holds the
     * path of the shown image, which the share button reads.
     */
    private FrameLayout fullScreenLayout;
    private ImageViewTouch fullScreenView;

    private GridView gridview;
    private ImageAdapter myImageAdapter;
    //Ads
    private AdView mAdView;
    private AdRequest adRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_grid_view_images, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // Runs after init, because init assigns both mAdView and adRequest.
        mAdView.loadAd(adRequest);
        loadImages();
    }

    @Override
    public void onBackPressCallback() {
        SweetMemoriesLogs.i("backpress");
        // With an image open, back only closes the overlay and restores the action bar. A second
        // press reaches BaseFragment, which pops the fragment.
        if (fullScreenLayout.getVisibility() == View.VISIBLE) {
            hideActionBar(false);
            fullScreenLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressCallback();
        }
    }

    private void init() {
        gridview = getView().findViewById(R.id.gridview);
        fullScreenLayout = getView().findViewById(R.id.fullScreenLayout);
        fullScreenView = getView().findViewById(R.id.fullScreenView);
        fullScreenLayout.setVisibility(View.GONE);

        //Ads
        mAdView = getView().findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();


        getView().findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareImageIntent = new Intent(Intent.ACTION_SEND);

                // The authority must match a FileProvider declared for this package, otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                        new File(fullScreenLayout.getTag().toString()));
                shareImageIntent.setData(uri);

                // setType clears the data URI set just above, so the receiving app gets the image
                // through EXTRA_STREAM.
                shareImageIntent.setType("image/png");
                shareImageIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareImageIntent, "Share Via"));


            }
        });

        myImageAdapter = new ImageAdapter(getActivity());


        gridview.setAdapter(myImageAdapter);


        ((MainActivity) getActivity()).setActionBarTitle("Images", 1);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                hideActionBar(true);
                fullScreenLayout.setVisibility(View.VISIBLE);
                // Stores the path on the overlay so that the share button can send this same file.
                fullScreenLayout.setTag(myImageAdapter.getImagePath(position));

                SweetMemoriesLogs.i("selected iamge path: " + myImageAdapter.getImagePath(position));
                Glide.with(fullScreenView.getContext())
                        .load(myImageAdapter.getImagePath(position))
                        .into(fullScreenView);

            }
        });


    }


    private void loadImages() {

        // APP_TAG names the subfolder inside the public Pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_TAG);
        try {
            // listFiles returns null when the folder is missing or unreadable. The loop then
            // throws, the catch logs it, and the adapter stays empty. Every entry is added without
            // checking its file type.
            File[] f = file.listFiles();
            for (File image : f) {
                myImageAdapter.add(image.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty grid removes this fragment. The commit runs asynchronously, after this method
        // returns.
        if (myImageAdapter.getCount() == 0) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }

    }
}
