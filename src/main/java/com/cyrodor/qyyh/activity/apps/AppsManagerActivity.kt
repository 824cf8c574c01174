/*
 * Lists the user-installed apps with their storage sizes and lets the user open an app's settings
 * page or uninstall the apps they tick. Each onResume empties the list, bumps loadRound and starts
 * a worker thread that runs getAppsData. The worker posts each non-system app to the main-thread
 * handler as a 1001 message tagged with that round, and the handler appends only the current
 * round's entries. Ticking a row recomputes the checked total, relabels the uninstall bar and
 * slides it in or out. On API 26+ the usage-access check in onInitData decides whether the
 * settings screen is opened first.
 */
package com.cyrodor.qyyh.activity.apps

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.Notification
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.storage.StorageManager
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.INotificationSideChannel
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.adapter.AppsManagerAdapter
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.entity.AppEntity
import com.cyrodor.qyyh.utils.AnimationUtil
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.widget.MyDividerItemDecoration

import java.lang.reflect.InvocationTargetException
import java.util.UUID

class AppsManagerActivity:BaseActivity(),View.OnClickListener {
    private var appsManagerAdapter:AppsManagerAdapter?=null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mDataset:ArrayList<AppEntity> = ArrayList()
    /**
     * Sum of the sizes of all checked entries, reset to 0 and rebuilt from the whole list on every
     * check click.
     */
    private var checkedAppSize= 0L
    /**
     * Written by the stats callback passed in getPkgSize and read by getAppsData right after that
     * call on the pre-O path.
     */
    var size: Long = 0
    /**
     * Counts the loads that onResume starts; the handler drops the entries of an older one.
     */
    private var loadRound = 0
    override fun onInflaterLayout(): Int {
        return R.layout.activity_apps_manager
    }

    override fun onInitView() {
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mLayoutManager!!.reverseLayout = false
        findViewById<RecyclerView>(R.id.apps_recyclerview).layoutManager = mLayoutManager
        val dividerItemDecoration = MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.apps_recyclerview).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.apps_recyclerview).itemAnimator = DefaultItemAnimator()
        // The list is replaced before the adapter is built, so the adapter is constructed with
        // this instance.
        mDataset = ArrayList()
        findViewById<RelativeLayout>(R.id.unload_but).setOnClickListener(this)
        appsManagerAdapter = AppsManagerAdapter(mDataset,this)
        findViewById<RecyclerView>(R.id.apps_recyclerview).adapter = appsManagerAdapter
        // Tapping a row opens the system detail page for that row's package, and ticking its box
        // updates the uninstall bar.
        appsManagerAdapter!!.setOnItemClickListener(object :AppsManagerAdapter.OnItemClickListener{
            override fun OnItemClick(position:Int, appEntity: AppEntity){
                val intent =  Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // From Gingerbread the public settings action with a "package:" URI is used; older
                // releases address the settings component directly with the package as an extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", appEntity.packageName, null)
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.action = Intent.ACTION_VIEW
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                    intent.putExtra("com.android.settings.ApplicationPkgName",appEntity.packageName)
                }
                startActivity(intent)
            }

            override fun OnCheckClick(position: Int, checked: Boolean) {
                checkedAppSize=0
                // An out-of-range position is swallowed and leaves every flag unchanged, and the
                // recount below still runs.
                try {
                    mDataset[position].isCheck=checked
                }catch (e:Exception){

                }
                var checkedCount=0
                for(i in 0 until mDataset.size){
                    if(mDataset[i].isCheck){
                        checkedCount++
                        checkedAppSize+=mDataset[i].size
                    }
                }
                // Size takes priority over count: with two checked apps of 10 MB and 5 MB the
                // label shows 15 MB; if checked apps all report size 0 it shows the count instead;
                // with none checked the plain label returns and the bar slides down.
                if(checkedAppSize>0){
                    findViewById<TextView>(R.id.unload_text).text="卸载${UtilsSystem.toFileSize(checkedAppSize)}"
                    AnimationUtil.with().bottomMoveToViewLocation(findViewById<RelativeLayout>(R.id.unload_but),500L)
                }else if(checkedCount>0){
                    findViewById<TextView>(R.id.unload_text).text="卸载${checkedCount}应用"
                    AnimationUtil.with().bottomMoveToViewLocation(findViewById<RelativeLayout>(R.id.unload_but),500L)
                }else{
                    findViewById<TextView>(R.id.unload_text).text="卸载"
                    AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.unload_but),500L)
                }
            }

        })

    }

    override fun onInitData() {
        // From API 26 other apps' sizes are read only with usage access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !checkUsageStats()) {
            openUsagePermissionSetting()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.unload_but->unloadApp()
        }
    }

    /**
     * Runs off the main thread. Label and icon are loaded for every installed package, including
     * ones kept by the GET_UNINSTALLED_PACKAGES flag, but only those without FLAG_SYSTEM become
     * entries.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun getAppsData(round: Int):Unit{
        val packageList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
        for (index in packageList.indices) {
            val packageInfo = packageList[index]
            var name=packageInfo.applicationInfo.loadLabel(packageManager).toString()
            var drawable=packageInfo.applicationInfo.loadIcon(packageManager)
            val packName=packageInfo.packageName
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0){
                var app=AppEntity()
                app.drawable=drawable
                app.name=name
                app.packageName=packName
                // API 26+ reads sizes through StorageStatsManager; older releases go through
                // getPkgSize and the shared size field, and if reflection throws, the entry keeps
                // its default size.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    app.size=getAllAppTotalsizeO(packName)
                }else{
                    try {
                        getPkgSize(this,packName)
                        app.size=size
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }

                }
                // This runs on a worker thread, so each entry reaches the list and the adapter
                // through the handler.
                handler.obtainMessage(1001, round, 0, app).sendToTarget()
            }

        }
    }

    @Throws(
        NoSuchMethodException::class,
        InvocationTargetException::class,
        IllegalAccessException::class
    )
    /**
     * Looks up getPackageSizeInfo by reflection and passes a binder stub whose onGetStatsCompleted
     * stores cache plus data plus code bytes into size.
     */
    fun getPkgSize(context: Context, pkgName: String) {
        val method = PackageManager::class.java.getMethod("getPackageSizeInfo")
        method.invoke(context.packageManager, pkgName, object : INotificationSideChannel.Stub() {
            fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
                Looper.prepare()
                size = pStats.cacheSize + pStats.dataSize + pStats.codeSize
                Looper.loop()
            }

            override fun cancel(p0: String?, p1: Int, p2: String?) {
                TODO("not implemented")
            }

            override fun cancelAll(p0: String?) {
                TODO("not implemented")
            }

            override fun notify(p0: String?, p1: Int, p2: String?, p3: Notification?) {
                TODO("not implemented")
            }
        })
    }
    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there. A message from round 2 arriving after onResume has set loadRound
     * to 3 fails the arg1 check and is dropped, so a stale load cannot mix entries into the new
     * list.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> if (msg.arg1 == loadRound) {
                    mDataset.add(msg.obj as AppEntity)
                    appsManagerAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * When the app-op mode is MODE_DEFAULT, the answer falls back to the PACKAGE_USAGE_STATS
     * permission check; any other mode counts as granted only if it is MODE_ALLOWED.
     */
    private fun checkUsageStats(): Boolean {//检查是否有开启此项权限
        var hasPermission = false
            val mAppOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            var mode = mAppOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), packageName)
            if (mode == AppOpsManager.MODE_DEFAULT) {
                hasPermission = checkCallingOrSelfPermission(
                    android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
            } else {
                hasPermission = mode == AppOpsManager.MODE_ALLOWED
            }

        return hasPermission
    }

    private fun openUsagePermissionSetting() { //打开设置页面
        // FLAG_ACTIVITY_CLEAR_TASK is added to the intent, and the user is expected to grant
        // access there and come back, which triggers onResume's reload.
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getAllAppTotalsizeO(pkgName: String): Long {
        var total:Long = 0
        val storageStatsManager = getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val storageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val storageVolumes = storageManager.storageVolumes
        for (storageVolume in storageVolumes) {
            val uuidStr = storageVolume.uuid
            // A null volume uuid maps to UUID_DEFAULT. A card's short serial is no UUID, and that
            // volume is skipped.
            var uuid = StorageManager.UUID_DEFAULT
            if (uuidStr != null) {
                uuid = try { UUID.fromString(uuidStr) } catch (e: IllegalArgumentException) { continue }
            }
            // The uid is looked up again for every volume; a package that cannot be found gives
            // -1.
            val uid: Int = getUid(pkgName)
            try {
                // Exceptions from the query are swallowed, so that volume simply leaves total as
                // it was.
                val storageStats = storageStatsManager.queryStatsForUid(uuid, uid)
                val cacheSize = storageStats.cacheBytes

                val dataSize = storageStats.dataBytes
                val apkSize = storageStats.appBytes
                total = apkSize + cacheSize+dataSize

            } catch (e: Exception) {
            }
        }
        return total
    }

    /**
     * 获取 uid
     */
    private fun getUid(pkgName: String): Int {
        // Stays -1 when the package name is not found.
        var uid = -1
        try {
            val pInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
            uid = pInfo.uid
        } catch (nnfe: PackageManager.NameNotFoundException) {
            nnfe.printStackTrace()
        }
        return uid
    }

    /**
     * Starts one ACTION_DELETE intent per checked entry, in list order, so the system shows one
     * uninstall prompt for each.
     */
    private fun unloadApp(){
        for(i in 0 until mDataset.size){
            if(mDataset[i].isCheck){
                // trimIndent removes the surrounding blank lines and indentation, leaving a URI of
                // the form package:<name>.
                val packageURI = Uri.parse("""
                    package:${mDataset[i].packageName}
                    """.trimIndent())
                val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)
                startActivity(uninstallIntent)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Clearing and hiding the bar on every resume means entries and check state are rebuilt
        // after returning from settings or an uninstall prompt.
        mDataset.clear()
        appsManagerAdapter!!.notifyDataSetChanged()
        AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.unload_but),500L)
        // The pre-incremented value is captured before the thread starts, so this worker tags all
        // its messages with its own round even if a later resume bumps loadRound again.
        val round = ++loadRound
        Thread{
            getAppsData(round)
        }.start()
    }
}
