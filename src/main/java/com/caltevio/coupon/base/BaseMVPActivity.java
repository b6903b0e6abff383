/*
 * Base activity for screens with a presenter that also offers a clipboard lookup. When the app
 * comes back from background (CouponApp's all-stopped flag is set) and isShowDialog is true,
 * onRestart queues discernDialog. discernDialog reads the clipboard and sends non-blank text that
 * differs from currentClip to tpwdSearch. A successful result opens DiscernDialog, whose actions
 * clear the clipboard and open a detail or search screen. startActivity records the clip at each
 * navigation so that text is skipped at the next lookup, while startActivityNoClip leaves it
 * untouched.
 */
package com.caltevio.coupon.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.caltevio.coupon.CouponApp;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.network.RetrofitHelper;
import com.caltevio.coupon.network.bean.DiscernBean;
import com.caltevio.coupon.pdd.ui.activity.PddGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.JDGoodsDetailActivity;
import com.caltevio.coupon.ui.activity.SearchActivity;
import com.caltevio.coupon.ui.activity.TbDetailActivity;
import com.caltevio.coupon.ui.dialog.DiscernDialog;
import com.caltevio.coupon.utils.ClipboardHelper;
import com.caltevio.coupon.utils.SpUtil;
import com.caltevio.coupon.utils.ToastUtils;
import com.caltevio.coupon.vph.ui.activity.VphGoodsDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity {
    protected P mvpPresenter;
    private Handler handler;
    protected boolean isShowDialog = true;
    /**
     * Set when a dialog is shown and cleared by each of its actions, so a second result cannot
     * stack another dialog.
     */
    private boolean discernDialogShowing = false;
    /**
     * The clipboard lookup in flight, disposed at onStop: its dialog cannot be shown once the
     * state is saved. A return from background looks the clip up again (onRestart).
     */
    private Disposable discernLookup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so it exists when BaseActivity.onCreate runs and when the
        // subclass's code after its super call runs.
        mvpPresenter = createPresenter();
        handler = new Handler(Looper.myLooper());
        // A subclass may return null; a plain BasePresenter for this activity then stands in, so
        // onDestroy always has a presenter to detach.
        if (mvpPresenter == null) {
            mvpPresenter = (P) new BasePresenter(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        // The flag is app-wide, so only the first activity restarted after the app returns runs
        // the lookup. Clearing it here stops later restarts from repeating the lookup until every
        // activity stops again.
        if (CouponApp.getInstance().isAllActivitiesStopped() && isShowDialog) {
            // Posting with zero delay runs the lookup after the current main-thread message, that
            // is, after onRestart returns. currentClip is reset only after discernDialog has used
            // it in its comparison.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discernDialog();
                    currentClip = null;
                }
            }, 0);
            CouponApp.getInstance().setAllActivitiesStopped(false);
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if (discernLookup != null) {
            // Disposing a lookup that has already finished or been disposed does nothing, so the
            // reference left here needs no clearing.
            discernLookup.dispose();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    protected abstract P createPresenter();

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public void discernDialog() {
        String clipText = ClipboardHelper.getInstance(this).getClipText();
        // The blank test strips only spaces, so a clip of "   " is skipped but a clip holding only
        // a newline is sent.
        if (clipText != null && !"".equals(clipText.replace(" ", "")) && !clipText.equals(currentClip)) {
            loadDiscernBean(clipText);
        }
    }

    public void loadDiscernBean(String clipText) {
        RetrofitHelper.getFindApiService().tpwdSearch(clipText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> discernLookup = d)
                .subscribe(new BaseObserver<DiscernBean>() {
                    @Override
                    public void onNext(DiscernBean discernBean) {
                        super.onNext(discernBean);
                        loadDiscernBean(discernBean, clipText);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Clip text captured by the last startActivity. A lookup is skipped while the clipboard still
     * equals it, and it is reset to null by every dialog action and after each onRestart lookup.
     */
    private String currentClip;

    /**
     * Shows the dialog only for a success code with non-null data; any other code shows the
     * message as a toast, and a success with null data does nothing.
     */
    public void loadDiscernBean(DiscernBean discernBean, String clipText) {
        if (Container.HttpSuccess.equals(discernBean.getCode()) && discernBean.getData() != null) {
            DiscernDialog discernDialog = new DiscernDialog();
            discernDialog.setOnSureListener(new DiscernDialog.OnSureListener() {
                @Override
                public void sure() {
                    // Every action clears the clipboard before navigating, so the startActivity
                    // override then records the cleared clip rather than the text just handled.
                    ClipboardHelper.getInstance(BaseMVPActivity.this).clearClip();
                    currentClip = null;
                    discernDialogShowing = false;
                    // Platform codes 1 to 4 pick the Tb, Pdd, JD and Vph detail screens, and any
                    // other value opens nothing. All four send the id under
                    // TbDetailActivity.ITEM_ID.
                    if ("1".equals(discernBean.getData().getPlatform())) {
                        Intent intent = new Intent(BaseMVPActivity.this, TbDetailActivity.class);
                        // When item_id is present, item_id and coupon_id are sent; otherwise tb_id
                        // goes under ITEM_ID and no coupon id is sent.
                        if (discernBean.getData().getItem_id() != null) {
                            intent.putExtra(TbDetailActivity.ITEM_ID, discernBean.getData().getItem_id());
                            intent.putExtra(TbDetailActivity.COUPON_ID, discernBean.getData().getCoupon_id());
                        } else {
                            intent.putExtra(TbDetailActivity.ITEM_ID, discernBean.getData().getTb_id());
                        }
                        startActivity(intent);
                    } else if ("2".equals(discernBean.getData().getPlatform())) {
                        Intent intent = new Intent(BaseMVPActivity.this, PddGoodsDetailActivity.class);
                        intent.putExtra(TbDetailActivity.ITEM_ID, discernBean.getData().getItem_id());
                        startActivity(intent);
                    } else if ("3".equals(discernBean.getData().getPlatform())) {
                        Intent intent = new Intent(BaseMVPActivity.this, JDGoodsDetailActivity.class);
                        intent.putExtra(TbDetailActivity.ITEM_ID, discernBean.getData().getItem_id());
                        startActivity(intent);
                    } else if ("4".equals(discernBean.getData().getPlatform())) {
                        Intent intent = new Intent(BaseMVPActivity.this, VphGoodsDetailActivity.class);
                        intent.putExtra(TbDetailActivity.ITEM_ID, discernBean.getData().getItem_id());
                        startActivity(intent);
                    }
                }

                @Override
                public void cancle() {
                    ClipboardHelper.getInstance(BaseMVPActivity.this).clearClip();
                    currentClip = null;
                    discernDialogShowing = false;
                }

                @Override
                public void clickTb() {
                    ClipboardHelper.getInstance(BaseMVPActivity.this).clearClip();
                    currentClip = null;
                    discernDialogShowing = false;
                    Intent intent = new Intent(BaseMVPActivity.this, SearchActivity.class);
                    intent.putExtra("keyword", discernBean.getData().getSearch());
                    // The search buttons differ only in the check value: 0 here, 1 from clickJd, 2
                    // from clickPdd and 3 from clickVph.
                    intent.putExtra("check", 0);
                    startActivity(intent);
                }

                @Override
                public void clickPdd() {
                    ClipboardHelper.getInstance(BaseMVPActivity.this).clearClip();
                    currentClip = null;
                    discernDialogShowing = false;
                    Intent intent = new Intent(BaseMVPActivity.this, SearchActivity.class);
                    intent.putExtra("keyword", discernBean.getData().getSearch());
                    intent.putExtra("check", 2);
                    startActivity(intent);
                }

                @Override
                public void clickVph() {
                    ClipboardHelper.getInstance(BaseMVPActivity.this).clearClip();
                    currentClip = null;
                    discernDialogShowing = false;
                    Intent intent = new Intent(BaseMVPActivity.this, SearchActivity.class);
                    intent.putExtra("keyword", discernBean.getData().getSearch());
                    intent.putExtra("check", 3);
                    startActivity(intent);
                }

                @Override
                public void clickJd() {
                    ClipboardHelper.getInstance(BaseMVPActivity.this).clearClip();
                    currentClip = null;
                    discernDialogShowing = false;
                    Intent intent = new Intent(BaseMVPActivity.this, SearchActivity.class);
                    intent.putExtra("keyword", discernBean.getData().getSearch());
                    intent.putExtra("check", 1);
                    startActivity(intent);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putParcelable("discernBean", discernBean);
            discernDialog.setArguments(bundle);
            // The dialog is built and its listener set for every result, but it is shown only when
            // the firstApp preference is non-empty and no other discern dialog is up.
            if (!"".equals(SpUtil.getString(BaseMVPActivity.this, SpUtil.firstApp))&&!discernDialogShowing){
                discernDialog.show(BaseMVPActivity.this.getSupportFragmentManager(), "");
                discernDialogShowing = true;
            }
        } else if (!Container.HttpSuccess.equals(discernBean.getCode())) {
            ToastUtils.showToast(discernBean.getMsg());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Records the clip at every navigation, including the dialog actions' own calls, so a
        // later discernDialog in this activity skips that same text.
        currentClip = ClipboardHelper.getInstance(this).getClipText();
        super.startActivity(intent);
    }

    /**
     * Opens a screen without touching currentClip.
     */
    public void startActivityNoClip(Intent intent){
        super.startActivity(intent);
    }
}
