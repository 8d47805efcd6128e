package com.selvarex.excel

import android.Manifest
import android.app.Application
import android.os.Environment
import com.selvarex.excel.utils.OssClouds

class App : Application() {

    companion object {
        lateinit var ossClouds: OssClouds

        /** Folder that downloaded files and saved pictures are written to. */
        lateinit var outPutPath: String

        /** Storage permissions asked for before a file is opened, imported or saved. */
        val mPermission = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onCreate() {
        super.onCreate()
        ossClouds = OssClouds(this)
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        dir.mkdirs()
        outPutPath = dir.absolutePath
    }
}
