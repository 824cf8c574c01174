/*
 * Asks the user to confirm an irreversible deletion, with a message built from the item type and
 * the number of checked items. Confirming calls clearData on the host activity when it is one of
 * the four clearing screens and then closes the dialog. Cancelling only closes it.
 */
package com.cyrodor.qyyh.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.apks.ApksManagerActivity;
import com.cyrodor.qyyh.activity.audio.AudioClearActivity;
import com.cyrodor.qyyh.activity.image.ImageClearActivity;
import com.cyrodor.qyyh.activity.video.VideoClearActivity;

public class DeleteConfirmDialog extends Dialog {

    private TextView delete_confirm_text;
    private RelativeLayout cancle_but;//取消清理
    private RelativeLayout confirm_but;//确认清理
    //1 图片 2 视频 3音频 4安装包
    private int mType = 0;
    /**
     * Count of checked items, inserted into the message as given, so zero or a negative value
     * appears unchanged.
     */
    private int mNumber = 0;
    private Activity mActivity;

    public DeleteConfirmDialog(final Activity activity, int type, int number) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_delete_confirm);
        // Touches outside are ignored so that a stray tap cannot close the dialog without a
        // choice.
        setCanceledOnTouchOutside(false);

        mActivity = activity;
        mType = type;
        mNumber = number;

        cancle_but = (RelativeLayout) findViewById(R.id.cancle_but);

        confirm_but = (RelativeLayout) findViewById(R.id.confirm_but);

        delete_confirm_text = (TextView) findViewById(R.id.delete_confirm_text);

        // A type outside 1 to 4 leaves the layout's default text in place. For example, type 2
        // with number 5 gives the video message with 5 inserted.
        if (mType == 1) {
            delete_confirm_text.setText("您勾选了" + mNumber + "张图片，删除后将无法找回");
        } else if (mType == 2) {
            delete_confirm_text.setText("您勾选了" + mNumber + "篇视频，删除后将无法找回");
        } else if (mType == 3) {
            delete_confirm_text.setText("您勾选了" + mNumber + "篇音频，删除后将无法找回");
        } else if (mType == 4) {
            delete_confirm_text.setText("您勾选了" + mNumber + "个安装包，删除后将无法找回");
        }

        cancle_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteConfirmDialog.this.dismiss();
            }
        });

        confirm_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the activity's runtime class, not by mType. Any other
                // activity gets no clearing, but the dialog still closes.
                if (mActivity instanceof ImageClearActivity) {
                    ((ImageClearActivity) mActivity).clearData();
                } else if (mActivity instanceof VideoClearActivity) {
                    ((VideoClearActivity) mActivity).clearData();
                } else if (mActivity instanceof AudioClearActivity) {
                    ((AudioClearActivity) mActivity).clearData();
                } else if (mActivity instanceof ApksManagerActivity) {
                    ((ApksManagerActivity) mActivity).clearData();
                }
                DeleteConfirmDialog.this.dismiss();
            }
        });
    }

}
