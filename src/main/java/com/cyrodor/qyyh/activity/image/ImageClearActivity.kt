/*
 * Lists the device's images, lets the user tick any of them, and deletes the ticked ones from both
 * the media database and storage. Tapping an item sets that FileEntity's isCheck and slides the
 * delete button in or out. The button deletes at once, or shows a confirmation dialog when more
 * than two items are ticked. clearData does the deleting and then calls getImageData to reload.
 * mDataset is the list the adapter was built with, so every change is made to it in place and
 * followed by a notify. getImageData dereferences the adapter with !!, so onInitView must have run
 * first.
 */
package com.cyrodor.qyyh.activity.image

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

class ImageClearActivity:BaseActivity() ,View.OnClickListener{
    private var videoAndImageClearAdapter: VideoAndImageClearAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Shared with the adapter and declared val, so it is cleared and refilled but never replaced,
     * and the adapter always sees the current contents.
     */
    private val mDataset = ArrayList<FileEntity>()




    override fun onInflaterLayout(): Int {
        return R.layout.activity_image_clear
    }

    override fun onInitView() {
        findViewById<LinearLayout>(R.id.img_tool_bar_back)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.image_delete_but)?.setOnClickListener(this)

        videoAndImageClearAdapter = VideoAndImageClearAdapter(mDataset, this)
        videoAndImageClearAdapter!!.setOnItemClickListener(object :VideoAndImageClearAdapter.OnItemClickListener{
            // Recounts every ticked item on each tap rather than keeping a running total. Ticking
            // the first item gives 1, so the button moves up; unticking it again gives 0, so it
            // moves down. Any exception, such as a position outside the list, is caught and
            // ignored, and the button stays where it was.
            override fun OnItemClick(position: Int, checked: Boolean) {
                try {
                    mDataset[position].isCheck = checked
                    var checkedCount = 0
                    for (i in 0 until mDataset.size) {
                        if (mDataset[i].isCheck) {
                            checkedCount++
                        }
                    }
                    if (checkedCount > 0) {
                        AnimationUtil.with().bottomMoveToViewLocation(findViewById<RelativeLayout>(R.id.image_delete_but), 500)
                    } else {
                        AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.image_delete_but), 500)
                    }
                } catch (e: Exception) {

                }
            }
        })
        mLayoutManager = LinearLayoutManager(this)
        //设置为垂直布局，这也是默认的
        mLayoutManager!!.setOrientation(RecyclerView.VERTICAL)
        //不翻转排列，这也是默认的
        mLayoutManager!!.setReverseLayout(false)
        //设置布局管理器
        findViewById<RecyclerView>(R.id.image_recycleview)?.setLayoutManager(mLayoutManager)
        val dividerItemDecoration =
            MyDividerItemDecoration(this, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.image_recycleview)?.addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.image_recycleview)?.setItemAnimator(DefaultItemAnimator())
        //设置Adapter
        findViewById<RecyclerView>(R.id.image_recycleview)?.setAdapter(videoAndImageClearAdapter)

    }

    override fun onInitData() {
        getImageData()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.img_tool_bar_back) {
            finish()
        } else if (id == R.id.image_delete_but) {
            var checkedCount = 0
            for (i in 0 until mDataset.size) {
                if (mDataset[i].isCheck) {
                    checkedCount++
                }
            }
            // Three or more ticked items open DeleteConfirmDialog with the count, while one or two
            // go straight to clearData. With none ticked, clearData still runs: it deletes
            // nothing, shows the toast and reloads.
            if (checkedCount > 2) {
                val dialog =
                    DeleteConfirmDialog(
                        this,
                        1,
                        checkedCount
                    )
                dialog.show()
            } else {
                clearData()
            }

        }
    }
    /**
     * 删除操作
     */
    fun clearData() {
        // Deletes in list order. An exception in any step ends the loop, so later ticked items are
        // left in place, and the toast and reload are skipped.
        try {
            for (i in mDataset.indices) {
                if (mDataset[i].isCheck) {
                    // The MediaStore row is matched by the file's path, and the file on disk is
                    // deleted separately.
                    contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        arrayOf(mDataset[i].file.path)
                    )
                    val file = File(mDataset[i].file.path)
                    // The file is deleted only if it still exists. The result of delete is not
                    // checked, so a failed delete still ends with the toast and a reload.
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            Toast.makeText(this, "删除完成", Toast.LENGTH_SHORT).show()
            AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.image_delete_but), 500)
            // Reloading rebuilds the list from scratch, which also clears every selection. It
            // empties the list here on the main thread; its query runs on the helper's thread.
            getImageData()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取图片数据并刷新界面
     */
    private fun getImageData() {
        // Emptying and notifying first means the list shows nothing until the callback refills it.
        mDataset.clear()
        videoAndImageClearAdapter!!.notifyDataSetChanged()
        FileRequestHelper.getInstance(this).requestImage(object : FileRequestCallback {

            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                // A null result leaves the list empty.
                if (fileEntityList != null) {
                    for (fileEntity in fileEntityList) {
                        // Every loaded entry starts unticked, whatever it held before, so a reload
                        // clears all selections.
                        fileEntity.isCheck = false
                        fileEntity.module =
                            FileModuleManager.FILE_MODULE_IMAGE_CLEAR
                        mDataset.add(fileEntity)
                    }
                    videoAndImageClearAdapter!!.notifyDataSetChanged()
                }
            }

            // Failure and finish do nothing, so a failed query leaves an empty list with no
            // message.
            override fun onFailed(errMsg: String?) {

            }

            override fun onFinish() {

            }

        })
    }

}
