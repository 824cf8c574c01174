/*
 * Shows a modal consent notice whose text the constructor builds as HTML, with black body copy and
 * the two document titles in blue. Pressing either button or touching outside only dismisses the
 * dialog, so no choice is recorded or passed to any caller.
 */
package com.cyrodor.qyyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class AgreementDialog extends Dialog {
    private WindowManager mWm;
    private WindowManager.LayoutParams localLayoutParams;
    private TextView text_context;
    private LinearLayout linearLayout;
    private Context mContext;

    /**
     * 不同意
     */
    private LinearLayout unagree_but;

    /**
     * 同意
     */
    private LinearLayout agree_but;

    public AgreementDialog(Context context) {
        super(context, R.style.dialog_custom);
        // The layout has to be set before the findViewById calls below, which search only this
        // content view and would otherwise return null.
        setContentView(R.layout.dialog_agreement);
        setCanceledOnTouchOutside(true);

        text_context = (TextView) findViewById(R.id.text_context);

        unagree_but = (LinearLayout) findViewById(R.id.unagree_but);

        agree_but = (LinearLayout) findViewById(R.id.agree_but);

        // Either choice closes the dialog.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        unagree_but.setOnClickListener(close);
        agree_but.setOnClickListener(close);

        // Html.fromHtml turns each font tag into a colour span, so the titles appear blue but stay
        // plain text with no click handling.
        text_context.setText(Html.fromHtml("<font color='#000000'>" +
                "请您务必审慎阅读、充分理解'服务协议'和'隐私政策'" +
                "各条款，包括但不限于：为了向您提供更好的服务，我们需要收集您的设备信息、操作日志等个人信息。" +
                "您可以在'设置'中查看、变更、删除个人信息并管理您的授权。您可以阅读" +
                "</font>" +
                "<font color='#3C76FF'>《服务协议》</font>" +
                "<font color='#000000'>和</font>" +
                "<font color='#3C76FF'>《隐私政策》</font>" +
                "<font color='#000000'>了解详细信息。如您同意，请点击'同意'开始接受我们的服务</font>"));

        this.mContext = context;

    }



}
