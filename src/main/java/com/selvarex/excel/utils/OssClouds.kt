package com.selvarex.excel.utils

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.ListObjectsRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.selvarex.excel.R
import java.io.File
import java.net.URI

/**
 * The object store, over the Aliyun OSS SDK. Every call is synchronous, so callers run it off the
 * main thread where they can. Endpoint, bucket and keys come from res/values/oss.xml.
 */
class OssClouds(context: Context) {

    private val bucket = context.getString(R.string.oss_bucket)
    private val client: OSSClient

    init {
        val endpoint = context.getString(R.string.oss_endpoint)
        val conf = ClientConfiguration()
        // A host in the exclude list with path style on gives <endpoint>/<bucket>/<key>, instead of
        // the bucket in the host name (or, for other custom hosts, no bucket at all).
        conf.customCnameExcludeList = listOf(URI(endpoint).host)
        conf.setPathStyleAccessEnable(true)
        val credentials = OSSPlainTextAKSKCredentialProvider(
            context.getString(R.string.oss_access_key_id),
            context.getString(R.string.oss_access_key_secret)
        )
        client = OSSClient(context.applicationContext, endpoint, credentials, conf)
    }

    /** Every key under [prefix], following the listing page by page. Empty when the listing fails. */
    fun obtainList(prefix: String): List<String> {
        val keys = ArrayList<String>()
        try {
            var marker: String? = null
            do {
                val request = ListObjectsRequest(bucket)
                request.prefix = prefix
                request.marker = marker
                val result = client.listObjects(request)
                result.objectSummaries.forEach { keys.add(it.key) }
                marker = result.nextMarker
            } while (result.isTruncated)
        } catch (e: Exception) {
            Log.e("OssClouds", "list $prefix failed", e)
        }
        return keys
    }

    /** A signed GET address for [key], valid for one hour. */
    fun obtainTemporary(key: String): String =
        client.presignConstrainedObjectURL(bucket, key, 60 * 60L)

    fun deleteFile(key: String): Boolean = try {
        client.deleteObject(DeleteObjectRequest(bucket, key))
        true
    } catch (e: Exception) {
        Log.e("OssClouds", "delete $key failed", e)
        false
    }

    /** Writes the object [key] to [localPath], creating its folder. */
    fun download(key: String, localPath: String): Boolean = try {
        val result = client.getObject(GetObjectRequest(bucket, key))
        val file = File(localPath)
        file.parentFile?.mkdirs()
        result.objectContent.use { input -> file.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        Log.e("OssClouds", "download $key failed", e)
        false
    }

    fun upLoading(key: String, bytes: ByteArray): Boolean = try {
        client.putObject(PutObjectRequest(bucket, key, bytes))
        true
    } catch (e: Exception) {
        Log.e("OssClouds", "upload $key failed", e)
        false
    }
}
