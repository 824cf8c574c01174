/*
 * Plays an animated GIF with every frame's delay rewritten through reflection, and opens the
 * system screen where the user grants notification-listener access. Glide loads the resource as a
 * GifDrawable. Inside onResourceReady, the decoder's private header and frame list are read by
 * field name, each frame's delay is set, and only then is the drawable shown and started.
 * gotoNotificationAccessSetting first tries the standard settings action. If no activity handles
 * it, it falls back to an explicit Settings component and returns whether either launch went
 * through.
 */
package com.cyrodor.qyyh.activity.notification

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.GifHeader
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.base.BaseActivity

import java.lang.reflect.Field

/**
 *
 * Description:通知管理
 */
class NotificationManagerActivity : BaseActivity(), View.OnClickListener {
    override fun onInitView() {

        findViewById<LinearLayout>(R.id.notification_tool_bar_back)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.clear_notification_but)?.setOnClickListener(this)

        Glide.with(this)
            .load(R.drawable.notifition)
            .asGif()
            .into(object : SimpleTarget<GifDrawable>() {
                override fun onResourceReady(
                    resource: GifDrawable?,
                    glideAnimation: GlideAnimation<in GifDrawable>?
                ) {
                    try {
                        // Private fields are looked up by name. If this Glide version lacks them,
                        // the exception is caught below and the GIF plays with its stored timing.
                        val headerField: Field? = GifDecoder::class.java.getDeclaredField("header")
                        headerField?.isAccessible = true
                        // Casting a null value to the non-null GifHeader throws, which also lands
                        // in the catch block.
                        val header = headerField?.get(resource?.decoder) as GifHeader
                        //获取帧集合
                        val headerFramesField: Field? =
                            GifHeader::class.java.getDeclaredField("frames")
                        headerFramesField?.isAccessible = true
                        val frames = headerFramesField?.get(header) as List<*>
                        //获取每帧时长
                        if (frames.size > 0) {
                            // The delay Field is taken from the first frame's class and reused for
                            // all frames, on the assumption that they share that class.
                            val frame: Any? = frames[0]
                            val delay: Field? = frame?.javaClass?.getDeclaredField("delay")
                            delay?.isAccessible = true
                            for (frameRp in frames) {
                                //调整时长
                                // Every frame gets the same delay of 20, whatever the file stored.
                                // This runs before start(), so playback uses the new timing.
                                delay?.set(frameRp, 20)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The drawable is shown and started whether or not the reflection succeeded.
                    findViewById<ImageView>(R.id.notifition_gif).setImageDrawable(resource)
                    // Integer.MAX_VALUE loops keeps the animation repeating while the screen is
                    // open.
                    resource?.setLoopCount(Integer.MAX_VALUE)
                    resource?.start()
                }
            })
    }

    override fun onInitData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.notification_tool_bar_back -> finish()
            // The Boolean result is ignored here. A failed launch only prints a stack trace.
            R.id.clear_notification_but -> gotoNotificationAccessSetting()
            else -> {
            }
        }
    }


    /**
     * 跳转到系统NotificationAccessSetting界面
     */
    private fun gotoNotificationAccessSetting(): Boolean {
        try {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            // NEW_TASK makes Settings start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@NotificationManagerActivity.startActivity(intent)

            return true

        } catch (e: ActivityNotFoundException) {
            try {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                val cn = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                )
                intent.component = cn
                // This extra names the Settings fragment to open inside the explicit Settings
                // activity.
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
                this@NotificationManagerActivity.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Reached only when the standard action is missing and the fallback launch also throws.
        return false
    }


    override fun onInflaterLayout(): Int = R.layout.activity_notification_manager

}
