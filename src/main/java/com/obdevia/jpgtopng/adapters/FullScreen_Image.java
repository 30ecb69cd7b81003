/*
 * Acts as the ViewPager adapter for the viewer. instantiateItem inflates an ImageView for a
 * position, adds it to the pager and returns that same view as the page key. isViewFromObject
 * matches by identity and destroyItem removes it. The list is held by reference, so a caller that
 * changes it must notify the adapter.
 */
package com.obdevia.jpgtopng.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevia.jpgtopng.R;
import com.obdevia.jpgtopng.models.Image_Gallery;

import java.util.ArrayList;

/**
 * One page per entry of the given list, each showing the image decoded from the entry's path.
 */
public class FullScreen_Image extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Image_Gallery> list;

    public FullScreen_Image(Activity activity, ArrayList<Image_Gallery> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires full_image_item's root to be an ImageView.
        ImageView imageView = (ImageView) activity.getLayoutInflater()
                .inflate(R.layout.full_image_item, container, false);
        // Decoding runs on the main thread each time a page is made; a null result leaves the page
        // blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getFilePath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
