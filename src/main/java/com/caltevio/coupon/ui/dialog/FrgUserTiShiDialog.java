/*
 * Shows a full-screen message dialog whose title and text come from the fragment arguments. Its
 * single button notifies an optional OnSureListener and then closes the dialog. The caller must
 * attach arguments before the view is created.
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

public class FrgUserTiShiDialog extends DialogFragment implements View.OnClickListener {


    private Button mBtnSure;
    private TextView mTvTitle;
    private TextView mTvContent;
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
        View inflate = inflater.inflate(R.layout.dialog_frguser_tishi,container, false);
        mBtnSure = inflate.findViewById(R.id.dialog_frguser_tishi_sure);
        mTvTitle = inflate.findViewById(R.id.dialog_frguser_tishi_title);
        mTvContent = inflate.findViewById(R.id.dialog_frguser_tishi_content);
        mBtnSure.setOnClickListener(this);
        // Reads the "title" and "content" keys. getArguments() must be non-null here, so the
        // dialog has to be given a bundle through setArguments before it is shown.
        mTvTitle.setText(getArguments().getString("title"));
        mTvContent.setText(getArguments().getString("content"));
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
            case R.id.dialog_frguser_tishi_sure:
                // This dialog closes whether or not a listener was set.
                if (onSureListener!=null)onSureListener.click();
               dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnSureListener {
        void click();
    }


}
