/*
 * Fragment base that builds its presenter through createPresenter before super.onCreate and
 * detaches it after super.onDestroy; a null presenter stays null and is skipped.
 */
package com.caltevio.coupon.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseMVPFragment<P extends BasePresenter> extends Fragment {
    protected P mvpPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
