/*
 * Full-screen dialog with a text field plus confirm and cancel buttons for entering a new
 * nickname. Confirm passes the typed text to the listener only when the text is non-empty and a
 * listener is set, and it dismisses in every case. Cancel only dismisses.
 */
package com.caltevio.coupon.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caltevio.coupon.R;

public class ChangeNickNameDialog extends DialogFragment implements View.OnClickListener {

    private Button mBtnSure,mBtnCancle;
    private EditText mEtName;
    private SureChangeNameListener sureChangeNameListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so the full-screen, untitled style applies when
        // the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View view = inflater.inflate(R.layout.dialog_changenickname, container, false);
          mBtnSure= view.findViewById(R.id.dialog_changename_sure);
          mBtnCancle= view.findViewById(R.id.dialog_changename_cancle);
          mEtName= view.findViewById(R.id.dialog_changename_edit);
          mBtnCancle.setOnClickListener(this);
          mBtnSure.setOnClickListener(this);
          return view;
    }

    public void setSureChangeNameListener(SureChangeNameListener sureChangeNameListener) {
        this.sureChangeNameListener = sureChangeNameListener;
    }
    /**
     * Receives the confirmed nickname text.
     */
    public interface SureChangeNameListener{
        void  changeName(String name);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_changename_cancle:
                dismiss();
                break;
            case R.id.dialog_changename_sure:
                  // Empty input skips the callback but still closes the dialog. TextUtils.isEmpty
                  // only checks length, so a name of just spaces is still passed on unchanged.
                  if (!TextUtils.isEmpty(mEtName.getText()))if (sureChangeNameListener!=null)sureChangeNameListener.changeName(mEtName.getText().toString());
                  dismiss();
                break;

        }
    }


}
