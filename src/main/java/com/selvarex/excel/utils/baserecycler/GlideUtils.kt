package com.selvarex.excel.utils.baserecycler

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtils {

    /** Loads [url] cropped to a circle; a missing view is skipped. */
    fun loadCircleImage(imageView: ImageView?, url: String?) {
        if (imageView == null) return
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }

    /** Loads [url] centre-cropped with rounded corners. */
    fun loadRoundCenterImage(imageView: ImageView, url: String) {
        val radius = (8 * imageView.resources.displayMetrics.density).toInt()
        Glide.with(imageView).load(url).transform(CenterCrop(), RoundedCorners(radius)).into(imageView)
    }
}
