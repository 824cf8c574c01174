/*
 * Lets the user pick videos from a list and delete them from both the media store and storage.
 * onInitData loads the list through FileRequestHelper into mDataset, and the adapter shows it.
 * Each item click updates that entry's isCheck, recounts the checks and slides the delete button
 * in or out. Pressing the button either calls clearData at once or first shows
 * DeleteConfirmDialog. clearData deletes every checked entry, then hides the button and reloads.
 */
package com.cyrodor.qyyh.activity.video

import android.provider.MediaStore
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.adapter.VideoAndImageClearAdapter
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.proconfig.FileRequestCallback
import com.cyrodor.qyyh.proconfig.FileRequestHelper
import com.cyrodor.qyyh.utils.AnimationUtil
import com.cyrodor.qyyh.utils.FileModuleManager
import com.cyrodor.qyyh.widget.DeleteConfirmDialog
import com.cyrodor.qyyh.widget.MyDividerItemDecoration

import java.io.File
import java.util.ArrayList

class VideoClearActivity : BaseActivity(), View.OnClickListener {

    private var mLayoutManager: LinearLayoutManager? = null
    private var videoAndImageClearAdapter: VideoAndImageClearAdapter? = null
    /**
     * Filled and emptied in place, never reassigned; each change is followed by
     * notifyDataSetChanged on the adapter that onInitView builds from it.
     */
    private val mDataset = ArrayList<FileEntity>()

    override fun onInflaterLayout(): Int {
        return R.layout.activity_video_clear
    }

    override fun onInitView() {
        findViewById<LinearLayout>(R.id.video_tool_bar_back)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.video_delete_but)?.setOnClickListener(this)
        videoAndImageClearAdapter = VideoAndImageClearAdapter(mDataset, this)

        videoAndImageClearAdapter?.setOnItemClickListener(object :
            VideoAndImageClearAdapter.OnItemClickListener {
            // position indexes mDataset directly. The count is rebuilt from every entry on each
            // click: checking a first video gives 1 and slides the button up, and unchecking it
            // gives 0 and slides it down. An out-of-range position throws inside the try, so both
            // the entry and the button stay unchanged.
            override fun OnItemClick(position: Int, checked: Boolean) {
                try {
                    mDataset[position].isCheck = checked
                    //设置删除按钮
                    var checkedCount = 0
                    for (i in mDataset.indices) {
                        if (mDataset[i].isCheck) {
                            checkedCount++
                        }
                    }
                    if (checkedCount > 0) {
                        AnimationUtil.with()
                            .bottomMoveToViewLocation(
                                findViewById<RelativeLayout>(R.id.video_delete_but),
                                500
                            )
                    } else {
                        AnimationUtil.with()
                            .moveToViewBottom(
                                findViewById<RelativeLayout>(R.id.video_delete_but),
                                500
                            )
                    }

                } catch (e: Exception) {

                }
            }

        })
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager?.orientation = LinearLayoutManager.VERTICAL//设置竖方向
        mLayoutManager?.reverseLayout = false //设置有数据数据排序，为false时不反转（显示顺序还是看adapter）
        // The same RecyclerView is looked up again for each setting; if the id is missing, every
        // ?. call simply skips it.
        findViewById<RecyclerView>(R.id.video_recycleview)?.layoutManager = this.mLayoutManager
        /**
         *给recyclerview建立分割线
         */
        val dividerItemDecoration =
            MyDividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL
            )
        findViewById<RecyclerView>(R.id.video_recycleview)?.addItemDecoration(
            dividerItemDecoration
        )
        findViewById<RecyclerView>(R.id.video_recycleview)?.itemAnimator =
            DefaultItemAnimator()
        //建立设配器，和recyclerview关联
        findViewById<RecyclerView>(R.id.video_recycleview)?.adapter =
            videoAndImageClearAdapter
    }

    /**
     * Runs right after onInitView from BaseActivity.onCreate, so the adapter already exists when
     * the load notifies it.
     */
    override fun onInitData() {
        getVideoData()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_tool_bar_back -> {
                finish()
            }
            R.id.video_delete_but -> {
                // 点击删除选中的视频
                var checkedCount = 0
                for (i in mDataset.indices) {
                    if (mDataset[i].isCheck) {
                        checkedCount++
                    }
                }
                // Three or more checked videos go through DeleteConfirmDialog, which gets the
                // count; one or two are deleted straight away by clearData. With none checked,
                // clearData still runs and shows its toast.
                if (checkedCount > 2) {
                    val deleteConfirmDialog =
                        DeleteConfirmDialog(this, 2, checkedCount)
                    deleteConfirmDialog.show()
                } else {
                    clearData()
                }
            }
        }
    }

    fun clearData() {
        try {
            // An exception part way through is printed and ends the loop, so files already deleted
            // stay deleted while the toast, button hiding and reload are skipped.
            for (i in mDataset.indices) {
                // The row is matched by the file's path, so only this file's row is removed.
                if (mDataset[i].isCheck) {
                    //从媒体库中删除记录
                    contentResolver?.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        arrayOf(mDataset[i].file.path)
                    )
                    //删除文件 最后删除文件
                    val file = File(mDataset[i].file.path)
                    // 判断目录或文件是否存在
                    if (file.exists()) {  // 不存在返回 false
                        // The media store row is removed first and the file second; the boolean
                        // returned by delete is ignored.
                        file.delete()
                    }
                }
            }
            Toast.makeText(this, "删除完成", Toast.LENGTH_SHORT).show()
            AnimationUtil.with()
                .moveToViewBottom(findViewById<RelativeLayout>(R.id.video_delete_but), 500)
            // Reloading resets every check, so the button and the list start over. It empties
            // the list here on the main thread; its query runs on the helper's thread.
            //更新列表
            getVideoData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun getVideoData() {
        // Old entries vanish from the screen before the request starts; if onFailed is called or
        // the list is null, the screen stays empty.
        mDataset.clear()
        videoAndImageClearAdapter?.notifyDataSetChanged()
        FileRequestHelper.getInstance(this)
            .requestVideo(object : FileRequestCallback {
                override fun onFailed(errMsg: String?) {
                }

                override fun onFinish() {
                }

                override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                    if (fileEntityList != null) {
                        for (fileEntity in fileEntityList) {
                            // Each loaded entry starts unchecked and tagged with
                            // FILE_MODULE_VIDEO_CLEAR before being appended; the adapter is
                            // notified once after the whole batch.
                            fileEntity.isCheck = false
                            fileEntity.module = FileModuleManager.FILE_MODULE_VIDEO_CLEAR
                            mDataset.add(fileEntity)
                        }
                        videoAndImageClearAdapter?.notifyDataSetChanged()
                    }
                }


            })
    }
}
