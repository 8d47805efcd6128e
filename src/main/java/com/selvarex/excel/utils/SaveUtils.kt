package com.selvarex.excel.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object SaveUtils {

    /** Writes [bitmap] as PNG to "<path>/<name>.png", creating the folder. */
    fun savePhotoToSDCard(context: Context, bitmap: Bitmap, path: String, name: String) {
        val dir = File(path)
        dir.mkdirs()
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun readFile(file: File): ByteArray = file.readBytes()

    /** The picked document's display name, or the URI's path when the provider gives none. */
    fun displayName(context: Context, uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.path!!
}
