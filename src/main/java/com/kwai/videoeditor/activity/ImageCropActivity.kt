/*
 * Shows a picked image in a crop view with a fixed aspect ratio and returns the saved crop's path
 * to the caller. start passes the source Uri and a resolution code as extras. setupCropOptions
 * turns the code into a ratio, attaches this activity as both listeners and only then loads the
 * image. Confirm saves asynchronously to a new file, and onCropImageComplete reports the result
 * and finishes.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.kwai.videoeditor.R
import com.kwai.videoeditor.imagecrop.CropImageOptions
import com.kwai.videoeditor.imagecrop.CropImageView
import kotlinx.android.synthetic.main.activity_image_crop.*
import unnamed.StoragePaths
import java.io.File

class ImageCropActivity : AppCompatActivity(),
    CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_crop)
        setupCropOptions()

        crop_image_back_btn.setOnClickListener {
            onBackPressed()
        }
        crop_image_confirm.setOnClickListener {
            // A millisecond timestamp names each crop, so repeated confirms write separate files.
            val fileName = "${System.currentTimeMillis()}.png"
            val filePath = "${StoragePaths.getImageDir()}/$fileName"

            crop_image_view.saveCroppedImageAsync(Uri.fromFile(File(filePath)))
        }
    }

    private fun setupCropOptions() {
        val imageUri = intent.getParcelableExtra<Uri>("image_uri")
        val imageResolution = intent.getStringExtra("image_resolution")

        val options = CropImageOptions()
        imageResolution?.run {
            // "0" and "3" give 9:16, "1" gives 1:1 and "2" gives 16:9; any other value, or a
            // missing extra, leaves the options' own default ratio in place.
            when (imageResolution) {
                "0" -> {
                    options.aspectRatioX = 9
                    options.aspectRatioY = 16
                }
                "1" -> {
                    options.aspectRatioX = 1
                    options.aspectRatioY = 1
                }
                "2" -> {
                    options.aspectRatioX = 16
                    options.aspectRatioY = 9
                }
                "3" -> {
                    options.aspectRatioX = 9
                    options.aspectRatioY = 16
                }
                else -> {
                }
            }
        }

        // The ratio is locked in every case, including the unmatched one.
        options.fixAspectRatio = true
        options.guidelines = CropImageView.Guidelines.OFF

        crop_image_view.setCropImageOptions(options)

        // Listeners are set before setImageUriAsync, so the load's completion callback cannot be
        // missed.
        crop_image_view.setOnSetImageUriCompleteListener(this)
        crop_image_view.setOnCropImageCompleteListener(this)
        crop_image_view.setImageUriAsync(imageUri)
        crop_image_view.setAutoZoomEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the view's async work cannot call back into a destroyed activity.
        crop_image_view.setOnSetImageUriCompleteListener(null)
        crop_image_view.setOnCropImageCompleteListener(null)
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        val data = Intent()
        // This is the encoded path of the saved file, or empty when the result has no Uri; empty
        // maps to RESULT_CANCELED and anything else to RESULT_OK.
        val imageUri = result.uri?.encodedPath ?: ""
        val resultCode = if (imageUri.isEmpty()) {
            Activity.RESULT_CANCELED
        } else {
            Activity.RESULT_OK
        }

        // image_path is set in both cases, holding an empty string when cancelled.
        data.putExtra("image_path", imageUri)
        setResult(resultCode, data)

        finish()
    }

    override fun onSetImageUriComplete(view: CropImageView, uri: Uri, error: Exception?) {
    }

    companion object {
        /**
         * The caller receives image_path in its onActivityResult under the given requestCode.
         */
        fun start(context: Activity, uri: Uri, imageResolution: String, requestCode: Int) {
            val intent = Intent(context, ImageCropActivity::class.java)
            intent.putExtra("image_resolution", imageResolution)
            intent.putExtra("image_uri", uri)

            context.startActivityForResult(intent, requestCode)

        }
    }
}
