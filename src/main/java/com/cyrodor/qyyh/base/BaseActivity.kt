/*
 * Fixes the startup order for subclasses: onCreate sets the layout from onInflaterLayout, then
 * calls onInitView, then onInitData.
 */
package com.cyrodor.qyyh.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(onInflaterLayout())
        onInitView()
        onInitData()
    }

    protected abstract fun onInflaterLayout(): Int


    protected abstract fun onInitView()


    protected abstract fun onInitData()

}
