/*
 * Lists APK files found by FileRequestHelper and lets the user check entries and delete the
 * checked files from storage. onInitData builds the shared mDataset list, hands it to
 * ApkClearAdapter, and starts the asynchronous load, whose results are appended to that same list.
 * Each item click sets the entry's isCheck flag and slides the delete button in or out, depending
 * on whether anything is still checked. The delete button either asks for confirmation through
 * DeleteConfirmDialog or calls clearData directly. clearData removes an entry only after its file
 * was deleted.
 */
package com.cyrodor.qyyh.activity.apks

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.apks.adapter.ApkClearAdapter
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.proconfig.FileRequestCallback
import com.cyrodor.qyyh.proconfig.FileRequestHelper
import com.cyrodor.qyyh.utils.AnimationUtil
import com.cyrodor.qyyh.widget.DeleteConfirmDialog
import com.cyrodor.qyyh.widget.MyDividerItemDecoration

import kotlinx.android.synthetic.main.activity_apks_manager.*

import java.io.File

class ApksManagerActivity : BaseActivity(), View.OnClickListener {
    private var apkClearAdapter: ApkClearAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Shared with the adapter and null until onInitData runs; onClick and clearData dereference it
     * with !!, so they rely on onInitData having run first.
     */
    private var mDataset: ArrayList<FileEntity>? = null

    /**
     * 初始化控件
     */
    override fun onInitView() {
        empty_layout.visibility = View.GONE
        apk_tool_bar_back.setOnClickListener(this)
        apk_delete_but.setOnClickListener(this)
    }

    /**
     * 处理逻辑侦听
     */
    override fun onInitData() {
        mDataset = ArrayList()
        apkClearAdapter = ApkClearAdapter(mDataset, this)
        apkClearAdapter!!.setOnItemClickListener(object : ApkClearAdapter.OnItemClickListener {
            // Any exception here, such as a position outside the list, is swallowed, so the flag
            // and the button are then left unchanged.
            override fun OnItemClick(position: Int, checkedIs: Boolean) {
                Log.e("视频专清", "OnItemClick() returned: $checkedIs")

                try {
                    var fileEntity = mDataset!![position]
                    fileEntity.isCheck = checkedIs
                    var num = 0
                    // Recounts every isCheck flag rather than keeping a counter, so the button
                    // follows the flags. For example, unchecking the only checked entry gives num
                    // 0 and hides the button.
                    for (i in 0 until mDataset!!.size) {
                        var fileEntity = mDataset!![i]
                        if (fileEntity.isCheck) {
                            num++
                        }
                    }
                    if (num > 0) {
                        AnimationUtil.with().bottomMoveToViewLocation(apk_delete_but, 500)
                    } else {
                        AnimationUtil.with().moveToViewBottom(apk_delete_but, 500)
                    }

                } catch (ex: Exception) {
                }
            }
        })



        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mLayoutManager!!.reverseLayout = false
        apk_recycleview.layoutManager = mLayoutManager
        apk_recycleview.addItemDecoration(MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        apk_recycleview.itemAnimator = DefaultItemAnimator()

        apk_recycleview.adapter = apkClearAdapter

        // Stays visible until the request's onFinish hides it.
        apk_clear_load_bg.visibility = View.VISIBLE
        getAPKs()

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.apk_tool_bar_back -> {
                finish()
            }
            R.id.apk_delete_but -> {

                var num = 0
                for (i in 0 until mDataset!!.size) {
                    var fileEntity = mDataset!![i]
                    if (fileEntity.isCheck) {
                        num++
                    }

                }
                // With three or more entries checked, a dialog is shown first. With one or two,
                // the files are deleted at once. With zero, clearData deletes nothing but still
                // shows the toast and hides the button.
                if (num > 2) {
                    val deleteConfirmDialog = DeleteConfirmDialog(this, 4, num)
                    deleteConfirmDialog.show()
                } else {
                    clearData()
                }
            }

        }
    }


    /**
     * 获取文件
     */
    fun getAPKs() {
        // Results are appended with addAll rather than replacing the list, so each call adds its
        // results to whatever the list already holds.
        FileRequestHelper.getInstance(this).requestAPKs(object : FileRequestCallback {


            override fun onSuccess(fileEntityList: List<FileEntity>?) {
                if (fileEntityList != null) {
                    mDataset?.addAll(fileEntityList)
                    apkClearAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFinish() {
                apk_clear_load_bg.visibility = View.GONE
                // The empty view appears only once loading has finished and the list still has no
                // entries.
                if (mDataset?.size == 0) {
                    empty_layout.visibility = View.VISIBLE
                }
            }

            override fun onFailed(errMsg: String?) {

            }
        })
    }


    //确认删除
    fun clearData() {
        try {
            // Walk backwards so removing an entry does not shift the ones still to visit
            for (i in mDataset!!.indices.reversed()) {
                val fileEntity = mDataset?.get(i)
                if (fileEntity is FileEntity) {
                    if (fileEntity.isCheck) {
                        // If the file is already missing or delete returns false, the entry stays
                        // in the list and stays checked.
                        val f = File(fileEntity.file.path)
                        Log.e("视频专清", "清除: " + f.exists())
                        if (f.exists()) {
                            val result = f.delete()
                            if (result) {
                                mDataset!!.removeAt(i)
                                // Refreshes the whole list after each removed entry, not once
                                // after the loop.
                                apkClearAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            // Shown whenever the loop completes, whether any file was actually deleted or not.
            Toast.makeText(this, "删除完成", Toast.LENGTH_SHORT).show()
            AnimationUtil.with().moveToViewBottom(apk_delete_but, 500)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_apks_manager
    }
}
