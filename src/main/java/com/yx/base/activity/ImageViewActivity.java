/*
 * Shows a list of image URLs as swipeable, zoomable pages with an optional "current/total"
 * counter. The static look overloads wrap their arguments into a list and all end in one launcher,
 * which passes the list, a 1-based start index and the counter flag as intent extras. onCreate
 * reads these back, clamps the index and positions the pager. The inner adapter builds one
 * PhotoView per page and closes the screen when a photo is tapped.
 */
package com.yx.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;

import com.yx.base.R;
import com.yx.base.utils.ImageLoadUtil;
import com.yx.base.widget.PhotoViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends Activity {

    TextView photoTxt;
    PhotoViewPager photoViewPager;

    /**
     * Opens a single image at page 1; showNum chooses whether the counter is visible.
     */
    public static void look(Context context, String url, boolean showNum) {
        List<String> list = new ArrayList<>();
        list.add(url);
        look(context, list, 1, showNum);
    }

    /**
     * Varargs form; it defaults to page 1 with the counter shown.
     */
    public static void look(Context context, String... url) {
        List<String> list = new ArrayList<>();
        for (String u : url) {
            list.add(u);
        }
        look(context, list);
    }

    /**
     * currNum is 1-based, so 2 opens the second URL.
     */
    public static void look(Context context, int currNum, String... url) {
        List<String> list = new ArrayList<>();
        for (String u : url) {
            list.add(u);
        }
        look(context, list, currNum, true);
    }

    public static void look(Context context, List<String> url) {
        look(context, url, 1, true);
    }

    /**
     * The list must implement Serializable for the cast below, and context must be an Activity
     * because it is cast to suppress the transition animation.
     */
    public static void look(Context context, List<String> url, int currNum, boolean showNum) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("imageNames", (Serializable) url);
        intent.putExtra("currNum", currNum);
        intent.putExtra("showNum", showNum);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * This starts as the 1-based extra; the page listener later stores the pager's 0-based index
     * here.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imageview);
        List<String> urls = (List<String>) getIntent().getSerializableExtra("imageNames");
        currentPosition = getIntent().getIntExtra("currNum", 0);
        // currNum is 1-based; clamp it into [1, size]
        if (currentPosition > urls.size()) {
            currentPosition = urls.size();
        } else if (currentPosition < 1) {
            currentPosition = 1;
        }
        photoTxt = findViewById(R.id.photo_txt);
        photoViewPager = findViewById(R.id.photoViewPager);
        if (getIntent().getBooleanExtra("showNum", true)) {
            photoTxt.setVisibility(View.VISIBLE);
        } else {
            photoTxt.setVisibility(View.INVISIBLE);
        }
        MyImageAdapter adapter = new MyImageAdapter(urls, this);
        photoViewPager.setAdapter(adapter);
        // Converts to the pager's 0-based index and jumps without scrolling; for example, currNum
        // 5 with three URLs is clamped to 3, selects item 2 and shows "3/3".
        photoViewPager.setCurrentItem(currentPosition - 1, false);
        photoTxt.setText(currentPosition + "/" + urls.size());
        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // Adds one back so the counter reads as 1-based.
                photoTxt.setText((currentPosition + 1) + "/" + urls.size());
            }
        });
    }

    public class MyImageAdapter extends PagerAdapter {

        public final String TAG = MyImageAdapter.class.getSimpleName();
        private List<String> imageUrls;
        private Activity activity;

        public MyImageAdapter(List<String> imageUrls, Activity activity) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String uri = imageUrls.get(position);
            // Each page gets a fresh view; the view itself is returned as the page key, which
            // isViewFromObject compares by identity.
            PhotoView imageView = new PhotoView(activity);
            ImageLoadUtil.displayImage(activity, uri, imageView);
            container.addView(imageView);
            // Any tap on the photo closes the viewer.
            imageView.setOnPhotoTapListener((photoView, x, y) -> {
                activity.finish();
            });

            return imageView;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged instead
            // of reusing existing ones.
            return POSITION_NONE;
        }

    }
}
