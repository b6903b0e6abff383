/*
 * Supplies pages to a ViewPager through FragmentPagerAdapter, one JDIndexMainFragment per category
 * bean, and hands each new fragment its category's cat_id as an argument. The superclass calls
 * getItem only when no fragment exists yet for a position. The count follows the size of the list
 * passed in, which the adapter keeps by reference.
 */
package com.caltevio.coupon.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caltevio.coupon.network.bean.JDCategoryBean;
import com.caltevio.coupon.ui.fragment.JDIndexMainFragment;

import java.util.ArrayList;
import java.util.List;

public class JDIndexMainFrgAdapter extends FragmentPagerAdapter {
    private List<JDCategoryBean.DataBean> dataBeans = new ArrayList<>();
    public JDIndexMainFrgAdapter(FragmentManager fm, List<JDCategoryBean.DataBean> list) {
        super(fm);
        this.dataBeans = list;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new JDIndexMainFragment();
        Bundle bundle = new Bundle();
        // The category id is stored under the argument key "cat_id"; the fragment has to read it
        // back with that same string.
        bundle.putString("cat_id",dataBeans.get(i).getCat_id());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }


    /**
     * Both overrides only forward to the superclass, so pages keep FragmentPagerAdapter's detach
     * and reattach behaviour.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
