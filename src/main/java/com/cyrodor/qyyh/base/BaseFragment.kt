/*
 * Gives fragments a lazy-load hook, onLazyLoadData, triggered from setUserVisibleHint, plus a
 * requireView that throws instead of returning null.
 */
package com.cyrodor.qyyh.base

import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View

abstract class BaseFragment : Fragment() {
    private var isFragmentVisibleToUser = false
    protected var isFirstLoadData = false


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each visible hint schedules onLazyLoadData 50 ms later on a Handler of the calling
        // thread until a subclass sets isFirstLoadData to true; a hidden hint only clears the flag
        // and cancels nothing already posted.
        if (isVisibleToUser && !isFirstLoadData) {
            isFragmentVisibleToUser = true
            Log.i(BaseFragment::class.java.simpleName, "可以懒加载")
            Handler().postDelayed(Runnable {
                onLazyLoadData()
            }, 50)
        } else {
            isFragmentVisibleToUser = false
            Log.i(BaseFragment::class.java.simpleName, "不可以懒加载")
        }
    }

    open fun onLazyLoadData() {
    }

    /**
     * The fragment's view; support-fragment 28 has no requireView of its own.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
