/*
 * Endless image carousel. The constructor copies the picture URLs, pads short lists and inflates
 * one page View per entry, and instantiateItem maps any pager position onto that fixed set with a
 * modulo. Each shown page loads its image and, when tapped, opens a full-screen preview of the
 * whole list starting at that picture.
 */
package com.caltevio.coupon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.caltevio.coupon.R;
import com.caltevio.coupon.ui.view.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailAtBannerVpAdapter extends PagerAdapter {
    Context context;
    List<String> pics = new ArrayList();
    private List<View> views = new ArrayList<>();

    public DetailAtBannerVpAdapter(List<String> pics, Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.pics.addAll(pics);
        // Short lists are quadrupled by two doublings so the looping pager has enough pages to
        // cycle through. For example, 3 pictures become 6 and then 12. A single picture stays one
        // page.
        if (this.pics.size() > 1 && this.pics.size() < 4) {
            this.pics.addAll(this.pics);
            this.pics.addAll(this.pics);
        }
        for (int i = 0; i < this.pics.size(); i++) {
            // Views are built once here and reused for every pager position that maps to the same
            // index.
            View view = layoutInflater.inflate(R.layout.item_detail_banner_vp, null);
            views.add(view);
        }
    }


    @Override
    public int getCount() {
        if (pics.size() == 1) {
            return 1;
        }
        // A huge count lets the user keep swiping in either direction; positions wrap with modulo,
        // e.g. with 12 pictures position 25 shows picture 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //对viewpager页号求模取出View列表中要显示的项
        View view = views.get(position % pics.size());
        if (view.getParent() != null) {
            //如果View已经有了父布局,先把父布局删除
            ViewPager parent = (ViewPager) view.getParent();
            parent.removeView(view);
        }
        container.addView(view);
        ImageView img = view.findViewById(R.id.item_frg_guesslike_vp_img);
        ImageUtils.setImg(context, pics.get(position % pics.size()), img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview receives the padded list, so its index and picture count include the
                // repeated entries.
                ImagePreview.getInstance().setContext(context).setIndex(position % pics.size()).setImageList(pics).start();
            }
        });
        //返回要显示的View
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same reused View that instantiateItem added for this position.
        container.removeView(views.get(position % pics.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the View itself as the page key, so an identity comparison
        // matches a page to its key.
        return view == object;
    }
}
