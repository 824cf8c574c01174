/*
 * Lets the user pick which kind of file to open a file as. Each of the four text views hands the
 * file's path to OpenFileUtil with one fixed type constant (text, audio, MP4 video or JPG image)
 * and then dismisses the dialog.
 */
package com.cyrodor.qyyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.utils.FileTypeManager;
import com.cyrodor.qyyh.utils.OpenFileUtil;

/**
 * 重新选择打开的方式
 */

public class OpenFileTypeDialog extends Dialog {
    private TextView open_type_text;
    private Context mContext;
    /**
     * Read only when a choice is tapped, so by then its getFile() must return a file with a path.
     */
    private FileEntity mFileEntity;
    private TextView  open_type_audio;//音频
    private TextView  open_type_video;//视频
    private TextView  open_type_image;//图片

    public OpenFileTypeDialog(Context ctx, FileEntity fileEntity) {
        super(ctx, R.style.dialog_custom);
        setContentView(R.layout.dialog_open_file_type);
        setCanceledOnTouchOutside(true);
        mContext = ctx;
        mFileEntity = fileEntity;
        open_type_text = (TextView) findViewById(R.id.open_type_text);
        open_type_audio = (TextView) findViewById(R.id.open_type_audio);
        open_type_video = (TextView) findViewById(R.id.open_type_video);
        open_type_image = (TextView) findViewById(R.id.open_type_image);
        open_type_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type comes from the tapped view, not from the file. The dialog closes only
                // after the open call returns, and an exception from that call skips dismiss and
                // leaves the dialog showing.
                OpenFileUtil.getInstance(mContext).openFileForType(mFileEntity.getFile().getPath(),FileTypeManager.FILE_TYPE_TXT);
                dismiss();
            }
        });
        open_type_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFileForType(mFileEntity.getFile().getPath(),FileTypeManager.FILE_TYPE_AUDIO);
                dismiss();
            }
        });
        open_type_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFileForType(mFileEntity.getFile().getPath(),FileTypeManager.FILE_TYPE_MP4);
                dismiss();
            }
        });
        open_type_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFileForType(mFileEntity.getFile().getPath(),FileTypeManager.FILE_TYPE_JPG);
                dismiss();
            }
        });
    }

}
