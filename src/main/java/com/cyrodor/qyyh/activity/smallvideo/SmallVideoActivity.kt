/*
 * Plays short videos in a vertical, full-page list where each swipe snaps to a single item.
 * onInitView rebuilds the list from the intent and scrolls to the starting position. onInitData
 * installs the scroll listener and, if the start is the last item, fetches more right away. When
 * scrolling stops, the listener finds the snapped page, loads more near the end, and either starts
 * that page's video or, for the same page, pauses and resumes. addMoreData appends the network
 * results to the shared mDataset, which the adapter displays. onResume and onDestroy resume or
 * release the JZVideoPlayer playback.
 */
package com.cyrodor.qyyh.activity.smallvideo

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.adapter.SmallVideoAdapter
import com.cyrodor.qyyh.adapter.viewholder.SmallVideoHolder
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.net.client.ApiResponse
import com.cyrodor.qyyh.net.client.NetworkScheduler
import com.cyrodor.qyyh.net.client.NewsApiHttpClient
import com.cyrodor.qyyh.net.response.NewsListResponse
import com.cyrodor.qyyh.net.response.SmallVideoListResponse
import com.cyrodor.qyyh.widget.video.ISmallVideoPlayerController

import kotlinx.android.synthetic.main.activity_small_video.*

class SmallVideoActivity : BaseActivity() {
    private var mDataset: kotlin.collections.ArrayList<SmallVideoListResponse.SmallVideoBean>? = null
    private var mAdapter: SmallVideoAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var snapHelper: PagerSnapHelper? = null
    // Page the list last settled on, first taken from the intent.
    private var position: Int = 0
    // Page whose video was last started. It begins at 0, so opening on item 0 and settling there
    // takes the pause/resume branch instead of starting a video.
    private var lastPosition: Int = 0


    override fun onInflaterLayout(): Int = R.layout.activity_small_video
    override fun onInitView() {

        position = intent.getIntExtra("position", 0)
        var bundle = intent.getBundleExtra("SmallBundle")
        // The list is a serialized copy from the caller's bundle. addMoreData later appends to
        // this copy, not the caller's list.
        mDataset = bundle.getSerializable("smallData") as ArrayList<SmallVideoListResponse.SmallVideoBean>?
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        snapHelper = PagerSnapHelper()
        // With PagerSnapHelper attached, a fling stops on exactly one item, so findSnapView
        // identifies the playing page.
        snapHelper!!.attachToRecyclerView(small_video_recyclerview)
        mAdapter = SmallVideoAdapter(mDataset, this)
        small_video_recyclerview.layoutManager = layoutManager
        small_video_recyclerview.adapter = mAdapter

        small_video_recyclerview.scrollToPosition(position)
        // Tells the adapter which item plays first, since no scroll event fires for the initial
        // scrollToPosition.
        mAdapter!!.setClickPlayPosition(position)
        mAdapter!!.setOnItemClickListener(object : SmallVideoAdapter.onItemClickListener {
            override fun onItemClick(view: View?, position: Int) {

            }
        })

    }

    override fun onInitData() {
        initListener()
        // Opening on the final item fetches more at once, because no scroll could reach the
        // four-remaining trigger.
        if (mDataset != null && position == mDataset!!.size - 1) {
            addMoreData()
        }

    }

    private fun initListener() {

        small_video_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val view = snapHelper!!.findSnapView(layoutManager)
                        // At rest only the snapped page is on screen, so the last visible position
                        // is that page.
                        val position = layoutManager!!.findLastVisibleItemPosition()
                        this@SmallVideoActivity.position = position
                        val adapterCount = mAdapter!!.getItemCount()

                        // Example: 10 items with position 6 gives 4 and loads more, while position
                        // 7 gives 3 and does not. The test is for equality, so each stop at that
                        // distance starts a new request.
                        val remainingCount = adapterCount - position

                        // load more when four items remain after the visible one
                        if (remainingCount == 4) {
                            addMoreData()
                        }
                        // Throws if the snap view is null. No try block covers this call in the
                        // listener.
                        val viewHolder = recyclerView.getChildViewHolder(view)
                        if (viewHolder != null && viewHolder is SmallVideoHolder) {

                            if (lastPosition != position) {
                                JZVideoPlayer.releaseAllVideos()

                            }
                            // A different page than the last started one: the other players are
                            // released before this holder's video starts.
                            if (lastPosition != position) {
                                JZVideoPlayer.releaseAllVideos()
                                // Stored once startVideo returns, so a start that throws is
                                // retried when the list settles on the same item again.
                                try {
                                    viewHolder.videoView.startVideo()
                                    lastPosition = position

                                    viewHolder.videoView.setiSmallVideoPlayerController(object : ISmallVideoPlayerController {
                                        override fun onCustomVideoStartPlay() {
                                        }

                                        override fun onCustomVideoError() {
                                        }

                                        override fun onCustomVideoPause() {
                                        }

                                        override fun onCustomVideoComplete() {
                                        }


                                    });

                                } catch (ex: Exception) {
                                }

                            } else {
                                // Same page as before, so the current video is paused here and
                                // resumed by the call below.
                                JZVideoPlayer.goOnPlayOnPause()
                            }


                            // The settled item plays on: this resumes one that the branch above paused
                            // and leaves one that just started as it is.
                            try {
                                JZVideoPlayer.goOnPlayOnResume()
                            } catch (e: Exception) {
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        val snapView = snapHelper!!.findSnapView(layoutManager)
                        var viewHolder = recyclerView.getChildViewHolder(snapView)
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                    }
                }
            }

        })
    }

    fun addMoreData() {
        val newsHttpClient = NewsApiHttpClient.getInstance()
        // Requests 10 items. The response's miniVideoList supplies the entries appended below.
        newsHttpClient.getApiService().getNewsData(10).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<NewsListResponse>() {

                override fun onReqSuccess(newsListResponse: NewsListResponse?) {
                    Log.e("smallvideo", newsListResponse?.getMessage().toString())
                    // A null response or null list appends nothing, but notifyDataSetChanged still
                    // runs.
                    mDataset!!.addAll(newsListResponse?.miniVideoList ?: emptyList())
                    mAdapter!!.notifyDataSetChanged()

                }

                override fun onReqFailed(errorMsg: String?) {
                    // Failures are only logged, so the list stays as it was and a later scroll to
                    // the trigger asks again.
                    Log.e("smallvideo-----error", errorMsg.toString())
                }

                override fun onReqComplete() {
                }
            })


    }


    override fun onResume() {
        super.onResume()
        try {
            // The try covers a missing snap view or snap helper, for example before any layout has
            // happened.
            val snapView = snapHelper!!.findSnapView(layoutManager)
            val viewHolder: RecyclerView.ViewHolder? = small_video_recyclerview.getChildViewHolder(snapView)
            if (viewHolder != null && viewHolder is SmallVideoHolder) {
                // Playback resumes only when the snapped holder is a video item.
                JZVideoPlayerStandard.goOnPlayOnResume()
            }
        } catch (e: Exception) {
        }
    }


    override fun onDestroy() {
        // Playback is released only when the snapped holder is a SmallVideoHolder, and any
        // exception from the lookup is swallowed.
        super.onDestroy()
        try {
            val snapView = snapHelper!!.findSnapView(layoutManager)
            val viewHolder: RecyclerView.ViewHolder? = small_video_recyclerview.getChildViewHolder(snapView)
            if (viewHolder != null && viewHolder is SmallVideoHolder) {
                JZVideoPlayerStandard.releaseAllVideos()
            }
        } catch (e: Exception) {
        }
    }

}
