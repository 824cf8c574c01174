/*
 * Lists document files as RecyclerView rows, each with a type icon, the file name, a size-and-time
 * line and a check mark. getItemViewType turns each entity's FileModuleManager module into one of
 * five file view types or a hidden placeholder. onCreateViewHolder inflates the row, and
 * onBindViewHolder routes it to the add* method for that type. A tap on the check mark goes to the
 * OnItemClickListener set through setOnItemClickListener. A tap elsewhere on the row opens the
 * file through OpenFileUtil, passing its path.
 */
package com.cyrodor.qyyh.activity.files.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.files.adapter.viewholder.FileViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.utils.FileModuleManager;
import com.cyrodor.qyyh.utils.OpenFileUtil;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One code per file module, plus the placeholder code. All five file codes inflate the same
     * layout and differ only in which add* method binds them, and that method picks the icon.
     */
    private final int DOC_FILE_ITEM = 1;
    private final int PDF_FILE_ITEM = 2;
    private final int PPT_FILE_ITEM = 3;
    private final int TXT_FILE_ITEM = 4;
    private final int XLS_FILE_ITEM = 5;
    private static final int ITEM_ZHANWEI = 88;

    /**
     * The list is kept by reference rather than copied, so the caller's later changes show up
     * after a notify call.
     */
    private ArrayList<FileEntity> mDataset;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    private Context mContext;

    public FileAdapter(ArrayList<FileEntity> mDataset, Context mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DOC_FILE_ITEM:
                // The layouts are identical, but separate view types put holders into per-type
                // pools. A recycled holder is therefore bound again by the same kind of add*
                // method.
                return new FileViewHolder(inflater.inflate(R.layout.my_file_item, parent, false));
            case PDF_FILE_ITEM:
                return new FileViewHolder(inflater.inflate(R.layout.my_file_item, parent, false));
            case PPT_FILE_ITEM:
                return new FileViewHolder(inflater.inflate(R.layout.my_file_item, parent, false));
            case TXT_FILE_ITEM:
                return new FileViewHolder(inflater.inflate(R.layout.my_file_item, parent, false));
            case XLS_FILE_ITEM:
                return new FileViewHolder(inflater.inflate(R.layout.my_file_item, parent, false));
            case ITEM_ZHANWEI:
                return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The modules are compared in order and the first match wins. Any module outside these
        // five falls through to the hidden placeholder type.
        if (mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_FILES_DOC) {
            return DOC_FILE_ITEM;
        } else if (mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_FILES_PDF) {
            return PDF_FILE_ITEM;
        } else if (mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_FILES_PPT) {
            return PPT_FILE_ITEM;
        } else if (mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_FILES_TXT) {
            return TXT_FILE_ITEM;
        } else if (mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_FILES_XLS) {
            return XLS_FILE_ITEM;
        } else {
            return ITEM_ZHANWEI;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // The type is worked out again from mDataset for this position, and it must match the
            // type the holder was created with, because each add* method casts the holder. A
            // mismatch throws ClassCastException, which the catch below prints.
            int itemViewType = getItemViewType(position);
            if (itemViewType == ITEM_ZHANWEI) {
                addZhanWei(holder, position);
            } else if (itemViewType == DOC_FILE_ITEM) {
                addDocFile(holder, position);
            } else if (itemViewType == PDF_FILE_ITEM) {
                addPdfFile(holder, position);
            } else if (itemViewType == PPT_FILE_ITEM) {
                addPptFile(holder, position);
            } else if (itemViewType == TXT_FILE_ITEM) {
                addTxtFile(holder, position);
            } else if (itemViewType == XLS_FILE_ITEM) {
                addXlsFile(holder, position);
            }
        } catch (Exception e) {
            // Swallowing the exception keeps a bad row from stopping the list, but the row can be
            // left partly bound from its earlier use.
            e.printStackTrace();
        }
    }

    /**
     * 占位空item
     */
    public void addZhanWei(RecyclerView.ViewHolder holder, int position) {
        ZhanWeiViewHolder zhanWeiHolder = (ZhanWeiViewHolder) holder;
        if (zhanWeiHolder != null){
            // GONE means placeholder positions take no space. Only placeholder positions reach
            // this holder type, so the visibility never needs to be restored.
            zhanWeiHolder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * DOC item
     */
    public void addDocFile(RecyclerView.ViewHolder holder, final int position) {
        // Binds the name, the DOC icon, the size-and-time line, the check mark and two listeners.
        // The other four add* methods repeat these steps and change only the icon drawable.
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final FileEntity docFileEntity = mDataset.get(position);
        viewHolder.file_name.setText(docFileEntity.getFile().getName());
        viewHolder.file_icon.setBackgroundResource(R.drawable.file_icon_doc);
        String time = millisToTimeString(docFileEntity.getFile().lastModified());
        // The line is the size text from UtilsSystem.toFileSize, then five spaces, then the
        // modification time formatted by millisToTimeString.
        viewHolder.file_info.setText(UtilsSystem.toFileSize(docFileEntity.getFile().length()) + "     " +time);
        // Both branches run on every bind because a reused holder may still show the mark of its
        // previous row.
        if (docFileEntity.isCheck()) {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
        }

        // The flag is read when the tap happens, the opposite state is reported for the bind-time
        // position, and the drawable is swapped. isCheck is not written here, so it changes only
        // through the listener.
        viewHolder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docFileEntity.isCheck()) {
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
                } else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        // A tap on the check mark is handled by that view's own listener. Only taps on the rest of
        // the row open the file.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFile(docFileEntity.getFile().getPath());
            }
        });

    }

    /**
     * PDF item
     */
    public void addPdfFile(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final FileEntity pdfFileEntity = mDataset.get(position);
        viewHolder.file_name.setText(pdfFileEntity.getFile().getName());
        // This PDF icon is the only difference from addDocFile.
        viewHolder.file_icon.setBackgroundResource(R.drawable.file_icon_pdf);
        String time = millisToTimeString(pdfFileEntity.getFile().lastModified());
        viewHolder.file_info.setText(UtilsSystem.toFileSize(pdfFileEntity.getFile().length())+ "     " +time);
        if (pdfFileEntity.isCheck()) {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
        }

        viewHolder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was fixed at bind time. If rows are inserted or removed without a
                // rebind, the listener receives the index this row had when it was bound.
                if (pdfFileEntity.isCheck()) {
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
                } else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the path is passed, so OpenFileUtil decides how the file is opened.
                OpenFileUtil.getInstance(mContext).openFile(pdfFileEntity.getFile().getPath());
            }
        });

    }

    /**
     * PPT item
     */
    public void addPptFile(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final FileEntity pptFileEntity = mDataset.get(position);
        viewHolder.file_name.setText(pptFileEntity.getFile().getName());
        // The PPT icon is the only part that differs from the other file rows.
        viewHolder.file_icon.setBackgroundResource(R.drawable.file_icon_ppt);
        String time = millisToTimeString(pptFileEntity.getFile().lastModified());
        viewHolder.file_info.setText(UtilsSystem.toFileSize(pptFileEntity.getFile().length())+ "     " +time);
        if (pptFileEntity.isCheck()) {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
        }

        viewHolder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle as the other rows: the reported state is the inverse of the flag
                // at tap time.
                if (pptFileEntity.isCheck()) {
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
                } else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFile(pptFileEntity.getFile().getPath());
            }
        });
    }

    /**
     * TXT item
     */
    public void addTxtFile(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final FileEntity txtFileEntity = mDataset.get(position);
        viewHolder.file_name.setText(txtFileEntity.getFile().getName());
        // The TXT icon sets this row type apart; everything else matches addDocFile.
        viewHolder.file_icon.setBackgroundResource(R.drawable.file_icon_txt);
        String time = millisToTimeString(txtFileEntity.getFile().lastModified());
        viewHolder.file_info.setText(UtilsSystem.toFileSize(txtFileEntity.getFile().length())+ "     " + time);
        if (txtFileEntity.isCheck()) {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
        }

        viewHolder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck is read on each tap, not cached at bind, so a change the listener makes
                // is seen on the next tap.
                if (txtFileEntity.isCheck()) {
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
                } else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        // Row taps open the text file by its path, as the other file types do.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFile(txtFileEntity.getFile().getPath());
            }
        });
    }

    /**
     * XLS item
     */
    public void addXlsFile(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        final FileEntity xlsFileEntity = mDataset.get(position);
        viewHolder.file_name.setText(xlsFileEntity.getFile().getName());
        // The XLS icon is the only part that differs from the other file rows.
        viewHolder.file_icon.setBackgroundResource(R.drawable.file_icon_xls);
        String time = millisToTimeString(xlsFileEntity.getFile().lastModified());
        viewHolder.file_info.setText(UtilsSystem.toFileSize(xlsFileEntity.getFile().length())+ "     " + time);
        if (xlsFileEntity.isCheck()) {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
        }

        viewHolder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed to the listener is the one captured when this holder was
                // last bound.
                if (xlsFileEntity.isCheck()) {
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_nor);
                } else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        // The row-tap listener is replaced on every bind, so a reused holder opens its current
        // file, not its previous one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext).openFile(xlsFileEntity.getFile().getPath());
            }
        });
    }

    /**
     * Every check-mark handler calls mOnItemClickListener without a null check, so this must be
     * set before the list is shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, boolean isChecked);
    }


    /**
     * The argument is milliseconds since the epoch, as Date(long) expects. For example, 0 formats
     * as 1970-01-01 00:00:00 only when the device zone is UTC.
     */
    public String millisToTimeString(long millis){
        // A new formatter per call uses the device's default locale and time zone, and no
        // SimpleDateFormat instance is shared between callers.
        Date d1 = new Date(millis);
        // HH is the 24-hour field, so 3 pm prints as 15, and MM pads the month, so March prints as
        // 03.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = sdf.format(d1);

        return nowTime;
    }


}
