/*
 * Hosts three tab fragments in one container and switches between them from a bottom bar.
 * onInitView shows tab 0 and wires the three tab layouts to onClick. onClick stores the tapped
 * index in mPressFragmentIndex, then calls switchFragment with that fragment's class name as tag,
 * and changeTabIcons with the index. Fragments are added once and afterwards only hidden and
 * shown, so each keeps its state, while mShowFragment tracks the visible one.
 */
package com.cyrodor.qyyh.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.fragment.ClearFragment
import com.cyrodor.qyyh.activity.fragment.CommonFragment
import com.cyrodor.qyyh.activity.fragment.NewsFragment
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.base.BaseFragment

class MainActivity : BaseActivity(), View.OnClickListener{

    /**
     * Selected tab, 0 to 2, in the order main_ll_tab1 to main_ll_tab3; onClick checks it first so
     * tapping the current tab does nothing.
     */
    private var mPressFragmentIndex = 0
    /**
     * Fragment now visible in main_fl_container, hidden by the next switch; null before the first
     * switch or when the tag's class could not be made into a BaseFragment.
     */
    private var mShowFragment: BaseFragment? = null

    override fun onInflaterLayout(): Int {

        return R.layout.activity_main

    }

    override fun onInitData() {



    }

    override fun onInitView() {

        // Start on tab 0 so the index matches the ClearFragment shown next.
        mPressFragmentIndex = 0
        switchFragment(ClearFragment::class.java.name)
        findViewById<LinearLayout>(R.id.main_ll_tab1)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab2)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab3)?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.main_ll_tab1 -> {
                if (mPressFragmentIndex != 0) {
                    mPressFragmentIndex = 0
                    switchFragment(ClearFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
            R.id.main_ll_tab2 -> {
                if (mPressFragmentIndex != 1) {
                    mPressFragmentIndex = 1
                    switchFragment(CommonFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
            R.id.main_ll_tab3 -> {
                if (mPressFragmentIndex != 2) {
                    mPressFragmentIndex = 2
                    switchFragment(NewsFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
        }
    }


    /**
     * 切换 Fragment
     */
    private fun switchFragment(tag: String?) {
        // The class name doubles as the fragment tag: a fragment already added under it is shown,
        // otherwise one is built by reflection and added under that tag so later switches find it.
        // An exception is printed and the transaction is left uncommitted.
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // Hide the old fragment in the same transaction so only one is visible after commit.
            val currentFragment = mShowFragment
            if (null != currentFragment)
                transaction.hide(currentFragment)
            val existingFragment = supportFragmentManager.findFragmentByTag(tag) as? BaseFragment
            mShowFragment = existingFragment
            if (existingFragment != null) {
                transaction.show(existingFragment)
                changeTabIcons(mPressFragmentIndex)
            } else {
                // Uses the no-argument constructor; a class that is not a BaseFragment gives null
                // and nothing is added.
                val newFragment = if (tag != null) Class.forName(tag).newInstance() as? BaseFragment else null
                mShowFragment = newFragment
                if (newFragment != null)
                    transaction.add(R.id.main_fl_container, newFragment, tag)
            }
            // commitAllowingStateLoss lets the switch run even after the activity's state is
            // saved, though the change is lost if that state is restored.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新底部 Bottom 图标
     */
    private fun changeTabIcons(index: Int) {
        // Each branch gives the chosen tab its pressed drawable and #00C554 text, the other two
        // their normal drawable and #999999, then pulses the chosen icon; other indexes change
        // nothing.
        when (index) {
            0 -> {
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.clear_press)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.common_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.news_normal)

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#00C554"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#999999"))

                changeTabIconsAnim(findViewById<ImageView>(R.id.main_image_tab1))
            }
            1 -> {
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.clear_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.common_press)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.news_normal)

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#00C554"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#999999"))

                changeTabIconsAnim(findViewById<ImageView>(R.id.main_image_tab2))
            }
            2 -> {
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.clear_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.common_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.news_press)

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#00C554"))

                changeTabIconsAnim(findViewById<ImageView>(R.id.main_image_tab3))
            }

        }
    }

    /**
     * Grows the view to 1.1 times its size and back on both axes over 200 ms; a null view is
     * skipped.
     */
    private fun changeTabIconsAnim(view: View?) {

        if (null == view) return

        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.interpolator = AccelerateInterpolator()
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f)
        // with() starts the Y animator together with X so the icon scales evenly.
        animatorSet.play(scaleXAnim)?.with(scaleYAnim)
        animatorSet.start()

    }


}
