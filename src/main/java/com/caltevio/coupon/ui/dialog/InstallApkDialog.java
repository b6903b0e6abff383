/*
 * Shows a full-screen dialog from dialog_intallapk in which only the confirm button is wired.
 * Tapping it calls the OnSureListener and then closes the dialog.
 */
package com.caltevio.coupon.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caltevio.coupon.R;

public class InstallApkDialog extends DialogFragment implements View.OnClickListener {


    private Button mBtnSure;
    private Button mBtnCancle;
    private TextView mTvTitle;
    private OnSureListener onSureListener;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_intallapk,container, false);
        mBtnSure = inflate.findViewById(R.id.dialog_intall_sure);
        mBtnSure.setOnClickListener(this);
        return inflate;
    }



    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_intall_sure:
                // There is no null check here, so setOnSureListener has to be called before the
                // dialog is shown. The listener runs before dismiss, so it sees the dialog still
                // attached.
                onSureListener.click();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callback fired once per tap of the confirm button.
     */
    public interface OnSureListener {
        void click();
    }


}
