/*
 * Shows a list of FileEntity rows in a RecyclerView, using one of three layouts chosen by each
 * entity's module, and a hidden placeholder row for any other module. getItemViewType maps the
 * module to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * sends each row to one bind method per type. The adapter reads the caller's list directly and
 * shares one OnItemClickListener across rows. That listener reports check-mark toggles on big and
 * recent rows and taps on all-files rows; taps on big and recent rows open the file through
 * OpenFileUtil. The check-mark handlers call the listener without a null check, so
 * setOnItemClickListener must run before a check mark can be tapped.
 */
package com.cyrodor.qyyh.activity.filesmanager.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.filesmanager.adapter.viewholder.AllFileViewHolder;
import com.cyrodor.qyyh.activity.filesmanager.adapter.viewholder.BigFileViewHolder;
import com.cyrodor.qyyh.activity.filesmanager.adapter.viewholder.LatelyFileViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.utils.APKUtil;
import com.cyrodor.qyyh.utils.FileModuleManager;
import com.cyrodor.qyyh.utils.FileTypeManager;
import com.cyrodor.qyyh.utils.OpenFileUtil;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder, so they only
     * need to differ from each other and from ITEM_ZHANWEI.
     */
    private final int BIG_FILE_ITEM = 1;
    private final int LATELY_FILE_ITEM = 2;
    private final int ALL_FILE_ITEM = 3;
    private Context mContext;
    private static final int ITEM_ZHANWEI = 88;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this with the caller's list, so later changes the caller makes to
     * that list appear here once the adapter is notified.
     */
    private ArrayList<FileEntity> mDataset = new ArrayList<FileEntity>();

    public FileManagerAdapter(ArrayList<FileEntity> data, Context context) {
        mDataset = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the four constants, but getItemViewType returns
        // only those four.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BIG_FILE_ITEM:
                holder = new BigFileViewHolder(inflater.inflate(R.layout.big_file_item, parent, false));
                break;
            case LATELY_FILE_ITEM:
                holder = new LatelyFileViewHolder(inflater.inflate(R.layout.lately_file_item, parent, false));
                break;
            case ALL_FILE_ITEM:
                holder = new AllFileViewHolder(inflater.inflate(R.layout.all_file_item, parent, false));
                break;
            case ITEM_ZHANWEI:
                holder = new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The module is checked in the order recent, big, all, and anything else falls through to
        // the placeholder type.
        if(mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_LATELY){
            return LATELY_FILE_ITEM;
        }else if(mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_BIG){
            return BIG_FILE_ITEM;
        }else if(mDataset.get(position).getModule() == FileModuleManager.FILE_MODULE_ALL){
            return ALL_FILE_ITEM;
        }

        return ITEM_ZHANWEI;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Any exception during binding, such as a failed cast or a failing file query, is printed
        // and swallowed, which can leave the row partly bound.
        try {
            // The type is worked out again from the data, so the cast in each bind method holds
            // only if the entity's module has not changed since the holder was created.
            int type = getItemViewType(position);
            if(type == ITEM_ZHANWEI){
                addZhanWei(viewHolder,position);
            }else if(type == BIG_FILE_ITEM){
                addBigFile(viewHolder,position);
            }else if(type == LATELY_FILE_ITEM){
                addLatelyFile(viewHolder,position);
            }else if(type == ALL_FILE_ITEM){
                addAllFile(viewHolder,position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     *添加站位view
     */
    public void addZhanWei(final RecyclerView.ViewHolder viewHolder, final int position){
        // A placeholder row is set to GONE, so it takes no space in the list.
        ZhanWeiViewHolder holder = (ZhanWeiViewHolder)viewHolder;
        if(null == holder) return;
        holder.itemView.setVisibility(View.GONE);
    }
    /**
     * 绑定大文件
     */
    public void addBigFile(final RecyclerView.ViewHolder viewHolder,final int position){
        final BigFileViewHolder holder = (BigFileViewHolder)viewHolder;
        final FileEntity fileEntity = mDataset.get(position);
        holder.file_name.setText(fileEntity.getFile().getName());
        // Images and videos get a thumbnail loaded from the file path, and the other known types
        // get a fixed drawable. For an APK, Glide.clear first cancels any load still pending into
        // this recycled view, so that load cannot later overwrite the icon read from the package.
        if(fileEntity.getType() == FileTypeManager.FILE_TYPE_JPG){
            Glide.with(mContext).load(fileEntity.getFile().getPath()).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_MP4){
            Glide.with(mContext).load(fileEntity.getFile().getPath()).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_AUDIO){
            Glide.with(mContext).load(R.drawable.file_icon_music).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_DOC){
            Glide.with(mContext).load(R.drawable.file_icon_doc).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_XLS){
            Glide.with(mContext).load(R.drawable.file_icon_xls).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_PPT){
            Glide.with(mContext).load(R.drawable.file_icon_ppt).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_PDF){
            Glide.with(mContext).load(R.drawable.file_icon_pdf).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_TXT){
            Glide.with(mContext).load(R.drawable.file_icon_txt).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_DEFAULT){
            Glide.with(mContext).load(R.drawable.file_icon_other).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_APK){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                Glide.clear(holder.file_icon);
                holder.file_icon.setImageDrawable(APKUtil.getApkIcon(mContext,fileEntity.getFile().getPath()));
            }
        }
        // File.lastModified returns 0 for a missing file, so such a row shows the epoch in the
        // device's time zone.
        String time = millisToTimeString(fileEntity.getFile().lastModified());
        holder.file_info.setText(time);
        holder.file_size.setText(UtilsSystem.toFileSize(fileEntity.getFile().length()));
        // The mark is set again from the entity on every bind because a recycled holder still
        // shows the drawable of its previous row.
        holder.file_check.setBackgroundResource(fileEntity.isCheck() ? R.drawable.sel_check : R.drawable.sel_nor);

        // The handler switches the drawable at once and passes the new state to the listener, true
        // to add and false to remove, along with the position captured at bind time. It does not
        // change fileEntity, so the next tap and the next bind read isCheck again and show the old
        // state unless the listener updates the entity.
        holder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileEntity.isCheck()){
                    mOnItemClickListener.OnItemClick(position,false);
                    holder.file_check.setBackgroundResource(R.drawable.sel_nor);
                }else{
                    mOnItemClickListener.OnItemClick(position, true);
                    holder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });
        // A tap anywhere on the row outside the check mark passes the file path to OpenFileUtil.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext);
                OpenFileUtil.openFileOrDialog(fileEntity.getFile().getPath());
            }
        });

    }
    /**
     * 绑定最近文件
     */
    public void addLatelyFile(final RecyclerView.ViewHolder viewHolder,final int position){

        final LatelyFileViewHolder holder = (LatelyFileViewHolder)viewHolder;
        final FileEntity fileEntity = mDataset.get(position);

        // Only APK, JPG and MP4 rows get an icon here, the three types that the recent files
        // screen lists.
        if(fileEntity.getType() == FileTypeManager.FILE_TYPE_APK){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                Glide.clear(holder.file_icon);
                holder.file_icon.setImageDrawable(APKUtil.getApkIcon(mContext,fileEntity.getFile().getPath()));
            }
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_JPG){
            Glide.with(mContext).load(fileEntity.getFile().getPath()).centerCrop().into(holder.file_icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_MP4){
            Glide.with(mContext).load(fileEntity.getFile().getPath()).centerCrop().into(holder.file_icon);
        }

        // APK rows show the name that APKUtil reads from the package instead of the file name.
        if(fileEntity.getType() == FileTypeManager.FILE_TYPE_APK){
            holder.file_name.setText(APKUtil.getApkName(mContext,fileEntity.getFile().getPath()));
        }else{
            holder.file_name.setText(fileEntity.getFile().getName());
        }
        String time = millisToTimeString(fileEntity.getFile().lastModified());
        // Size and modification time share the single info view, separated by spaces.
        holder.file_info.setText(UtilsSystem.toFileSize(fileEntity.getFile().length()) + "     " + time);
        holder.file_check.setBackgroundResource(fileEntity.isCheck() ? R.drawable.sel_check : R.drawable.sel_nor);

        // Same toggle rule as on big-file rows: the drawable changes here, and isCheck on the
        // entity is left as it was.
        holder.file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileEntity.isCheck()){
                    mOnItemClickListener.OnItemClick(position,false);
                    holder.file_check.setBackgroundResource(R.drawable.sel_nor);
                }else{
                    mOnItemClickListener.OnItemClick(position, true);
                    holder.file_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike big-file rows, the file is opened through the returned instance.
                OpenFileUtil.getInstance(mContext).openFile(fileEntity.getFile().getPath());
            }
        });

    }
    /**
     * 绑定所有文件
     */
    public void addAllFile(final RecyclerView.ViewHolder viewHolder,final int position){
        AllFileViewHolder holder = (AllFileViewHolder)viewHolder;

        final FileEntity fileEntity = mDataset.get(position);
        // The directory test comes before the type tests, so a directory always gets the folder
        // icon whatever type the entity carries.
        if(fileEntity.getFile().isDirectory()){
            Glide.with(mContext).load(R.drawable.file_icon_directory).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_JPG){
            Glide.with(mContext).load(fileEntity.getFile().getPath()).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_MP4){
            Glide.with(mContext).load(fileEntity.getFile().getPath()).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_AUDIO){
            Glide.with(mContext).load(R.drawable.file_icon_music).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_DOC){
            Glide.with(mContext).load(R.drawable.file_icon_doc).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_XLS){
            Glide.with(mContext).load(R.drawable.file_icon_xls).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_PPT){
            Glide.with(mContext).load(R.drawable.file_icon_ppt).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_PDF){
            Glide.with(mContext).load(R.drawable.file_icon_pdf).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_TXT){
            Glide.with(mContext).load(R.drawable.file_icon_txt).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_DEFAULT){
            Glide.with(mContext).load(R.drawable.file_icon_other).centerCrop().into(holder.icon);
        }else if(fileEntity.getType() == FileTypeManager.FILE_TYPE_APK){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                Glide.clear(holder.icon);
                holder.icon.setImageDrawable(APKUtil.getApkIcon(mContext,fileEntity.getFile().getPath()));
            }
        }

        holder.title.setText(fileEntity.getFile().getName());
        // list() is null for unreadable directories
        String[] children = fileEntity.getFile().isFile() ? null : fileEntity.getFile().list();
        // %,d groups digits by locale, so 1234567 prints as 1,234,567 in an English locale. The
        // directory count includes subdirectories, since list() returns every child name.
        holder.info.setText(fileEntity.getFile().isFile()?
                String.format("大小：%,d 字节",fileEntity.getFile().length()):
                String.format("目录：%d 个文件", children == null ? 0 : children.length));

        // Row taps send the entity through the FileEntity overload and are skipped when no
        // listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position,fileEntity);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener, and the new one is used by every row, including rows already
     * bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * A fresh SimpleDateFormat is built on each call, so no formatter instance is shared between
     * calls. It uses the default locale and time zone, so the same millis can print differently on
     * different devices.
     */
    public String millisToTimeString(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(time);
        String newTime = formatter.format(curDate);
        return newTime;
    }

    /**
     * Big and recent rows call the boolean overload when their check mark is tapped. All-files
     * rows call the FileEntity overload when tapped.
     */
    public interface OnItemClickListener{
        public void OnItemClick(int pos, FileEntity file);
        public void OnItemClick(int pos, boolean add);
    }
}
