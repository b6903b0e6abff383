/*
 * Shows a full-screen consent dialog. Its notice text has two tappable bracketed titles, and each
 * one opens WebViewActivity with its own URL from Container. onCreateView builds the spans over
 * the fixed content string and wires both buttons to onClick. There, cancelling ends the process
 * and confirming hands control to the host's OnClickListener. MyClickableSpan carries the URL and
 * the context used to launch the page.
 */
package com.caltevio.coupon.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caltevio.coupon.R;
import com.caltevio.coupon.network.Container;
import com.caltevio.coupon.ui.activity.WebViewActivity;

public class FirstAppDialog extends DialogFragment implements View.OnClickListener {


    private TextView mTvContent;
    private TextView mBtnSure;
    private TextView mBtnCancle;
    private OnClickListener onClickListener;
    private String content = "感谢您信任并使用天天美购!我们非常重视您的个人信息和隐私保护\n1.在浏览使用时,我们会收集、使用设备标识信息用于推荐。\n2.我们可能会申请位置权限,用于帮助您展示更加丰富的商品信息推荐。\n3.我们可能会申请存储权限,用于分享、下载图文/视频及缓存相关内容。\n4.您可查看完整版《用户协议》《隐私政策》如果您同意请点击下面的按钮我知道了。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before super.onCreate, because the dialog is built from it
        // afterwards.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for the confirm button. The host sets it through setOnClickListener before showing
     * the dialog; without it the confirm button does nothing.
     */
    public interface OnClickListener {
        void clickRight();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_first_app,container, false);
        mTvContent = inflate.findViewById(R.id.dialog_frist_content);
        mBtnSure = inflate.findViewById(R.id.dialog_first_sure);
        mBtnCancle = inflate.findViewById(R.id.dialog_first_cancle);
        mBtnCancle.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        mTvContent.setText(content);
        // Each bracketed title is six characters including both brackets, so end = first + 6
        // covers it exactly. For example, a title starting at index 200 gets spans over 200 to
        // 205, with 206 excluded. Both spans rely on the titles being present in content, since
        // indexOf returns -1 otherwise.
        int first = content.indexOf("《用户协议》");
        int end;
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableSpan = new MyClickableSpan(Container.yonghuxieyi,getContext());
        end = first+6;
        spannableString.setSpan(clickableSpan, first, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), first, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        first = content.indexOf("《隐私政策》");
        clickableSpan = new MyClickableSpan(Container.yinsizhengce,getContext());
        end = first+6;
        spannableString.setSpan(clickableSpan, first, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), first, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans; without it the titles are coloured
        // but do nothing.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(Color.parseColor("#00ffffff"));  //设置背景色为透明
        // Replaces the plain text set above with the spanned copy, so the spans take effect.
        mTvContent.setText(spannableString);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Declining ends the whole process rather than only closing the dialog.
            case R.id.dialog_first_cancle:
                System.exit(0);
                break;
            case R.id.dialog_first_sure:
                // The dialog closes only after the listener has run; with no listener set, the tap
                // is ignored and the dialog stays open.
                if (onClickListener!=null) {
                    onClickListener.clickRight();
                    dismiss();
                }
                break;
            default:break;
        }
    }

    /**
     * One span is created per title, each holding the context that getContext() returned when the
     * view was built.
     */
    class MyClickableSpan extends ClickableSpan {

        private String url;
        private Context context;

        public MyClickableSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        //去掉下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);

        }

        //点击事件
        @Override
        public void onClick(View widget) {
            // The target page receives the URL under the "url" extra.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }


    }
}
