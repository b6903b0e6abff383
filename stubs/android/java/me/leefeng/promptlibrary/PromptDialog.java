// Stand-in for PromptDialog (me.leefeng.promptlibrary), which no registry serves: a loading overlay laid
// over the activity's content, with the calls the app makes.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PromptDialog {

    private final Activity activity;
    private FrameLayout overlay;
    private TextView textView;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    /**
     * Shows (or updates) the loading overlay: a spinner and msg in a dark box. It covers the content
     * and takes its touches until dismissed. withAnim fades it in.
     */
    public void showLoading(String msg, boolean withAnim) {
        if (overlay == null) {
            build();
        }
        textView.setText(msg);
        textView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (overlay.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (withAnim) {
                overlay.setAlpha(0f);
                overlay.animate().alpha(1f).setDuration(200).start();
            }
        }
    }

    /** Removes the overlay at once, if shown. */
    public void dismissImmediately() {
        if (overlay != null && overlay.getParent() != null) {
            overlay.animate().cancel();
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private void build() {
        float dp = activity.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(activity);
        // Clickable so touches stop here instead of reaching the views below.
        overlay.setClickable(true);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (100 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);

        box.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setPadding(0, (int) (8 * dp), 0, 0);
        box.addView(textView);

        overlay.addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
