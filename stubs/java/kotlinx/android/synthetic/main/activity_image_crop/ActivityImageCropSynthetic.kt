// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin does not run with Kotlin 1.9.25): the views of layout/activity_image_crop that ImageCropActivity uses.
package kotlinx.android.synthetic.main.activity_image_crop

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.SyntheticViews
import com.kwai.videoeditor.imagecrop.CropImageView

val Activity.crop_image_view get() = SyntheticViews.find<CropImageView>(this, R.id.crop_image_view)
val Activity.crop_image_back_btn get() = SyntheticViews.find<ImageView>(this, R.id.crop_image_back_btn)
val Activity.crop_image_confirm get() = SyntheticViews.find<TextView>(this, R.id.crop_image_confirm)
