/*
 * Shows a mixed list of file entities (video, image, voice, downloaded file and emoji) in a
 * RecyclerView, each row with a check icon. getItemViewType maps each element's class to a type
 * constant, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to
 * the add* method for that type. Any element of another class becomes a hidden placeholder row.
 * The adapter never writes an entity's check flag itself. A tap on a check icon only reports the
 * position and the inverted flag to the registered OnItemClickListener, so the icon changes only
 * after the entity is updated and the row is bound again.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXItemDownloadFileViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXItemEmojiViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXItemImageViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXItemVideoViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXItemVoiceViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.WXDownloadFileEntity;
import com.cyrodor.qyyh.entity.WXEmojiFileEntity;
import com.cyrodor.qyyh.entity.WXImageFileEntity;
import com.cyrodor.qyyh.entity.WXVideoFileEntity;
import com.cyrodor.qyyh.entity.WXVoiceFileEntity;
import com.cyrodor.qyyh.utils.OpenFileUtil;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.util.ArrayList;

public class WXItemImageVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder. They must stay distinct from each other and from ITEM_ZHANWEI (88), or a
     * row would get the wrong holder and fail its cast.
     */
    private final int VIDEO_ITEM = 1;
    private final int IMAGE_ITEM = 2;
    private final int VOICE_ITEM = 3;
    private final int DOWNLOAD_FILE_ITEM = 4;
    private final int EMOJI_ITEM = 5;
    /**
     * Stored as the caller passed it, so later changes to the caller's list show up here. Elements
     * may be any of the five entity classes; anything else, including null, renders as a hidden
     * placeholder.
     */
    private ArrayList<Object> mDataset;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays null until setOnItemClickListener is called; while null, taps on check icons do
     * nothing.
     */
    private WXItemImageVideoAdapter.OnItemClickListener mOnItemClickListener;
    private static final int ITEM_ZHANWEI = 88;

    public WXItemImageVideoAdapter(ArrayList<Object> myDataset, Context context) {
        this.mDataset = myDataset;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIDEO_ITEM:
                holder = new WXItemVideoViewHolder(inflater.inflate(R.layout.wx_item_video_layout, parent, false));
                break;
            case IMAGE_ITEM:
                holder = new WXItemImageViewHolder(inflater.inflate(R.layout.wx_item_img_layout, parent, false));
                break;
            case VOICE_ITEM:
                holder = new WXItemVoiceViewHolder(inflater.inflate(R.layout.wx_item_voice_layout, parent, false));
                break;
            case DOWNLOAD_FILE_ITEM:
                holder = new WXItemDownloadFileViewHolder(inflater.inflate(R.layout.wx_item_download_file_layout, parent, false));
                break;
            case EMOJI_ITEM:
                holder = new WXItemEmojiViewHolder(inflater.inflate(R.layout.wx_item_emoji_layout, parent, false));
                break;
            case ITEM_ZHANWEI:
                holder = new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
                break;
            default:
                holder = null;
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
        if (mDataset.get(position) instanceof WXVideoFileEntity) {
            return VIDEO_ITEM;
        } else if (mDataset.get(position) instanceof WXImageFileEntity) {
            return IMAGE_ITEM;
        } else if (mDataset.get(position) instanceof WXVoiceFileEntity) {
            return VOICE_ITEM;
        } else if (mDataset.get(position) instanceof WXDownloadFileEntity) {
            return DOWNLOAD_FILE_ITEM;
        } else if (mDataset.get(position) instanceof WXEmojiFileEntity) {
            return EMOJI_ITEM;
        } else {
            return ITEM_ZHANWEI;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so that the cast inside each add* method
        // matches the holder created for that type. Any exception while binding is printed and
        // swallowed, so the row keeps whatever content it showed before.
        try {
            int viewType = getItemViewType(position);
            if (viewType == ITEM_ZHANWEI) {
                addZhanWei(holder, position);
            } else if (viewType == VIDEO_ITEM) {
                addVideo(holder, position);
            } else if (viewType == IMAGE_ITEM) {
                addImage(holder, position);
            } else if (viewType == VOICE_ITEM) {
                addVoice(holder, position);
            } else if (viewType == DOWNLOAD_FILE_ITEM) {
                addDownloadFile(holder, position);
            } else if (viewType == EMOJI_ITEM) {
                addEmoji(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder rows are hidden with GONE so they take no space in the list. The null check only
     * guards the case where a null holder was passed in, since casting null yields null.
     */
    public void addZhanWei(RecyclerView.ViewHolder holder, int position) {
        final ZhanWeiViewHolder viewHolder = (ZhanWeiViewHolder) holder;
        if (viewHolder != null) {
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Glide loads a centre-cropped thumbnail straight from the file path. The check icon is chosen
     * from the entity's current isCheck flag. This must be set on every bind because recycled
     * holders keep the previous row's drawable.
     */
    public void addVideo(RecyclerView.ViewHolder holder, final int position) {
        WXItemVideoViewHolder viewHolder = (WXItemVideoViewHolder) holder;
        final WXVideoFileEntity wxVideoFileEntity = (WXVideoFileEntity) mDataset.get(position);
        Glide.with(mContext).load(wxVideoFileEntity.getFile().getPath()).centerCrop().into(viewHolder.item_video_view);
        if (wxVideoFileEntity.isCheck()) {
            viewHolder.item_video_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.item_video_check.setBackgroundResource(R.drawable.sel_nor);
        }
        viewHolder.item_video_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the opposite of the current flag; for example, an unchecked item reports
                // true. The position is the one captured at bind time, and the entity itself is
                // left unchanged here.
                boolean mCheckState = !wxVideoFileEntity.isCheck();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position, mCheckState);
                }
            }
        });
    }

    /**
     * Same pattern as addVideo: a centre-cropped Glide thumbnail from the file path, the check
     * icon from isCheck, and a click that reports the inverted flag for this position.
     */
    public void addImage(RecyclerView.ViewHolder holder, final int position) {
        WXItemImageViewHolder viewHolder = (WXItemImageViewHolder) holder;
        final WXImageFileEntity wxImageFileEntity = (WXImageFileEntity) mDataset.get(position);
        Glide.with(mContext).load(wxImageFileEntity.getFile().getPath()).centerCrop().into(viewHolder.item_img_view);
        if (wxImageFileEntity.isCheck()) {
            viewHolder.item_img_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.item_img_check.setBackgroundResource(R.drawable.sel_nor);
        }
        viewHolder.item_img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mCheckState = !wxImageFileEntity.isCheck();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position, mCheckState);
                }
            }
        });
    }

    /**
     * Same thumbnail and check handling as addImage, applied to emoji entities.
     */
    public void addEmoji(RecyclerView.ViewHolder holder, final int position) {
        WXItemEmojiViewHolder viewHolder = (WXItemEmojiViewHolder) holder;
        final WXEmojiFileEntity wxEmojiFileEntity = (WXEmojiFileEntity) mDataset.get(position);
        Glide.with(mContext).load(wxEmojiFileEntity.getFile().getPath()).centerCrop().into(viewHolder.item_emoji_view);
        if (wxEmojiFileEntity.isCheck()) {
            viewHolder.item_emoji_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.item_emoji_check.setBackgroundResource(R.drawable.sel_nor);
        }
        viewHolder.item_emoji_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mCheckState = !wxEmojiFileEntity.isCheck();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position, mCheckState);
                }
            }
        });
    }

    /**
     * Voice rows have no thumbnail. They show the file name and the size produced by
     * UtilsSystem.toFileSize from File.length(), which is the length in bytes.
     */
    public void addVoice(RecyclerView.ViewHolder holder, final int position) {
        WXItemVoiceViewHolder viewHolder = (WXItemVoiceViewHolder) holder;
        final WXVoiceFileEntity wxVoiceFileEntity = (WXVoiceFileEntity) mDataset.get(position);
        if (wxVoiceFileEntity.isCheck()) {
            viewHolder.item_voice_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.item_voice_check.setBackgroundResource(R.drawable.sel_nor);
        }
        viewHolder.wx_voice_item_name.setText(wxVoiceFileEntity.getFile().getName());
        viewHolder.wx_voice_item_size.setText(UtilsSystem.toFileSize(wxVoiceFileEntity.getFile().length()));
        viewHolder.item_voice_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current flag for the listener without touching the entity, as the
                // other item types do.
                boolean mCheckState = !wxVoiceFileEntity.isCheck();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position, mCheckState);
                }
            }
        });
    }

    /**
     * Download rows set the check icon, pick a type icon from the file name, show name and size,
     * and wire two clicks: the check icon reports selection, and the rest of the row opens the
     * file.
     */
    public void addDownloadFile(RecyclerView.ViewHolder holder, final int position) {
        final WXItemDownloadFileViewHolder viewHolder = (WXItemDownloadFileViewHolder) holder;
        final WXDownloadFileEntity wxDownloadFileEntity = (WXDownloadFileEntity) mDataset.get(position);
        if (wxDownloadFileEntity.isCheck()) {
            viewHolder.item_download_file_check.setBackgroundResource(R.drawable.sel_check);
        } else {
            viewHolder.item_download_file_check.setBackgroundResource(R.drawable.sel_nor);
        }
        // The icon is chosen by substring match on the whole name, tested in the order apk, doc,
        // xls, txt, pdf, zip, ppt, and the first hit wins. So "a.docx" gets the doc icon, "a.pptx"
        // gets ppt, and "notes.txt.zip" gets txt because ".txt" is tested before ".zip". Names
        // matching none of these get the generic icon.
        if (wxDownloadFileEntity.getFile().getName().contains(".apk")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_apk);
        } else if (wxDownloadFileEntity.getFile().getName().contains(".doc")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_doc);
        } else if (wxDownloadFileEntity.getFile().getName().contains(".xls")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_xls);
        } else if (wxDownloadFileEntity.getFile().getName().contains(".txt")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_txt);
        } else if (wxDownloadFileEntity.getFile().getName().contains(".pdf")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_pdf);
        } else if (wxDownloadFileEntity.getFile().getName().contains(".zip")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_zip);
        } else if (wxDownloadFileEntity.getFile().getName().contains(".ppt")) {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_ppt);
        } else {
            viewHolder.item_download_file_view.setBackgroundResource(R.drawable.file_icon_other);
        }
        viewHolder.wx_download_file_item_name.setText(wxDownloadFileEntity.getFile().getName());
        // File.length() supplies the byte count that UtilsSystem.toFileSize formats for display.
        viewHolder.wx_download_file_item_size.setText(UtilsSystem.toFileSize(wxDownloadFileEntity.getFile().length()));
        viewHolder.item_download_file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mCheckState = !wxDownloadFileEntity.isCheck();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position, mCheckState);
                }
            }
        });
        // A tap on the row body, outside the check icon, opens the file rather than toggling
        // selection. The value returned by getInstance is not used; only the static
        // openFileOrDialog call receives the file path.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFileUtil.getInstance(mContext);
                OpenFileUtil.openFileOrDialog(wxDownloadFileEntity.getFile().getPath());
            }
        });
    }

    /**
     * Callback for check-icon taps: position is the adapter position captured at bind time, and
     * isCheck is the state the item should move to.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position, boolean isCheck);
    }

    /**
     * Replaces any earlier listener; passing null stops check taps from being reported.
     */
    public void setOnItemClickListener(WXItemImageVideoAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
