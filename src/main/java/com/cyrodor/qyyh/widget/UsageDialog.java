/*
 * Prompts for usage access: tapping the button opens the system Usage Access settings screen
 * through ACTION_USAGE_ACCESS_SETTINGS. The dialog stays open after the tap and closes only by
 * touching outside or by the back key.
 */
package com.cyrodor.qyyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

/**
 * 权限申请
 */

public class UsageDialog extends Dialog {
    private LinearLayout linearLayout;
    private WindowManager.LayoutParams localLayoutParams;
    private TextView demo_task_open_button_text;
    private WindowManager mWm;
    private RelativeLayout demo_task_open_button;
    private Context mContext;

    public UsageDialog(Context context) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_usage);
        setCanceledOnTouchOutside(true);

        this.mContext = context;

        demo_task_open_button = (RelativeLayout) findViewById(R.id.demo_task_open_button);

        demo_task_open_button_text = (TextView) findViewById(R.id.demo_task_open_button_text);

        demo_task_open_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // Starts the settings screen from the constructor's context, which the listener
                // captures. mContext holds the same object.
                context.startActivity(localIntent);
            }
        });
    }
}
