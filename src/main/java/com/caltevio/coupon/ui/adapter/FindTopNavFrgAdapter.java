/*
 * Creates one FindTopNavFragment per top-nav entry, putting that entry's id under "cid" and its
 * name under "title" in the fragment arguments; the page count follows the list size.
 */
package com.caltevio.coupon.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caltevio.coupon.network.bean.TopNavBean;
import com.caltevio.coupon.ui.fragment.FindTopNavFragment;

import java.util.List;

public class FindTopNavFrgAdapter extends FragmentPagerAdapter {
    private List<TopNavBean.DataBean> dataBeans;
    public FindTopNavFrgAdapter(FragmentManager fm, List<TopNavBean.DataBean> dataBeans) {
        super(fm);
        this.dataBeans=dataBeans;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for this position yet,
        // so returning a new instance on each call is expected.
        FindTopNavFragment findTopNavFragment=new FindTopNavFragment();
        Bundle bundle=new Bundle();
        bundle.putString("cid",dataBeans.get(position).getId());
        bundle.putString("title",dataBeans.get(position).getName());
        findTopNavFragment.setArguments(bundle);
        return findTopNavFragment;
    }

    @Override
    public int getCount() {

        return dataBeans.size();
    }

}
