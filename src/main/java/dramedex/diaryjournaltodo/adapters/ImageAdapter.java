/*
 * Shows a grid of image files, one cropped thumbnail per stored path, with Glide loading each file
 * into its cell. Paths are appended with add and read back by position through getImagePath or
 * getItem, and the grid recycles the ImageViews between cells.
 */
package dramedex.diaryjournaltodo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dramedex.diaryjournaltodo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image files: a thumbnail cell a path, loaded through Glide.
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so after adding, the caller must call it for the grid to
     * show the new paths.
     */
    public void add(String path) {
        imagePaths.add(path);
    }

    public String getImagePath(int position) {
        return imagePaths.get(position);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; because paths are only ever appended, a path keeps the
        // same id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_width),
                    context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_height)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // Loading into a recycled view replaces any request still pending on it, so a reused cell
        // does not end up showing the previous path's image.
        Glide.with(context).load(new File(imagePaths.get(position))).centerCrop().into(imageView);
        return imageView;
    }
}
