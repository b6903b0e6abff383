// Stand-in for ImagePreview (cc.shinichi.library, BigImageViewPager), which no registry serves: shows the
// given image URLs full screen in a Dialog, swipeable, starting at the given index; a tap closes it.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    /** An Activity (or a context wrapping one): the Dialog is shown in its window. */
    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = new ArrayList<>(imageList);
        return this;
    }

    /**
     * Unlike the library, whose start launches its own preview Activity, this stub shows a
     * full-screen Dialog in the given context. It also clears context afterwards, so setContext
     * must be called again before each start.
     */
    public void start() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final List<String> urls = imageList;
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(container.getContext()).load(urls.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index, false);
        dialog.setContentView(pager);
        dialog.show();
        // The singleton keeps no activity once the preview is up.
        context = null;
    }
}
