/*
 * Shows a version notice in an AlertDialog with the dialog_version layout. It sets the version
 * text, adds one TextView per message line, and reports the cancel icon, the confirm button and
 * the back key to a BackCallback. show() creates the dialog and finds the views, so it must run
 * before dismiss(), mSetSetRightText() or mCanOutsideCancle(), which use those fields. Each show()
 * builds a new dialog and replaces the stored one.
 */
package com.caltevio.coupon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevio.coupon.R;

public class VersionDialog {
    private AlertDialog dialog;

    private BackCallback backCallback;
    private Activity activity;
    private TextView tv_version;
    private Button btn_ensure;
    private ImageView mImgCancle;
    private LinearLayout mLL;

    public VersionDialog(Activity activity, BackCallback backCallback) {
        this.activity = activity;
        this.backCallback = backCallback;
    }

    public void show(String version, String message) {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawable(null);
        // The layout is set on the window after dialog.show(), so the custom content takes the
        // place of the AlertDialog's own.
        window.setContentView(R.layout.dialog_version);
        tv_version = window.findViewById(R.id.tv_version);
        btn_ensure = window.findViewById(R.id.btn_ensure);
        mImgCancle = window.findViewById(R.id.dialog_cancle);
        mLL = window.findViewById(R.id.dialog_ll);
        // Each "\n"-separated part becomes its own TextView under dialog_ll with a 14dp top
        // margin; for example, "Fix A\nFix B" adds two views.
        String[] lines = message.split("\n");
        for (String line : lines) {
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ViewUtils.dp2px(14, activity);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);
            textView.setLayoutParams(params);
            textView.setText(line);
            textView.setGravity(Gravity.LEFT);
            mLL.addView(textView);
        }
        // Both buttons dismiss the dialog first and then notify; with a null callback they only
        // close it.
        mImgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (backCallback == null) return;
                backCallback.clickLeft();
            }
        });
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (backCallback == null) return;
                backCallback.clickRight();
            }
        });
        tv_version.setText(version);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is always consumed, so it never closes the dialog by itself; only
                // clickBack, when a callback is set, reacts to it. Other keys return false and
                // keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (backCallback != null) {
                        backCallback.clickBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }


    public void mSetSetRightText(String right){
        btn_ensure.setText(right);
    }

    /**
     * Overrides the outside-touch setting, which show() sets to false.
     */
    public void mCanOutsideCancle(boolean outsideCancle){
        dialog.setCanceledOnTouchOutside(outsideCancle);
    }



    /**
     * clickLeft follows the cancel icon and clickRight the confirm button, each after the dialog
     * is dismissed; clickBack follows the back key while the dialog stays open.
     */
    public interface BackCallback {
        void clickLeft();

        void clickRight();

        void clickBack();
    }
}
