/*
 * Hosts five document-type tabs, each a fragment in the same container, with only one visible at a
 * time. mPressFragmentIndex, from 0 to 4, records the selected tab. A tap on a different tab
 * updates it, swaps the fragment through switchFragment and recolours the titles through
 * changeTabIcons. Fragments are tagged with their class name, so each tab's fragment is created
 * once and afterwards only hidden and shown, which keeps its state. The first tab is shown during
 * onInitView.
 */
package com.cyrodor.qyyh.activity.files

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.files.fragment.DocFragment
import com.cyrodor.qyyh.activity.files.fragment.PdfFragment
import com.cyrodor.qyyh.activity.files.fragment.PptFragment
import com.cyrodor.qyyh.activity.files.fragment.TxtFragment
import com.cyrodor.qyyh.activity.files.fragment.XlsFragment
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.base.BaseFragment

class FilesActivity : BaseActivity(), View.OnClickListener {

    /**
     * The fragment that the next switch hides. It is null before the first switch in this
     * instance, or after a switch that could neither find nor create one.
     */
    private var mShowFragment: BaseFragment? = null

    private var mPressFragmentIndex = 0

    override fun onInflaterLayout(): Int = R.layout.activity_files

    override fun onInitView() {
        mPressFragmentIndex = 0
        switchFragment(DocFragment::class.java.name)
        findViewById<LinearLayout>(R.id.file_tool_bar_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.file_tab1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.file_tab2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.file_tab3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.file_tab4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.file_tab5).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.file_tool_bar_back -> {
                finish()
            }
            R.id.file_tab1 -> {
                // Tapping the tab that is already selected does nothing, so no transaction is
                // committed.
                if (mPressFragmentIndex != 0) {
                    mPressFragmentIndex = 0

                    switchFragment(DocFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
            R.id.file_tab2 -> {
                if (mPressFragmentIndex != 1) {
                    mPressFragmentIndex = 1
                    switchFragment(PdfFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
            R.id.file_tab3 -> {
                if (mPressFragmentIndex != 2) {
                    mPressFragmentIndex = 2
                    switchFragment(PptFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
            R.id.file_tab4 -> {
                if (mPressFragmentIndex != 3) {
                    mPressFragmentIndex = 3
                    switchFragment(XlsFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }

            }
            R.id.file_tab5 -> {
                if (mPressFragmentIndex != 4) {
                    mPressFragmentIndex = 4
                    switchFragment(TxtFragment::class.java.name)
                    changeTabIcons(mPressFragmentIndex)
                }
            }
        }
    }

    /**
     * Looks fragments up by a tag equal to the class name. For example, the first tap on tab 3
     * finds no fragment tagged with PptFragment's name, so it creates one by reflection, which
     * needs a public no-argument constructor, and adds it to file_main_content; a later tap finds
     * it and only shows it. commitAllowingStateLoss lets the switch commit even after state has
     * been saved, at the cost of possibly losing that state. Any exception, such as a failed
     * instantiation, is printed and the transaction is not committed.
     */
    private fun switchFragment(fragmentName: String) {
        try {
            val transaction = supportFragmentManager.beginTransaction()

            if (mShowFragment != null) {
                transaction.hide(mShowFragment!!)
            } else {
                // After a re-creation the manager holds the restored tabs: all are hidden first.
                for (fragment in supportFragmentManager.fragments) {
                    transaction.hide(fragment)
                }
            }

            val showFragment = supportFragmentManager.findFragmentByTag(fragmentName) as? BaseFragment
            // Assigned before the lookup result is checked, so a failed lookup leaves it null
            // until the new instance below replaces it.
            mShowFragment = showFragment

            if (showFragment != null) {
                transaction.show(showFragment)
                changeTabIcons(mPressFragmentIndex)
            } else {
                val newFragment = Class.forName(fragmentName).newInstance() as? BaseFragment
                mShowFragment = newFragment
                if (newFragment != null) {
                    transaction.add(R.id.file_main_content, newFragment, fragmentName)
                }
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets all five titles to the unselected colour, then colours only the one that matches the
     * index. An index outside 0 to 4 leaves every title unselected.
     */
    private fun changeTabIcons(pressFragmentIndex: Int) {
        findViewById<TextView>(R.id.file_title1).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.file_title2).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.file_title3).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.file_title4).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.file_title5).setTextColor(Color.parseColor("#333333"))
        when (pressFragmentIndex) {
            0 -> {
                findViewById<TextView>(R.id.file_title1).setTextColor(Color.parseColor("#00C554"))
            }
            1 -> {
                findViewById<TextView>(R.id.file_title2).setTextColor(Color.parseColor("#00C554"))
            }
            2 -> {
                findViewById<TextView>(R.id.file_title3).setTextColor(Color.parseColor("#00C554"))
            }
            3 -> {
                findViewById<TextView>(R.id.file_title4).setTextColor(Color.parseColor("#00C554"))
            }
            4 -> {
                findViewById<TextView>(R.id.file_title5).setTextColor(Color.parseColor("#00C554"))
            }
        }
    }

    override fun onInitData() {

    }

}
