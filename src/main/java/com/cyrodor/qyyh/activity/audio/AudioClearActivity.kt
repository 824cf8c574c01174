/*
 * Lists audio files in a checkable list and deletes the checked ones from both the media store and
 * the disk. getAudioData empties mDataset and refills it through FileRequestHelper, and the
 * adapter draws that same list, so each change to mDataset is followed by notifyDataSetChanged.
 * Checking a row sets the entity's isCheck flag and slides the delete button in or out, depending
 * on whether any row is still checked. Pressing the button either deletes at once or opens
 * DeleteConfirmDialog, and after clearData the list is reloaded with every row unchecked.
 */
package com.cyrodor.qyyh.activity.audio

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

class AudioClearActivity : BaseActivity(), View.OnClickListener {

    /**
     * Passed to the adapter in onInitView and only cleared and refilled in place, never
     * reassigned.
     */
    private val mDataset = ArrayList<FileEntity>()
    private var videoAndImageClearAdapter: VideoAndImageClearAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.audio_tool_bar_back -> {
                finish()
            }
            R.id.audio_delete_but -> {
                // Counts the checked rows. With one or two, the deletion runs at once; with three
                // or more, the dialog is shown and this handler deletes nothing itself. With zero,
                // clearData still runs, deletes nothing and reloads.
                var checkedCount = 0
                for (i in 0 until mDataset.size) {
                    if (mDataset[i].isCheck) {
                        checkedCount++
                    }
                }
                if (checkedCount > 2) {
                    var deleteConfirmDialog = DeleteConfirmDialog(this,
                        3,
                        checkedCount)
                    deleteConfirmDialog.show()
                } else {
                    clearData()
                }
            }
        }
    }

    /**
     * For each checked entity, removes the media-store row whose DATA column equals the file's
     * path, then deletes the file itself if it still exists. Any exception ends the loop at that
     * point, so the later entities stay undeleted and the toast, the button animation and the
     * reload are all skipped.
     */
    fun clearData() {
        try {
            for (i in 0 until mDataset.size) {
                if (mDataset[i].isCheck) {
                    // Rows are matched on the file's path.
                    contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        arrayOf(mDataset[i].file.path))
                    var file = File(mDataset[i].file.path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            Toast.makeText(this@AudioClearActivity, "删除完成", Toast.LENGTH_SHORT).show()
            // Slides the delete button out of view over 500 ms, since no row is checked after the
            // reload.
            AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.audio_delete_but),
                500)
            // The reload empties the list here on the main thread; its query runs on the helper's
            // thread.
            getAudioData()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onInitView must have run first, because the adapter is dereferenced with !!. Clearing and
     * notifying before the request leaves the list empty until onSuccess delivers rows, and a null
     * list keeps it empty.
     */
    private fun getAudioData() {
        mDataset.clear()
        videoAndImageClearAdapter!!.notifyDataSetChanged()
        FileRequestHelper.getInstance(this@AudioClearActivity)
            .requestAudio(object : FileRequestCallback {
                override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                    if (fileEntityList != null) {
                        for (fileEntity in fileEntityList) {
                            // Each fetched entity starts unchecked and tagged with the audio-clear
                            // module, whatever the helper had set.
                            fileEntity.isCheck = false
                            fileEntity.module = FileModuleManager.FILE_MODULE_AUDIO_CLEAR
                            mDataset.add(fileEntity)
                        }
                        videoAndImageClearAdapter!!.notifyDataSetChanged()
                    }
                }

                override fun onFinish() {
                }

                override fun onFailed(errorMessage: String?) {
                }
            })
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_audio_clear
    }

    override fun onInitView() {
        findViewById<LinearLayout>(R.id.audio_tool_bar_back)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.audio_delete_but)?.setOnClickListener(this)
        videoAndImageClearAdapter = VideoAndImageClearAdapter(mDataset, this)
        videoAndImageClearAdapter!!.setOnItemClickListener(object :
            VideoAndImageClearAdapter.OnItemClickListener {
            // Stores the new check state, then recounts every row. For example, checking the first
            // of two rows gives a count of 1, so the button slides up; unchecking it gives 0, so
            // the button slides down. A bad position throws inside the try and is ignored.
            override fun OnItemClick(position: Int, isCheck: Boolean) {
                try {
                    mDataset[position].isCheck = isCheck
                    var checkedCount = 0
                    for (i in 0 until mDataset.size) {
                        if (mDataset[i].isCheck) {
                            checkedCount++
                        }
                    }
                    if (checkedCount > 0) {
                        AnimationUtil.with()
                            .bottomMoveToViewLocation(findViewById<RelativeLayout>(R.id.audio_delete_but),
                                500)
                    } else {
                        AnimationUtil.with()
                            .moveToViewBottom(findViewById<RelativeLayout>(R.id.audio_delete_but),
                                500)
                    }

                } catch (e: Exception) {
                }
            }
        })
        mLayoutManager = LinearLayoutManager(this@AudioClearActivity)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mLayoutManager!!.reverseLayout = false
        findViewById<RecyclerView>(R.id.audio_recycleview)?.layoutManager = mLayoutManager

        findViewById<RecyclerView>(R.id.audio_recycleview)?.addItemDecoration(MyDividerItemDecoration(this@AudioClearActivity,
            LinearLayoutManager.VERTICAL))
        findViewById<RecyclerView>(R.id.audio_recycleview)?.itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.audio_recycleview)?.adapter = videoAndImageClearAdapter
    }

    override fun onInitData() {
        getAudioData()
    }
}
