/*
 * Lists FileEntity items for clearing, each with a name, a path, a size and a check mark. Video
 * and image rows show a Glide thumbnail loaded from the file path, and audio rows show a fixed
 * music icon. The row type comes from the entity's module, compared against FileModuleManager
 * constants, and any other module becomes a hidden placeholder row. A row tap reports the toggled
 * check state to an OnItemClickListener, and a thumbnail tap opens the file through OpenFileUtil
 * with a fixed file type for each kind of row. Audio rows reuse the image layout and
 * ImageViewHolder.
 */
package com.cyrodor.qyyh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.adapter.viewholder.ImageViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.VideoViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.utils.FileModuleManager;
import com.cyrodor.qyyh.utils.FileTypeManager;
import com.cyrodor.qyyh.utils.OpenFileUtil;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.util.ArrayList;

public class VideoAndImageClearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<FileEntity> mDataset;

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * These four values are the view types that getItemViewType, onCreateViewHolder and
     * onBindViewHolder must agree on, so they have to stay distinct.
     */
    private final int VIDEO_ITEM = 1;
    private final int IMAGE_ITEM = 2;
    private final int AUDIO_ITEM = 3;
    private static final int ITEM_ZHANWEI = 88;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // Any exception while binding is printed and swallowed, so a failing row keeps whatever
       // content its holder had rather than stopping the list.
       try {
            int viewType = getItemViewType(position);
            if (viewType == ITEM_ZHANWEI) {
                addZhanWei(holder, position);
            } else if (viewType == VIDEO_ITEM) {
                addVideo(holder, position);
            }else  if (viewType == IMAGE_ITEM) {
                addImage(holder, position);
            }else  if (viewType == AUDIO_ITEM) {
                addAudio(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
       }
    }

    /**
     * pos is the position captured at bind time, and isCheck is the state the row should now take,
     * which is the opposite of the entity's current flag.
     */
    public interface OnItemClickListener {
        void OnItemClick(int pos, boolean isCheck);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * The list is stored as given, not copied, so the host's edits show after it notifies the
     * adapter.
     */
    public VideoAndImageClearAdapter(ArrayList<FileEntity> mAdvertListData, Context mContext) {
        mDataset = mAdvertListData;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case VIDEO_ITEM:
                return new VideoViewHolder(inflater.inflate(R.layout.video_item, parent, false));
            case IMAGE_ITEM:
                return new ImageViewHolder(inflater.inflate(R.layout.image_item, parent, false));
            // Audio rows inflate the image layout, which is why addAudio casts the holder to
            // ImageViewHolder.
            case AUDIO_ITEM:
                return new ImageViewHolder(inflater.inflate(R.layout.image_item, parent, false));
            case ITEM_ZHANWEI:
                return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        FileEntity fileEntity = mDataset.get(position);
        // For example, an entity whose module is FILE_MODULE_IMAGE_CLEAR maps to IMAGE_ITEM, which
        // inflates image_item and is bound by addImage. A module outside the three constants maps
        // to ITEM_ZHANWEI and is hidden.
        if (fileEntity.getModule() == FileModuleManager.FILE_MODULE_VIDEO_CLEAR){
            return VIDEO_ITEM;
        }else if (fileEntity.getModule() == FileModuleManager.FILE_MODULE_IMAGE_CLEAR){
            return IMAGE_ITEM;
        }else if (fileEntity.getModule() == FileModuleManager.FILE_MODULE_AUDIO_CLEAR){
            return AUDIO_ITEM;
        }else {
            return ITEM_ZHANWEI;
        }
    }

    public void addZhanWei(RecyclerView.ViewHolder holder, int position) {
        ZhanWeiViewHolder zhanWeiViewHolder = (ZhanWeiViewHolder) holder;
        if (zhanWeiViewHolder == null) {
            return;
        } else {
            // Holders are only reused within one view type, so hiding placeholder rows never hides
            // a file row.
            zhanWeiViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    public void addVideo(RecyclerView.ViewHolder holder,final int position) {
        final VideoViewHolder viewHolder = (VideoViewHolder)holder;
            final FileEntity fileEntity = mDataset.get(position);
            // Glide loads a still image from the local video path, center-cropped to fill the view
            // and animated with a slide-in.
            Glide.with(mContext)
                    .load(fileEntity.getFile().getPath())
                    .centerCrop()
                    .animate(android.R.anim.slide_in_left) //图片加载出来的动画效果
                    .into(viewHolder.video_imageView);
            viewHolder.video_name.setText(fileEntity.getFile().getName());
            viewHolder.video_path.setText(fileEntity.getFile().getPath());
            // File.length() gives the size in bytes, and it is 0 for a file that no longer exists.
            // The formatted text then shows that zero.
            viewHolder.video_size.setText(UtilsSystem.toFileSize(fileEntity.getFile().length()));

            // The check image is set on every bind because recycled holders would otherwise keep
            // the previous row's state.
            if (fileEntity.isCheck()){
                viewHolder.video_check.setBackgroundResource(R.drawable.sel_check);
            }else {
                //设置未选中图片
                viewHolder.video_check.setBackgroundResource(R.drawable.sel_nor);
            }

            // The tap reports the inverted isCheck and flips the image, but it leaves fileEntity
            // unchanged. The host has to update the flag, or the next tap reports the same value.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置选中时要执行的方法
                    if (fileEntity.isCheck()){
                        mOnItemClickListener.OnItemClick(position, false);
                        viewHolder.video_check.setBackgroundResource(R.drawable.sel_nor);
                    }else {
                        mOnItemClickListener.OnItemClick(position, true);
                        viewHolder.video_check.setBackgroundResource(R.drawable.sel_check);
                    }
                }
            });

            // Tapping the thumbnail opens the file as FILE_TYPE_MP4 whatever its extension, after
            // passing the context to OpenFileUtil.getInstance.
            viewHolder.video_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenFileUtil.getInstance(mContext);
                    OpenFileUtil.openFileForType(fileEntity.getFile().getPath(), FileTypeManager.FILE_TYPE_MP4);
                }
            });
    }

    /**
     * Works the same way as addVideo, but fills the image holder's views and opens the file as an
     * image.
     */
    public void addImage(RecyclerView.ViewHolder holder,final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder)holder;
        final FileEntity fileEntity = mDataset.get(position);
        Glide.with(mContext)
                .load(fileEntity.getFile().getPath())
                .centerCrop()
                .animate(android.R.anim.slide_in_left) //图片加载出来的动画效果
                .into(viewHolder.image_imageView);
        viewHolder.image_name.setText(fileEntity.getFile().getName());
        viewHolder.image_path.setText(fileEntity.getFile().getPath());
        viewHolder.image_size.setText(UtilsSystem.toFileSize(fileEntity.getFile().length()));

        if (fileEntity.isCheck()){
            viewHolder.image_check.setBackgroundResource(R.drawable.sel_check);
        }else {
            //设置未选中图片
            viewHolder.image_check.setBackgroundResource(R.drawable.sel_nor);
        }

        // The check toggle works as in addVideo: it reports the inverse of isCheck and leaves
        // updating the entity to the host.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置选中时要执行的方法
                if (fileEntity.isCheck()){
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.image_check.setBackgroundResource(R.drawable.sel_nor);
                }else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.image_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });


        viewHolder.image_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext);
                // The image is always opened as FILE_TYPE_JPG, whatever its real format.
                OpenFileUtil.openFileForType(fileEntity.getFile().getPath(), FileTypeManager.FILE_TYPE_JPG);
            }
        });
    }

    public void addAudio(RecyclerView.ViewHolder holder,final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder)holder;
        final FileEntity fileEntity = mDataset.get(position);
        // No thumbnail is loaded; a fixed music icon is set as the background. Audio holders are
        // only recycled among audio rows, so no image-row thumbnail is left on them.
        viewHolder.image_imageView.setBackgroundResource(R.drawable.file_icon_music);
        viewHolder.image_name.setText(fileEntity.getFile().getName());
        viewHolder.image_path.setText(fileEntity.getFile().getPath());
        viewHolder.image_size.setText(UtilsSystem.toFileSize(fileEntity.getFile().length()));

        if (fileEntity.isCheck()){
            viewHolder.image_check.setBackgroundResource(R.drawable.sel_check);
        }else {
            //设置未选中图片
            viewHolder.image_check.setBackgroundResource(R.drawable.sel_nor);
        }

        // The check toggle follows the same rule as the video and image rows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置选中时要执行的方法
                if (fileEntity.isCheck()){
                    mOnItemClickListener.OnItemClick(position, false);
                    viewHolder.image_check.setBackgroundResource(R.drawable.sel_nor);
                }else {
                    mOnItemClickListener.OnItemClick(position, true);
                    viewHolder.image_check.setBackgroundResource(R.drawable.sel_check);
                }
            }
        });


        viewHolder.image_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext);
                // The audio file is always opened as FILE_TYPE_AUDIO.
                OpenFileUtil.openFileForType(fileEntity.getFile().getPath(), FileTypeManager.FILE_TYPE_AUDIO);
            }
        });
    }
}
