/*
 * Full-screen dialog that shows one ad image described by an AdDialogBean. The bean comes from the
 * fragment arguments, keyed by that class's name. onCreateView inflates the layout and wires both
 * clicks, then iniData sizes the image, starts a pulsing scale animation and loads the picture.
 * Tapping close notifies the listener and dismisses. Tapping the image dismisses and navigates to
 * the page named by the bean.
 */
package com.caltevio.coupon.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.bean.VersionBean;
import com.caltevio.coupon.ui.view.ImageUtils;
import com.caltevio.coupon.utils.ToSelectActivity;
import com.caltevio.coupon.utils.ViewUtils;

public class AdDialog extends DialogFragment implements View.OnClickListener {


    private ImageView mImClose,mImMain;
    private VersionBean.DataBean.AdDialogBean adDialogBean;
    private AdDialogListener adDialogListener;


    public void setAdDialogListener(AdDialogListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is built without a title and with
        // the full-screen theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad, container, false);
        mImClose = view.findViewById(R.id.dialog_ad_close);
        mImMain = view.findViewById(R.id.dialog_ad_im);
        mImMain.setOnClickListener(this);
        mImClose.setOnClickListener(this);
        iniData();
        return view;
    }

    public  void iniData(){
        // Arguments must be set before the dialog is shown; otherwise getArguments returns null
        // and the next line throws.
        Bundle bundle = getArguments();
        adDialogBean =bundle.getParcelable(VersionBean.DataBean.AdDialogBean.class.getName());
        if (adDialogBean!=null){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImMain.getLayoutParams();
            // The width is the screen width minus 16dp per side. At 1080px and density 3, that is
            // 1080 − 2×48 = 984. The next statement keeps the bean's ratio: a 600-wide, 800-high
            // ad becomes 984×800/600 = 1312px tall.
            layoutParams.width= ViewUtils.getWidthPixels(getContext())-ViewUtils.dp2px(16,getContext())*2;
            // keep the image's aspect ratio at the new width
            layoutParams.height=(int) ((layoutParams.width) *Double.parseDouble( adDialogBean.getHeight() )/ Double.parseDouble( adDialogBean.getWidth()));
            // Scales from 90% to full size around the center over 300 ms. REVERSE with 5 repeats
            // gives six passes; the last runs backward, so setFillAfter holds the image at 90%.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.90f, 1f, 0.90f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation .setRepeatCount(5);
            mImMain.setAnimation(scaleAnimation);
        mImMain.setLayoutParams(layoutParams);
        ImageUtils.setImg(getContext(),adDialogBean.getImg(),mImMain);

      }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_ad_close:
                // Close tells the listener before dismissing. Tapping the image dismisses without
                // notifying it.
                if (adDialogListener!=null)adDialogListener.cancleItem();
                dismiss();

                break;
            case R.id.dialog_ad_im:
                dismiss();
                if (adDialogBean!=null)ToSelectActivity.toChangedActivity(getContext(), adDialogBean.getPage());
                break;
        }
    }


    public interface AdDialogListener{
        void cancleItem();
    }
}
