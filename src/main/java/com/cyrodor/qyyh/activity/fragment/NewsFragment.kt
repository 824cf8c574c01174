/*
 * Shows a two-column grid of short videos, fetched page by page from a news API, and opens a
 * tapped video in SmallVideoActivity. onViewCreated builds the grid, adapter, SpringView footer
 * and scroll listener, then requests the first page. Both the footer's load-more and the scroll
 * listener call getVideoListData. That method appends each page to mDataset, the same list the
 * adapter was built with, and also sends a signed app-info request whose result is only logged.
 * The fields are set in onViewCreated and later dereferenced with !!, so nothing may use them
 * before it runs.
 */
package com.cyrodor.qyyh.activity.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.widget.SpringView
import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.smallvideo.SmallVideoActivity
import com.cyrodor.qyyh.adapter.VideoListAdapter
import com.cyrodor.qyyh.base.BaseFragment
import com.cyrodor.qyyh.net.client.ApiResponse
import com.cyrodor.qyyh.net.client.NetworkScheduler
import com.cyrodor.qyyh.net.client.NewsApiHttpClient
import com.cyrodor.qyyh.net.response.AppInfoResponse
import com.cyrodor.qyyh.net.response.NewsListResponse
import com.cyrodor.qyyh.net.response.SmallVideoListResponse
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.widget.GridSpacingItemDecoration
import java.security.MessageDigest
import java.util.TreeMap
import javax.xml.bind.DatatypeConverter

/**
 * 类描述：每日新闻
 */
class NewsFragment:BaseFragment(),
    SpringView.OnFreshListener {

    /**
     * Two spans stacked vertically; the scroll listener reads its last visible positions to decide
     * when to fetch the next page.
     */
    private var recyclerViewLayoutManager: StaggeredGridLayoutManager? = null
    private var mAdapter: VideoListAdapter? = null
    /**
     * The adapter holds this very list, so new pages appear by appending here and notifying the
     * adapter.
     */
    private var mDataset: ArrayList<SmallVideoListResponse.SmallVideoBean>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mDataset= ArrayList()
        recyclerViewLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Kept equal to the layout manager's two spans; the decoration gets its own copy of the
        // count rather than reading it from the layout.
        val spanCount = 2 //设置几列
        val spacing = UtilsSystem.dip2px(context, 4.0f) //设置item之间的间距
        requireView().findViewById<RecyclerView>(R.id.video_list_recyclerview).addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                spacing,
                false
            )
        )
       // The pull-down header is off and the footer is on, so only load-more at the bottom is
       // offered; the listener set below sends it to onLoadmore.
       this.requireView()
            .findViewById<SpringView>(R.id.small_video_list_springview)
            .setEnableHeader(false)
        this.requireView()
            .findViewById<SpringView>(R.id.small_video_list_springview)
            .footer =  DefaultFooter(context)//footer
        this.requireView()
            .findViewById<SpringView>(R.id.small_video_list_springview)
            .type = SpringView.Type.FOLLOW

        this.requireView()
            .findViewById<SpringView>(R.id.small_video_list_springview)
            .setGive(SpringView.Give.BOTH)
        this.requireView()
            .findViewById<SpringView>(R.id.small_video_list_springview)
            .isEnableFooter = true
        this.requireView()
            .findViewById<SpringView>(R.id.small_video_list_springview)
            .setListener(this)

        this.requireView()
            .findViewById<RecyclerView>(R.id.video_list_recyclerview)
            .layoutManager = this.recyclerViewLayoutManager
        mAdapter = VideoListAdapter(mDataset!!, context)
        this.requireView()
            .findViewById<RecyclerView>(R.id.video_list_recyclerview)
            .adapter = mAdapter
        this.requireView()
            .findViewById<RecyclerView>(R.id.video_list_recyclerview).addOnScrollListener(object:
            RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //获取最后一个可见的item position
                val lastVisibleItem =
                    recyclerViewLayoutManager!!.findLastVisibleItemPositions(
                        IntArray(2)
                    )[0]
                // lastVisibleItem is the last visible position in the first span only. A page is
                // fetched when exactly six items remain: with 20 items and last visible 14, 20 -
                // 14 = 6 sends a request, while 13 or 15 sends nothing.
                if (mAdapter!!.getItemCount() - lastVisibleItem == 6) {
                    getVideoListData()
                }
            }
        })
        // The first page is requested as soon as the view is set up.
        getVideoListData()

        mAdapter!!.setOnItemClickListener(object:
            VideoListAdapter.OnItemClickListener{
            override fun OnSmallVideo(
                smallList: ArrayList<SmallVideoListResponse.SmallVideoBean>,
                position: Int
            ) {

                // The whole list and the tapped index are passed on. The list travels as a
                // Serializable inside a Bundle under "smallData", and that Bundle goes under
                // "SmallBundle", so the receiver must unpack both keys.
                val intent = Intent(context, SmallVideoActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("smallData",smallList)
                intent.putExtra("SmallBundle",bundle)
                intent.putExtra("position",position)
                startActivity(intent)
            }
        })



    }

    /**
     * Each call sends two independent requests, one for app info and one for a page of videos;
     * nothing orders them or waits for the first to finish.
     */
    private fun getVideoListData() {
        var timestamp: String = UtilsSystem.getTime()// 客户端当前时间戳
        // TreeMap keeps the keys sorted (appkey, platform, timestamp, version), so the string
        // built from it has the same order on every call.
        var params = TreeMap<String, String>()
        params["appkey"] = "YOUR_APP_KEY"
        params["timestamp"] = timestamp
        params["platform"] = "1"
        params["version"] = "v2.0.0"
        Log.e("wangyi", "signatur:" + UtilsSystem.createParameters(params))
        val secureKey = "YOUR_SECRET_KEY"
        // The signature is the MD5 of the key followed by the parameter string, written as
        // lowercase hex; a new timestamp gives a new signature on each call.
        val message = secureKey + UtilsSystem.createParameters(params)
        val digest = MessageDigest.getInstance("MD5").digest(message.toByteArray())
        val signature = DatatypeConverter.printHexBinary(digest).toLowerCase()
        val newsHttpClient = NewsApiHttpClient.getInstance()
        // The same values are sent again as separate arguments, with platform as the number 1,
        // alongside the signature computed over them.
        newsHttpClient.getApiService().getAppInfo(
            "YOUR_APP_KEY",
            timestamp,
            1,
            "v2.0.0",
            signature
        )
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<AppInfoResponse>() {
                // The app info is only logged; nothing in this fragment keeps it.
                override fun onReqSuccess(result: AppInfoResponse?) {
                    Log.e("wangyi", result?.code.toString())
                    Log.e("wangyi", result?.message.toString())
                    if (result?.data == null) {
                        Log.e("wangyi", "null")
                    } else {
                        Log.e("wangyi", result?.data?.name.toString())
                        Log.e("wangyi", result?.data?.iconUrl.toString())

                    }
                }

                override fun onReqFailed(errMsg: String?) {
                    Log.e("wangyi111", errMsg.toString())
                }

                override fun onReqComplete() {
                }
            })
        // The page of videos that the grid shows is appended to the list the adapter holds.
        newsHttpClient.getApiService().getNewsData(10)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<NewsListResponse>() {
                override fun onReqSuccess(result: NewsListResponse?) {
                    // A null result or null list appends nothing, but the adapter is still
                    // notified.
                    mDataset!!.addAll(result?.miniVideoList ?: emptyList())
                    mAdapter!!.notifyDataSetChanged()
                }

                // Either end of the page's request ends the footer's loading.
                override fun onReqFailed(errMsg: String?) {
                    Log.e("wangyi111", errMsg.toString())
                    // view is null once the fragment's view has been destroyed, so the footer call
                    // is skipped if the response arrives after that.
                    view?.findViewById<SpringView>(R.id.small_video_list_springview)?.onFinishFreshAndLoad()
                }

                override fun onReqComplete() {
                    view?.findViewById<SpringView>(R.id.small_video_list_springview)?.onFinishFreshAndLoad()
                }
            })
    }

    /**
     * The footer pull at the bottom fetches the next page, the same way the scroll listener does.
     */
    override fun onLoadmore() {
        getVideoListData()
    }

    /**
     * Left empty; the header that would start a refresh is turned off in onViewCreated.
     */
    override fun onRefresh() {
    }



}
