/*
 * Installs MultiDex in attachBaseContext, then in onCreate stores itself in appContext and
 * initializes TTAdManagerHolder. getProxy hands out one shared HttpProxyCacheServer that is built
 * on first use.
 */
package com.cyrodor.qyyh.base

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.danikula.videocache.HttpProxyCacheServer
import com.cyrodor.qyyh.config.TTAdManagerHolder
import com.cyrodor.qyyh.utils.MyFileNameGenerator

class MyApplication: Application(){
    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appContext : Context
        fun getProxy(context: Context): HttpProxyCacheServer? {
            val app = context.applicationContext as MyApplication
            // Needs applicationContext to be a MyApplication, otherwise a ClassCastException is
            // thrown; the first call builds and stores the proxy, and later calls reuse it.
            return app.proxy ?: app.newProxy().apply { app.proxy = this }
        }
    }

    var proxy: HttpProxyCacheServer? = null


    fun newProxy(): HttpProxyCacheServer {
        // The cache limit is 1024 * 1024 * 1024 bytes, 1 GiB, computed as a Long.
        return HttpProxyCacheServer.Builder(this)
            .maxCacheSize(1024 * 1024 * 1024.toLong())
            .fileNameGenerator(MyFileNameGenerator())
            .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //多dex分包方法初始化
        // Installed here, before any other class of the app is loaded.
        MultiDex.install(this@MyApplication)
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        TTAdManagerHolder.init(this@MyApplication)
    }

}
