/*
 * Shows the device's available RAM, kills background processes after a short pause and then
 * reports how much memory was freed. onInitData takes a first memory reading, starts a 3-second
 * count-up animation of it and schedules killMemory for the same 3 seconds later. It then fetches
 * the ActivityManager and the running-process list, which killMemory reads. This works because the
 * posted task runs only after onInitData returns. killMemory takes a second reading, switches the
 * start panel for the done panel, picks the result text and opens RewardVideoActivity.
 */
package com.cyrodor.qyyh.activity.memory

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.rewardvideo.RewardVideoActivity
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.view.risenumber.RiseNumberTextView

/**
 *
 * Description:手机加速
 */
class MemoryClearActivity : BaseActivity(), View.OnClickListener {
    /**
     * Available RAM in bytes from before any process is killed; killMemory subtracts it from the
     * later reading.
     */
    private var preAvailMemory: Long = 0
    private var activityManager: ActivityManager? = null
    private var appProcessInfos: List<ActivityManager.RunningAppProcessInfo>? = null
    private var currentProcess: String = ""
    /**
     * Holds the delayed killMemory, which onDestroy removes.
     */
    private val handler = Handler()

    override fun onInitView() {

        findViewById<RelativeLayout>(R.id.memory_clean_start_rl)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.memory_clean_done_rl)?.visibility = View.GONE
        findViewById<TextView>(R.id.clear_finish_text)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.memory_tool_bar_back)?.setOnClickListener(this)

    }

    override fun onInflaterLayout(): Int = R.layout.activity_memory_clear

    override fun onInitData() {
        // Reading taken before any process is killed.
        preAvailMemory = getAvailMemory(this)

        try {
            findViewById<RiseNumberTextView>(R.id.memory_size_text).text = UtilsSystem.toFileSizeNoUnit(preAvailMemory)
            findViewById<RiseNumberTextView>(R.id.memory_size_text).withNumber(UtilsSystem.toFileSizeNoUnit(preAvailMemory).toFloat())
            findViewById<RiseNumberTextView>(R.id.memory_size_text).setDuration(3000)
            findViewById<RiseNumberTextView>(R.id.memory_size_text).start()
        } catch (e: Exception) {
        }
        findViewById<TextView>(R.id.memory_text).text = UtilsSystem.toFileSizeUnit(preAvailMemory)
        // The 3000 ms delay matches the animation duration, so the kill starts as the count-up
        // finishes.
        handler.postDelayed({
            killMemory()
        }, 3000)

        activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        appProcessInfos = activityManager?.runningAppProcesses
        currentProcess = applicationInfo.processName
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            // Back opens the reward screen and finishes this one, unlike killMemory, which opens
            // it without finishing.
            R.id.memory_tool_bar_back -> {
                startActivity(
                    Intent(
                        this,
                        RewardVideoActivity::class.java
                    )
                )
                finish()
            }
        }
    }

    private fun killMemory() {

        // Uses the process list captured in onInitData, not a fresh one, so processes started
        // during the delay are not seen.
        for (appProcessInfo in appProcessInfos!!) {

            var processName = appProcessInfo.processName//获取进程名称
            var pkgList = appProcessInfo.pkgList//获得运行在该进程里的所有应用程序包


            // Processes named like this app's own process are skipped, so only other processes'
            // packages are asked to stop.
            if (processName != currentProcess) {
                for (i in pkgList.indices) {
                    activityManager!!.killBackgroundProcesses(pkgList[i])
                }
            }
        }

        findViewById<RelativeLayout>(R.id.memory_clean_start_rl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.memory_clean_done_rl).visibility = View.VISIBLE
        findViewById<TextView>(R.id.clear_finish_text).visibility = View.VISIBLE
        // Second reading, compared with preAvailMemory below.
        var afterMemory = getAvailMemory(this)

        // Killing processes frees memory, so the size text appears only when the second reading
        // exceeds the first. A zero or negative difference shows the fixed message instead.
        if ((afterMemory - preAvailMemory) > 0) {
            findViewById<TextView>(R.id.clear_finish_text).text = "累计清理" + UtilsSystem.toFileSize(afterMemory - preAvailMemory) + "的垃圾"
        } else {
            findViewById<TextView>(R.id.clear_finish_text).text = "您的手机已经很干净了哦"
        }
        startActivity(
            Intent(
                this,
                RewardVideoActivity::class.java
            )
        )
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so a killMemory still waiting on its
        // 3-second delay never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 获得当前手机剩余RAM
     */
    private fun getAvailMemory(context: Context): Long {
        // availMem is reported in bytes, which the UtilsSystem formatters turn into display text.
        var am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)

        return mi.availMem

    }
}
