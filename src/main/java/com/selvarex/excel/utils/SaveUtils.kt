package com.selvarex.excel.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object SaveUtils {

    /** Writes [bitmap] as PNG to "<path>/<name>.png", creating the folder. */
    fun savePhotoToSDCard(context: Context, bitmap: Bitmap, path: String, name: String) {
        val dir = File(path)
        dir.mkdirs()
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun readFile(file: File): ByteArray = file.readBytes()
}
