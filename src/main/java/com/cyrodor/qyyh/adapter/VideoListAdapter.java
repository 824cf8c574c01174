/*
 * Adapts a list of SmallVideoBean entries to RecyclerView rows. getItemViewType picks a type per
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to
 * addSmallVideoLayout or addZhanWei. A video row shows the title and view count, loads the first
 * cover URL from a JSON array and a circular avatar through Glide, and reports taps to the
 * registered OnItemClickListener with the whole list and the bound position. The list is stored by
 * reference, not copied.
 */
package com.cyrodor.qyyh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.adapter.viewholder.SmallVideoViewHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.base.MyApplication;
import com.cyrodor.qyyh.net.response.SmallVideoListResponse;
import com.cyrodor.qyyh.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType: 1 for a video row and 88 for a placeholder row.
     */
    private final int SMALL_VIDEO_ITEM = 1;
    private static final int ITEM_ZHANWEI = 88;
    private ArrayList<SmallVideoListResponse.SmallVideoBean> mDataset;
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public VideoListAdapter(ArrayList<SmallVideoListResponse.SmallVideoBean> mDataset, Context mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 falls through to the placeholder holder with its empty
        // layout.
        switch (viewType) {
            case SMALL_VIDEO_ITEM:
                return new SmallVideoViewHolder(inflater.inflate(R.layout.item_small_video, parent, false));
        }
        return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failed cast or binding error is printed and swallowed, which leaves the row partly
        // bound instead of crashing the list.
        try {
            int type = getItemViewType(position);
            switch (type) {
                case ITEM_ZHANWEI:
                    addZhanWei(holder, position);
                    break;
                case SMALL_VIDEO_ITEM:
                    addSmallVideoLayout(holder, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so the list must not be null.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Because the list is typed to SmallVideoBean, only a null entry fails this check, so a
        // null becomes a hidden placeholder row.
        if (mDataset.get(position) instanceof SmallVideoListResponse.SmallVideoBean) {
            type = SMALL_VIDEO_ITEM;
        } else {
            type = ITEM_ZHANWEI;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // Only logs the position; the value comes from the base adapter, which returns
        // RecyclerView.NO_ID unless overridden.
        Log.d("test", "getItemId   position=" + position);
        return super.getItemId(position);
    }

    /**
     * Placeholder rows are collapsed with GONE so they take up no space.
     */
    public void addZhanWei(RecyclerView.ViewHolder h, int position) {
        ZhanWeiViewHolder holder = (ZhanWeiViewHolder) h;
        if (holder != null) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public void addSmallVideoLayout(RecyclerView.ViewHolder h, int position) {
        SmallVideoViewHolder holder = (SmallVideoViewHolder) h;
        final SmallVideoListResponse.SmallVideoBean smallVideoBean = mDataset.get(position);
        holder.small_video_list_title.setText(smallVideoBean.getArt_title());
        holder.small_video_list_play_num.setText(smallVideoBean.getViews());
        // art_title_pic holds a JSON array string; only its first element is used as the cover.
        // When it is empty, no cover load starts, and the row shows none of a recycled row's.
        Glide.clear(holder.small_video_list_img);
        try {
            if (TextUtils.isEmpty(smallVideoBean.getArt_title_pic())==false){
                // Malformed JSON or an empty array throws here and is caught, so the rest of the
                // row is still bound.
                JSONArray jsonArray = JSONArray.parseArray(smallVideoBean.getArt_title_pic());
                Glide.with(MyApplication.appContext).load(jsonArray.getString(0)).asBitmap().error(R.drawable.small_video_loading_bg).placeholder(R.drawable.small_video_loading_bg).into(holder.small_video_list_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The avatar uses the same icon as placeholder and error; setResource wraps each loaded
        // bitmap in a circular RoundedBitmapDrawable instead of setting the bitmap directly.
        Glide.with(mContext).load(smallVideoBean.getScreen_img()).asBitmap().placeholder(R.drawable.icon_mine_det_headimg).error(R.drawable.icon_mine_det_headimg).into(new BitmapImageViewTarget(holder.small_video_list_heard) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.small_video_list_heard.setImageDrawable(circularBitmapDrawable);
            }
        });

        // A new listener replaces the old one on every bind, and the position it captures is the
        // one at bind time, so inserts or removals before this row are not reflected until it is
        // rebound.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.OnSmallVideo(mDataset, position);
                }
            }
        });
    }

    /**
     * May be null, in which case taps are ignored by the null check in the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter's own list and the tapped index into it.
     */
    public interface OnItemClickListener {
        void OnSmallVideo(ArrayList<SmallVideoListResponse.SmallVideoBean> newDatas, int position);
    }


}
