/*
 * Binds a list of SmallVideoBean into video page rows, each with a cover image, a player for the
 * video URL, a circular avatar, a name and a title. Each position goes from getItemViewType to
 * onCreateViewHolder, and onBindViewHolder then hands video rows to addSmallVideoLayout. The
 * clickPlayPosition field, which the host can set, picks the one position whose player starts
 * playing when it is bound; every other row only gets its player set up. The list is kept by
 * reference, so the host's edits to it show after the adapter is notified.
 */
package com.cyrodor.qyyh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.adapter.viewholder.SmallVideoHolder;
import com.cyrodor.qyyh.adapter.viewholder.ZhanWeiViewHolder;
import com.cyrodor.qyyh.base.MyApplication;
import com.cyrodor.qyyh.net.response.SmallVideoListResponse;
import com.cyrodor.qyyh.widget.video.ISmallVideoPlayerController;

import java.util.ArrayList;

public class SmallVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SmallVideoListResponse.SmallVideoBean> mDataset;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<SmallVideoListResponse.SmallVideoBean> mAdvertListData;
    private final int SMALL_VIDEO_TYPE = 1;
    private static final int ITEM_ZHANWEI = 88;
    /**
     * This field defaults to 0, so the first row starts playing when bound unless the host sets
     * another position. A new value only affects rows bound after the change, so the host has to
     * rebind them to see it.
     */
    public int clickPlayPosition;
    public int getClickPlayPosition() {
        return clickPlayPosition;
    }

    public void setClickPlayPosition(int clickPlayPosition) {
        this.clickPlayPosition = clickPlayPosition;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * The list is stored as given, not copied.
     */
    public SmallVideoAdapter(ArrayList<SmallVideoListResponse.SmallVideoBean> mAdvertListData, Context mContext) {
        mDataset = mAdvertListData;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    //定义接口
    public interface onItemClickListener {
        public void onItemClick(View view, int position);
    }
    //创建成员变量
    private onItemClickListener onItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case SMALL_VIDEO_TYPE:
                return new SmallVideoHolder(inflater.inflate(R.layout.item_small_video_pager, parent, false));
            case ITEM_ZHANWEI:
                return new ZhanWeiViewHolder(inflater.inflate(R.layout.item_defualt_nolayout, parent, false));
        }
        // Any other type yields null, but getItemViewType only ever returns the two types above.
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null entry fails this check, because the list holds SmallVideoBean.
        if (mDataset.get(position) instanceof SmallVideoListResponse.SmallVideoBean) {
            return SMALL_VIDEO_TYPE;
        } else {
            return ITEM_ZHANWEI;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Placeholder rows get no binding at all, so their layout shows as inflated.
        if (viewType == SMALL_VIDEO_TYPE) {
            addSmallVideoLayout(holder, position);
        }
    }

    private void addSmallVideoLayout(RecyclerView.ViewHolder holder, final int position) {
        final SmallVideoHolder viewHolder = (SmallVideoHolder) holder;

        SmallVideoListResponse.SmallVideoBean smallVideoBean = mDataset.get(position);
        if (smallVideoBean != null) {
            // Exceptions from the player setup are swallowed, so the avatar and text below are
            // still bound.
            try {
                //小视频封面图设置
                // A row with no readable cover shows none, not a recycled row's.
                Glide.clear(viewHolder.videoView.thumbImageView);
                try {
                    if (!TextUtils.isEmpty(smallVideoBean.getArt_title_pic())) {
                        // art_title_pic holds a JSON array string, and only its first entry is used
                        // as the cover. An empty array throws and is caught here, so the player
                        // below is still set up.
                        JSONArray jsonArray = JSONArray.parseArray(smallVideoBean.getArt_title_pic());
                        String thumbUrl = jsonArray.getString(0);
                        Glide.with(MyApplication.appContext).load(thumbUrl).into(viewHolder.videoView.thumbImageView);
                    }
                } catch (Exception ignored) {
                }

                //小视频播放器设置
                String video_url = smallVideoBean.getVideo_url();
                // Every row's player gets its URL on bind, so a recycled holder is pointed at the
                // new row's video rather than the old one.
                viewHolder.videoView.setUp(video_url, 0);
                // Only the row whose position equals clickPlayPosition starts, and only that row
                // gets the controller below, whose callbacks are empty hooks.
                if (clickPlayPosition == position) {
                    viewHolder.videoView.startVideo();//开始播放
                    viewHolder.videoView.setiSmallVideoPlayerController(new ISmallVideoPlayerController() {
                        @Override
                        public void onCustomVideoStartPlay() {
                            //开始播放
                        }

                        @Override
                        public void onCustomVideoPause() {
                            //暂停播放
                        }

                        @Override
                        public void onCustomVideoError() {
                            //播放失败
                        }

                        @Override
                        public void onCustomVideoComplete() {
                            //播放完成
                        }
                    });
                }
            } catch (Exception ignored) {
            }
        }

        // The avatar is loaded as a bitmap, with the same drawable used while loading and on
        // error. The setResource override wraps the result in a RoundedBitmapDrawable marked
        // circular, so it is drawn as a circle instead of a square.
        Glide.with(mContext).load(smallVideoBean.getScreen_img()).asBitmap()
                .placeholder(R.drawable.icon_mine_det_headimg) //图片加载出来前，显示的图片
                .error(R.drawable.icon_mine_det_headimg) //图片加载失败后，显示的图片
                .into(new BitmapImageViewTarget(viewHolder.small_video_heard) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.small_video_heard.setImageDrawable(circularBitmapDrawable);
                    }
                });
        viewHolder.small_video_title.setText(smallVideoBean.getScreen_name());
        viewHolder.small_video_desc.setText(smallVideoBean.getArt_title());

        // The banner container is emptied on each bind so a recycled holder drops views from an
        // earlier row. Nothing is added to it here.
        viewHolder.small_video_bottom_banner_layout.removeAllViews();

    }

    /**
     * Only this getter and the setter below touch the stored listener; binding never calls it.
     */
    public onItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
