/*
 * Shows a vertical list of dated groups of chat media (videos, images, voice notes, received files
 * and emoji), where each group row carries a time label, an item count, a select-all icon and a
 * nested RecyclerView of that group's files. getItemViewType picks a row kind from the group
 * entity's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches
 * to one add method per kind. Each add method builds a fresh list of the group's files for a new
 * WXItemImageVideoAdapter. A tap on a file sets that file's check flag, goes to the outer
 * OnItemClickListener with both positions, and refreshes the header icon. A tap on the header icon
 * only reports the requested toggle through OnOutItemClick, and an element of any other class
 * becomes a hidden placeholder row.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXDownloadFileViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXEmojiViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXImageViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXVideoViewHolder;
import com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder.WXVoiceViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.entity.WXDownloadEntity;
import com.cyrodor.qyyh.entity.WXDownloadFileEntity;
import com.cyrodor.qyyh.entity.WXEmojiEntity;
import com.cyrodor.qyyh.entity.WXEmojiFileEntity;
import com.cyrodor.qyyh.entity.WXImageEntity;
import com.cyrodor.qyyh.entity.WXImageFileEntity;
import com.cyrodor.qyyh.entity.WXVideoEntity;
import com.cyrodor.qyyh.entity.WXVideoFileEntity;
import com.cyrodor.qyyh.entity.WXVoiceEntity;
import com.cyrodor.qyyh.entity.WXVoiceFileEntity;
import com.cyrodor.qyyh.widget.MyDividerItemDecoration;
import com.cyrodor.qyyh.widget.WXItemFileDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WXImageVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list of group entities, kept by reference from the constructor; getItemCount and every
     * bind read it directly, so a caller that changes it must notify this adapter afterwards.
     */
    private ArrayList<Object> mDataset;
    private LayoutInflater inflater; //布局装载器对象
    private Context mContext;
    /**
     * Row kinds returned by getItemViewType; although these are instance fields, they are final
     * and set from constants, so Java accepts them as switch case labels in onCreateViewHolder.
     */
    private final int VIDEO_ITEM = 1;
    private final int IMAGE_ITEM = 2;
    private final int VOICE_ITEM = 3;
    private final int DOWNLOAD_FILE_ITEM = 4;
    private final int EMOJI_ITEM = 5;
    /**
     * Kind for any element matching none of the five group classes; its value only has to differ
     * from the other five kinds.
     */
    private static final int ITEM_ZHANWEI = 88; //占位布局

    /**
     * Keeps the caller's list itself rather than a copy, and builds the inflater once from the
     * same context that is later handed to every nested adapter.
     */
    public WXImageVideoAdapter(ArrayList<Object> mDataset, Context mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Each case inflates with attachToRoot false, because RecyclerView attaches the row view
     * itself. The default branch and its null return are never reached for kinds this adapter
     * produces, since getItemViewType only returns the five kinds or the placeholder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType) {
            case VIDEO_ITEM:
                // 创建一个视频Item布局 holder
                return new WXVideoViewHolder(inflater.inflate(R.layout.wx_video_item, parent, false));
            case IMAGE_ITEM:
                // 创建一个图片Item布局 holder
                return new WXImageViewHolder(inflater.inflate(R.layout.wx_image_item, parent, false));
            case VOICE_ITEM:
                // 创建一个语音Item布局 holder
                return new WXVoiceViewHolder(inflater.inflate(R.layout.wx_voice_item, parent, false));
            case DOWNLOAD_FILE_ITEM:
                // 创建一个下载文件Item布局 holder
                return new WXDownloadFileViewHolder(inflater.inflate(R.layout.wx_download_file_item, parent, false));
            case EMOJI_ITEM:
                // 创建一个表情Item布局 holder
                return new WXEmojiViewHolder(inflater.inflate(R.layout.wx_emoji_item, parent, false));
            case ITEM_ZHANWEI:
                // 创建一个占位Item布局 holder
                return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
            default:
                break;
        }

        return null;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Tests the element's class in a fixed order and takes the first match; a null element fails
     * every instanceof test and becomes a placeholder. Example: a WXImageEntity at position 3
     * gives IMAGE_ITEM, so onBindViewHolder calls addImage for it.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) instanceof WXVideoEntity) {
            return VIDEO_ITEM;
        } else if (mDataset.get(position) instanceof WXImageEntity) {
            return IMAGE_ITEM;
        } else if (mDataset.get(position) instanceof WXVoiceEntity) {
            return VOICE_ITEM;
        } else if (mDataset.get(position) instanceof WXDownloadEntity) {
            return DOWNLOAD_FILE_ITEM;
        } else if (mDataset.get(position) instanceof WXEmojiEntity) {
            return EMOJI_ITEM;
        }

        return ITEM_ZHANWEI;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception thrown while binding, for example a ClassCastException from a group list
        // holding another type, is printed and dropped, so the row shows whatever was set before
        // the failure. Exceptions raised later inside the click callbacks are outside this try.
        try {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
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
     * Hides the placeholder's view; the cast runs first, so the null check only catches a null
     * holder, not a holder of another class.
     */
    public void addZhanWei(RecyclerView.ViewHolder holder, int position) {
        ZhanWeiViewHolder zhanweiHolder = (ZhanWeiViewHolder) holder;

        if (zhanweiHolder != null) {
            //占位布局不显示出来
            zhanweiHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one dated video group: labels, header icon, a nested four-column grid and the two
     * click paths. The position captured here is the one both listeners report later, until the
     * row is bound again.
     */
    public void addVideo(RecyclerView.ViewHolder holder, final int position) {
        final WXVideoViewHolder viewHolder = (WXVideoViewHolder) holder;
        final WXVideoEntity wxVideoEntity = (WXVideoEntity) mDataset.get(position);
        viewHolder.video_time_text.setText(wxVideoEntity.getTime());
        // The count is the size of the group's file list at bind time; for example, seven files
        // give 聊天的视频7项.
        viewHolder.video_number_text.setText("聊天的视频" + wxVideoEntity.getWxVideoFileEntities().size() + "项");

        //拷贝一份数据交给内嵌列表
        final ArrayList<Object> list = new ArrayList<>();
        // The new list holds the same file objects the entity returns, so setCheck on an element
        // below changes the entity's file too; only the list container is separate.
        list.addAll(wxVideoEntity.getWxVideoFileEntities());

        // Ends at sel_check only when every file is checked: each checked file sets sel_check, and
        // the first unchecked one sets sel_nor and stops. Example: flags true, false, true set
        // sel_check, then sel_nor, then break. With no files, nothing is set here.
        for (int j = 0; j < list.size(); j++) {
            if (!((WXVideoFileEntity) list.get(j)).isCheck()) {
                viewHolder.video_check.setBackgroundResource(R.drawable.sel_nor);
                break;
            } else {
                viewHolder.video_check.setBackgroundResource(R.drawable.sel_check);
            }
        }

        // A new nested adapter is made on every bind and replaces the holder's previous one at the
        // end of this method.
        final WXItemImageVideoAdapter wxItemImageVideoAdapter = new WXItemImageVideoAdapter(list, mContext);
        wxItemImageVideoAdapter.setOnItemClickListener(new WXItemImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int childPosition, boolean isChecked) {
                // All of this callback's work, including setting the flag and refreshing the icon,
                // runs only when an outer listener is registered; without one a tap changes
                // nothing here.
                if (mOnItemClickListener != null) {
                    ((WXVideoFileEntity) list.get(childPosition)).setCheck(isChecked);
                    // Called after the flag is set, so the listener already sees the file's new
                    // state through the shared object.
                    mOnItemClickListener.OnItemClick(position, childPosition, isChecked);

                    // Same rule as the bind-time loop, run again so the header matches this tap
                    // without rebinding the outer row.
                    for (int j = 0; j < list.size(); j++) {
                        if (!((WXVideoFileEntity) list.get(j)).isCheck()) {
                            viewHolder.video_check.setBackgroundResource(R.drawable.sel_nor);
                            break;
                        } else {
                            viewHolder.video_check.setBackgroundResource(R.drawable.sel_check);
                        }
                    }
                    wxItemImageVideoAdapter.notifyItemChanged((childPosition));//刷新内嵌列表的条目
                }
            }
        });

        viewHolder.video_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the toggled value is computed and reported: a day whose files are all
                // checked is unchecked, any other is checked. Nothing here changes the entity or
                // its children, so the new state appears only if the listener updates the data
                // and rebinds the row.
                boolean nowChecked = !allChecked(list);//状态取反

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnOutItemClick(position, nowChecked);
                }
            }
        });

        // Four columns laid out vertically; a fresh manager replaces the nested list's previous
        // one on each bind.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.item_video_recycleview.setLayoutManager(manager);
        // Built on every bind but attached only when the nested list has no decoration yet.
        RecyclerView.ItemDecoration decoration = new WXItemFileDividerItemDecoration(mContext, RecyclerView.VERTICAL);
        //添加分割线
        // Added once: a rebound holder keeps the one it has.
        if (viewHolder.item_video_recycleview.getItemDecorationCount() == 0) {
            viewHolder.item_video_recycleview.addItemDecoration(decoration);
        }
        // Lets the single-cell notifyItemChanged below animate within the grid.
        viewHolder.item_video_recycleview.setItemAnimator(new DefaultItemAnimator());
        viewHolder.item_video_recycleview.setAdapter(wxItemImageVideoAdapter);
    }

    /**
     * Same flow as addVideo for an image group. The layout differs in two ways: no decoration or
     * animator is set, and nested scrolling is turned off so the outer list handles the scroll.
     */
    public void addImage(RecyclerView.ViewHolder holder, final int position) {
        final WXImageViewHolder viewHolder = (WXImageViewHolder) holder;
        final WXImageEntity wxImageEntity = (WXImageEntity) mDataset.get(position);

        viewHolder.img_time_text.setText(wxImageEntity.getTime());
        // Same count label pattern with the 聊天的图片 prefix, taken from the group's list size at bind
        // time.
        viewHolder.img_number_text.setText("聊天的图片" + wxImageEntity.getWxImageFileEntities().size() + "项");

        final ArrayList<Object> list = new ArrayList<>();
        // Same file objects as the entity's list, so flags set through the nested adapter are seen
        // by the entity as well.
        list.addAll(wxImageEntity.getWxImageFileEntities());

        // Header icon ends at sel_check only when every image file is checked, by the same
        // first-unchecked-breaks rule as addVideo.
        for (int j = 0; j < list.size(); j++) {
            if (!((WXImageFileEntity) list.get(j)).isCheck()) {
                viewHolder.img_check.setBackgroundResource(R.drawable.sel_nor);
                break;
            } else {
                viewHolder.img_check.setBackgroundResource(R.drawable.sel_check);
            }
        }

        final WXItemImageVideoAdapter wxItemImageVideoAdapter = new WXItemImageVideoAdapter(list, mContext);
        wxItemImageVideoAdapter.setOnItemClickListener(new WXItemImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int childPosition, boolean isChecked) {
                if (mOnItemClickListener != null) {
                    ((WXImageFileEntity) list.get(childPosition)).setCheck(isChecked);
                    mOnItemClickListener.OnItemClick(position, childPosition, isChecked);

                    for (int j = 0; j < list.size(); j++) {
                        if (!((WXImageFileEntity) list.get(j)).isCheck()) {
                            viewHolder.img_check.setBackgroundResource(R.drawable.sel_nor);
                            break;
                        } else {
                            viewHolder.img_check.setBackgroundResource(R.drawable.sel_check);
                        }
                    }
                    wxItemImageVideoAdapter.notifyItemChanged((childPosition));//刷新内嵌列表的条目
                }
            }
        });

        viewHolder.img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty group counts as all checked, so the toggle reported for it is false.
                boolean nowChecked = !allChecked(list);//状态取反
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnOutItemClick(position, nowChecked);
                }
            }
        });

        // Same four-column vertical grid as images and videos, rebuilt on each bind.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.item_img_recycleview.setLayoutManager(manager);
        viewHolder.item_img_recycleview.setNestedScrollingEnabled(false);//关闭内嵌Recycleview的嵌套滚动
        viewHolder.item_img_recycleview.setAdapter(wxItemImageVideoAdapter);
    }

    /**
     * Emoji groups bind like images: a four-column grid with no decoration and nested scrolling
     * off, plus the same check handling.
     */
    public void addEmoji(RecyclerView.ViewHolder holder, final int position) {
        final WXEmojiViewHolder viewHolder = (WXEmojiViewHolder) holder;
        final WXEmojiEntity wxEmojiEntity = (WXEmojiEntity) mDataset.get(position);

        viewHolder.emoji_time_text.setText(wxEmojiEntity.getTime());
        viewHolder.emoji_number_text.setText("聊天的表情" + wxEmojiEntity.getWxEmojiFileEntities().size() + "项");

        final ArrayList<Object> list = new ArrayList<>();
        list.addAll(wxEmojiEntity.getWxEmojiFileEntities());

        for (int j = 0; j < list.size(); j++) {
            if (!((WXEmojiFileEntity) list.get(j)).isCheck()) {
                viewHolder.emoji_check.setBackgroundResource(R.drawable.sel_nor);
                break;
            } else {
                viewHolder.emoji_check.setBackgroundResource(R.drawable.sel_check);
            }
        }

        final WXItemImageVideoAdapter wxItemImageVideoAdapter = new WXItemImageVideoAdapter(list, mContext);
        wxItemImageVideoAdapter.setOnItemClickListener(new WXItemImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int childPosition, boolean isChecked) {
                if (mOnItemClickListener != null) {
                    ((WXEmojiFileEntity) list.get(childPosition)).setCheck(isChecked);
                    mOnItemClickListener.OnItemClick(position, childPosition, isChecked);

                    for (int j = 0; j < list.size(); j++) {
                        if (!((WXEmojiFileEntity) list.get(j)).isCheck()) {
                            viewHolder.emoji_check.setBackgroundResource(R.drawable.sel_nor);
                            break;
                        } else {
                            viewHolder.emoji_check.setBackgroundResource(R.drawable.sel_check);
                        }
                    }
                    wxItemImageVideoAdapter.notifyItemChanged((childPosition));//刷新内嵌列表的条目
                }
            }
        });

        viewHolder.emoji_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the toggled state only; neither the header icon nor any file flag is
                // changed by this click.
                boolean nowChecked = !allChecked(list);//状态取反
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnOutItemClick(position, nowChecked);
                }
            }
        });

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.item_emoji_recycleview.setLayoutManager(manager);
        viewHolder.item_emoji_recycleview.setNestedScrollingEnabled(false);//关闭内嵌Recycleview的嵌套滚动
        viewHolder.item_emoji_recycleview.setAdapter(wxItemImageVideoAdapter);
    }

    /**
     * Voice groups use a one-column vertical LinearLayoutManager with MyDividerItemDecoration
     * instead of the grid, while the check handling matches the other kinds.
     */
    public void addVoice(RecyclerView.ViewHolder holder, final int position) {
        final WXVoiceViewHolder viewHolder = (WXVoiceViewHolder) holder;
        final WXVoiceEntity wxVoiceEntity = (WXVoiceEntity) mDataset.get(position);

        viewHolder.voice_time_text.setText(wxVoiceEntity.getTime());
        viewHolder.voice_number_text.setText("聊天的语音" + wxVoiceEntity.getWxVoiceFileEntities().size() + "项");

        final ArrayList<Object> list = new ArrayList<>();
        list.addAll(wxVoiceEntity.getWxVoiceFileEntities());

        for (int j = 0; j < list.size(); j++) {
            if (!((WXVoiceFileEntity) list.get(j)).isCheck()) {
                viewHolder.voice_check.setBackgroundResource(R.drawable.sel_nor);
                break;
            } else {
                viewHolder.voice_check.setBackgroundResource(R.drawable.sel_check);
            }
        }

        final WXItemImageVideoAdapter wxItemImageVideoAdapter = new WXItemImageVideoAdapter(list, mContext);
        wxItemImageVideoAdapter.setOnItemClickListener(new WXItemImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int childPosition, boolean isChecked) {
                if (mOnItemClickListener != null) {
                    ((WXVoiceFileEntity) list.get(childPosition)).setCheck(isChecked);
                    mOnItemClickListener.OnItemClick(position, childPosition, isChecked);

                    for (int j = 0; j < list.size(); j++) {
                        if (!((WXVoiceFileEntity) list.get(j)).isCheck()) {
                            viewHolder.voice_check.setBackgroundResource(R.drawable.sel_nor);
                            break;
                        } else {
                            viewHolder.voice_check.setBackgroundResource(R.drawable.sel_check);
                        }
                    }
                    wxItemImageVideoAdapter.notifyItemChanged((childPosition));//刷新内嵌列表的条目
                }
            }
        });

        viewHolder.voice_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed from the current flags at click time, so earlier taps on individual
                // files are taken into account.
                boolean nowChecked = !allChecked(list);//状态取反
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnOutItemClick(position, nowChecked);
                }
            }
        });

        //设置布局样式为LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //设置其样式为竖直样式
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置为正序显示
        manager.setReverseLayout(false);
        // A fresh linear manager replaces the previous one on every bind, like the grid managers
        // of the other kinds.
        viewHolder.item_voice_recycleview.setLayoutManager(manager);
        RecyclerView.ItemDecoration decoration = new MyDividerItemDecoration(mContext, RecyclerView.VERTICAL);
        //添加分割线
        // Added once: a rebound holder keeps the one it has.
        if (viewHolder.item_voice_recycleview.getItemDecorationCount() == 0) {
            viewHolder.item_voice_recycleview.addItemDecoration(decoration);
        }
        viewHolder.item_voice_recycleview.setItemAnimator(new DefaultItemAnimator());
        viewHolder.item_voice_recycleview.setAdapter(wxItemImageVideoAdapter);
    }

    /**
     * Received-file groups bind exactly like voice groups: same linear list, divider and animator,
     * with their own views and file class.
     */
    public void addDownloadFile(RecyclerView.ViewHolder holder, final int position) {
        final WXDownloadFileViewHolder viewHolder = (WXDownloadFileViewHolder) holder;
        final WXDownloadEntity wxDownloadEntity = (WXDownloadEntity) mDataset.get(position);

        viewHolder.download_file_time_text.setText(wxDownloadEntity.getTime());
        // Uses 接收的文件 as the label prefix, unlike the 聊天的 prefix of the other four kinds.
        viewHolder.download_file_number_text.setText("接收的文件" + wxDownloadEntity.getWxDownloadFileEntities().size() + "项");

        final ArrayList<Object> list = new ArrayList<>();
        list.addAll(wxDownloadEntity.getWxDownloadFileEntities());

        for (int j = 0; j < list.size(); j++) {
            if (!((WXDownloadFileEntity) list.get(j)).isCheck()) {
                viewHolder.download_file_check.setBackgroundResource(R.drawable.sel_nor);
                break;
            } else {
                viewHolder.download_file_check.setBackgroundResource(R.drawable.sel_check);
            }
        }

        final WXItemImageVideoAdapter wxItemImageVideoAdapter = new WXItemImageVideoAdapter(list, mContext);
        wxItemImageVideoAdapter.setOnItemClickListener(new WXItemImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int childPosition, boolean isChecked) {
                // Tapping reports this row's bound position together with the file's index within
                // this group's list.
                if (mOnItemClickListener != null) {
                    ((WXDownloadFileEntity) list.get(childPosition)).setCheck(isChecked);
                    mOnItemClickListener.OnItemClick(position, childPosition, isChecked);

                    for (int j = 0; j < list.size(); j++) {
                        if (!((WXDownloadFileEntity) list.get(j)).isCheck()) {
                            viewHolder.download_file_check.setBackgroundResource(R.drawable.sel_nor);
                            break;
                        } else {
                            viewHolder.download_file_check.setBackgroundResource(R.drawable.sel_check);
                        }
                    }
                    wxItemImageVideoAdapter.notifyItemChanged((childPosition));//刷新内嵌列表的条目
                }
            }
        });

        viewHolder.download_file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the other kinds: all checked reports false, anything else reports
                // true.
                boolean nowChecked = !allChecked(list);//状态取反
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnOutItemClick(position, nowChecked);
                }
            }
        });

        //设置布局样式为LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //设置其样式为竖直样式
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置为正序显示
        manager.setReverseLayout(false);
        viewHolder.item_download_file_recycleview.setLayoutManager(manager);
        RecyclerView.ItemDecoration decoration = new MyDividerItemDecoration(mContext, RecyclerView.VERTICAL);
        //添加分割线
        // Added once: a rebound holder keeps the one it has.
        if (viewHolder.item_download_file_recycleview.getItemDecorationCount() == 0) {
            viewHolder.item_download_file_recycleview.addItemDecoration(decoration);
        }
        viewHolder.item_download_file_recycleview.setItemAnimator(new DefaultItemAnimator());
        viewHolder.item_download_file_recycleview.setAdapter(wxItemImageVideoAdapter);
    }

    /**
     * Whether every file of a day's list is checked, as its header icon shows.
     */
    private static boolean allChecked(List<Object> list) {
        // Casts each element to FileEntity and returns at the first unchecked one; an empty list
        // returns true. Example: flags true, true gives true, and true, false gives false.
        for (Object file : list) {
            if (!((FileEntity) file).isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read at click time by every nested and header callback, so a listener set after binding
     * still receives events from rows already on screen.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * position is the outer group row, childPosition is the file's index in that group's list,
         * and isChecked is the file's new flag, which is already stored on the file when this
         * runs.
         */
        void OnItemClick(int position, int childPosition, boolean isChecked);

        /**
         * isChecked is false when every file of the group is checked, true otherwise. The entity
         * itself is not changed before this call.
         */
        void OnOutItemClick(int position, boolean isChecked);//最外层ITEM点击事件
    }

    //供外部调用的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null stops all callbacks, and nested taps then no longer change any check flag.
        this.mOnItemClickListener = onItemClickListener;
    }
}
