/*
 * Shows a screen-wide advertising image with a seconds countdown, and reports through
 * OnClickImgListener either a tap on the image or the end of the wait. setData loads the image,
 * shows the starting number and schedules a Runnable on the view's Handler that ticks once a
 * second. A tap on either area while a listener is set removes the pending tick, as do reaching
 * the end with a listener set and detaching from the window, so no later tick runs.
 */
package com.caltevio.coupon.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevio.coupon.R;
import com.caltevio.coupon.utils.ViewUtils;

public class AdvertisingLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView mImageView;
    private TextView mTvTime;
    private LinearLayout mLlRoot;
    private Runnable runnable;
    private OnClickImgListener onClickImgListener;
    /**
     * Seconds still shown on screen; set by setData and lowered by the runnable.
     */
    private int time;
    /**
     * Created without a Looper argument, so ticks run on the looper of the thread that builds the
     * view.
     */
    private Handler handler;
    public void setOnClickImgListener(OnClickImgListener onClickImgListener) {
        this.onClickImgListener = onClickImgListener;
    }
    public AdvertisingLayout(Context context) {
        super(context);
        initView();
    }

    public AdvertisingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvertisingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        handler = new Handler();
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_advertising, this, true);
        mImageView = layout.findViewById(R.id.layout_advertising_img);
        //设置宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = ViewUtils.getWidthPixels(getContext());
        // Portrait 9:16 image: a 1080-pixel-wide screen gives 1080 / 9 * 16 = 1920 pixels of
        // height.
        layoutParams.height = (int) ((layoutParams.width * 1.0f) / 9 * 16);
        mImageView.setOnClickListener(this);
        mTvTime = layout.findViewById(R.id.layout_advertising_time);
        mLlRoot = layout.findViewById(R.id.layout_advertising_timell);
        mLlRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_advertising_timell:
                if (onClickImgListener != null) {
                    // Cancelling the tick first stops the countdown from also calling timeout
                    // later.
                    handler.removeCallbacks(runnable);
                    onClickImgListener.timeout();
                }
                break;
            case R.id.layout_advertising_img:
                if (onClickImgListener != null) {
                    handler.removeCallbacks(runnable);
                    onClickImgListener.onClick();
                }
                break;
        }
    }

    public void setData(String imgUrl, int time) {
        // A countdown from an earlier call stops, so only this one ticks.
        handler.removeCallbacks(runnable);
        this.time = time;
        mTvTime.setText("" + time);
        ImageUtils.setImg(getContext(), imgUrl, mImageView);
        // Each tick cancels itself, then either re-posts one second later or ends the countdown.
        runnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                // With setData(…, 3) the text shows 3, then 2 and 1 a second apart, and timeout
                // fires on the third tick; a start of 1 or less times out after one second.
                if (AdvertisingLayout.this.time > 1) {
                    AdvertisingLayout.this.time--;
                    mTvTime.setText("" + AdvertisingLayout.this.time);
                    handler.postDelayed(this,1000);
                } else {
                    // Without a listener the countdown just stops with 1 shown.
                    if (onClickImgListener != null) {
                        handler.removeCallbacks(runnable);
                        onClickImgListener.timeout();
                    }
                }


            }
        };
        handler.postDelayed(runnable,1000);
    }


    public interface OnClickImgListener {

        void onClick();

        void timeout();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick keeps the runnable from touching the view or the listener
        // after it leaves the window.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }
}
