package com.norrotra.popsiclerecipes.utils

import android.content.Context
import android.widget.ImageView

import com.norrotra.popsiclerecipes.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

object ImageLoader {
    private val options = DisplayImageOptions.Builder().showImageOnFail(R.drawable.app_logo).build()

    /**
     * Shows the image at url (http, file or assets:// addresses) in imageView through Universal
     * Image Loader, set up once with its default configuration; a failed load shows the logo.
     */
    fun universalImageLoader(context: Context, url: String?, imageView: ImageView) {
        val loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.createDefault(context))
        }
        loader.displayImage(url, imageView, options)
    }
}
