/*
 * Shows a looping, auto-advancing banner inside a FrameLayout that holds one ViewPager built in
 * code. setBannerData stores the models and layout and installs a fresh adapter; loadImage sets
 * the callback that fills each inflated page. With more than one item the adapter reports
 * LOOP_TIMES pages per item and the pager starts in the middle, so swiping either way seems
 * endless, and every page maps back to model index position % item count. Auto play is one
 * self-reposting Runnable, stopped while a finger is down and while the view is detached.
 */
package com.caltevio.coupon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;
import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 循环 + 自动播放。The pager is built in code; each page is inflated from the layout given to
 * setBannerData and filled by the XBannerAdapter passed to loadImage. Every position handed to callers
 * (loadBanner, onItemClick, the page change listener) is the real index in the data list.
 */
public class XBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    /** 自动播放间隔 */
    private static final int AUTO_PLAY_TIME = 5000;
    /** With more than one item the pager has this many pages per item, and starts in the middle. */
    private static final int LOOP_TIMES = 1000;

    private ViewPager mViewPager;
    /**
     * Filled by copying from the list passed to setBannerData, so later additions or removals in
     * the caller's list do not reach the banner.
     */
    private final List<Object> mModels = new ArrayList<>();
    private int mLayoutResId;
    private BannerPagerAdapter mPagerAdapter;
    private OnItemClickListener mOnItemClickListener;
    private XBannerAdapter mXBannerAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Each run moves one page; at the last page it jumps without animation back to the start page.
     * With 3 items there are 3000 pages and the start is 1500; from 2999 next is 3000, so it jumps
     * to 1500, and 2999 % 3 = 2 is followed by 1500 % 3 = 0 as expected.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (getRealCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(getStartItem(), false);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
                // Reposts itself only while there is more than one item, so with 0 or 1 the loop
                // ends.
                postDelayed(this, AUTO_PLAY_TIME);
            }
        }
    };

    public XBanner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The count check avoids a division by zero before any data is set.
                if (mOnPageChangeListener != null && getRealCount() > 0) {
                    mOnPageChangeListener.onPageScrolled(position % getRealCount(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null && getRealCount() > 0) {
                    mOnPageChangeListener.onPageSelected(position % getRealCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * 设置数据：每页由 layoutResId 生成，回到第一张并重新开始自动播放。
     */
    public void setBannerData(@LayoutRes int layoutResId, List<? extends SimpleBannerInfo> models) {
        stopAutoPlay();
        mLayoutResId = layoutResId;
        mModels.clear();
        // models must not be null, since addAll throws NullPointerException on null.
        mModels.addAll(models);
        // A new adapter makes setAdapter drop the pages built for the old data.
        mPagerAdapter = new BannerPagerAdapter();
        // The jump to the start page is not reported: a listener set for earlier data would get it.
        ViewPager.OnPageChangeListener listener = mOnPageChangeListener;
        mOnPageChangeListener = null;
        mViewPager.setAdapter(mPagerAdapter);
        // Jumps without animation so the pager does not scroll through the pages before the start.
        mViewPager.setCurrentItem(getStartItem(), false);
        mOnPageChangeListener = listener;
        // Posts nothing with fewer than two items.
        startAutoPlay();
    }

    /**
     * 设置每页的图片加载；已生成的页面会重新生成。
     */
    public void loadImage(XBannerAdapter xBannerAdapter) {
        mXBannerAdapter = xBannerAdapter;
        if (mPagerAdapter != null) {
            // Only after setBannerData; before it there are no pages, and the adapter built later
            // already uses the stored callback.
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the previous listener; positions are real indexes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * Transformer.Default is the ViewPager's own slide, i.e. no PageTransformer.
     */
    public void setPageTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(true, null);
    }

    public void startAutoPlay() {
        // Removing first keeps at most one task pending, even when touch up, attach and
        // setBannerData all call this.
        stopAutoPlay();
        if (getRealCount() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_TIME);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    private int getRealCount() {
        return mModels.size();
    }

    private int getStartItem() {
        // LOOP_TIMES / 2 is 500, so 3 items give 1500; the start is a multiple of the item count
        // and maps to index 0.
        return getRealCount() > 1 ? getRealCount() * (LOOP_TIMES / 2) : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停自动播放，抬起后继续
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL as well, or a gesture taken over by a parent would leave auto play
                // stopped.
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching so no pending task stays queued for a view that is off screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One item gives a single page with no looping; zero items gives zero pages.
            return getRealCount() > 1 ? getRealCount() * LOOP_TIMES : getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Never reached with zero items, since getCount then returns 0.
            final int realPosition = position % getRealCount();
            final Object model = mModels.get(realPosition);
            // attachToRoot is false, so the view is added by hand below and returned as the page
            // key that isViewFromObject compares.
            View view = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the model and index captured at inflation, not the pager's
                        // looped position.
                        mOnItemClickListener.onItemClick(XBanner.this, model, v, realPosition);
                    }
                }
            });
            if (mXBannerAdapter != null) {
                // Without a callback the page stays as inflated; a later loadImage rebuilds it.
                mXBannerAdapter.loadBanner(XBanner.this, model, view, realPosition);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /** Lets notifyDataSetChanged (from loadImage) rebuild the pages already made. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
