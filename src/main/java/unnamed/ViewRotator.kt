/*
 * Keeps a group of views rotated to counter the device orientation, animating them whenever the
 * orientation bucket changes. An OrientationEventListener created in init maps the sensor angle
 * into four 90-degree buckets and calls updateRotation. updateRotation adds a signed step to a
 * running angle so that animations turn the short way across the 0/270 boundary. Sensing only
 * starts after setOrientationListening(true). The current bucket also decides which EXIF
 * orientation writeExifOrientation stores.
 */
package unnamed

import android.content.Context
import android.media.ExifInterface
import android.view.OrientationEventListener
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

class ViewRotator(private val context: Context) {

    /**
     * A copy-on-write list lets views be added or removed while animateRotation is iterating over
     * it.
     */
    private val views = CopyOnWriteArrayList<View>()

    private var rotation: Float = 0.toFloat()
    private var accumulatedRotation: Float = 0.toFloat()

    private var listener: OrientationEventListener? = null

    fun setOrientationListening(listen: Boolean) {
        if (listen) {
            listener?.enable()
        } else {
            listener?.disable()
        }
    }

    fun addRotatedView(view: View?) {
        if (null != view) {
            views.add(view)
            view.rotation = rotation
        }
    }

    fun removeRotatedView(view: View?) {
        if (null != view) {
            views.remove(view)
        }
    }

    private fun updateRotation(newRotation: Float) {
        if (rotation != newRotation) {
            var oldRotation = rotation
            var rotationDeg = newRotation
            // Crossing the wraparound is treated as 90 degrees instead of 270. Going from 0 to 270
            // uses an old angle of 360, so the step is -90. Going from 270 to 0 uses a new angle
            // of 360, so the step is +90.
            if (rotation == 0f && newRotation == 270f) {
                //0-360
                oldRotation = 360f
            } else if (newRotation == 0f && rotation == 270f) {
                //360-0
                rotationDeg = 360f
            }
            val deltaRotation = rotationDeg - oldRotation
            // The running angle is never wrapped back to 0 to 360, so it may grow past a full
            // turn. This keeps every animation a single 90-degree step from where the view
            // currently is.
            accumulatedRotation += deltaRotation

            rotation = newRotation
            animateRotation(accumulatedRotation)
        }
    }

    private fun animateRotation(newRotation: Float) {
        for (view in views) {
            // Cancelling any running animation first makes the new one start from the view's
            // current angle.
            view.animate().cancel()
            view.animate().setDuration(300).rotation(newRotation).start()
        }
    }

    fun writeExifOrientation(ei: ExifInterface?) {
        // Bucket 90 maps to ROTATE_270 and bucket 270 maps to ROTATE_90, while 180 maps to itself.
        // Any other value, including 0, is stored as NORMAL.
        val orientation = when (rotation) {
            90f ->  ExifInterface.ORIENTATION_ROTATE_270
            180f ->  ExifInterface.ORIENTATION_ROTATE_180
            270f ->  ExifInterface.ORIENTATION_ROTATE_90
            else -> ExifInterface.ORIENTATION_NORMAL
        }
        ei?.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
    }

    init {
        listener = object : OrientationEventListener(context.applicationContext) {
            override fun onOrientationChanged(orientation: Int) {
                // Sensor angles from 45 to 134 give 270, 135 to 224 give 180, and 225 to 314 give
                // 90. Everything else, including ORIENTATION_UNKNOWN (-1) when the device lies
                // flat, gives 0.
                if (45 <= orientation && 134 >= orientation) {
                    updateRotation(270f)

                } else if (135 <= orientation && 224 >= orientation) {
                    updateRotation(180f)

                } else if (225 <= orientation && 314 >= orientation) {
                    updateRotation(90f)

                } else {
                    updateRotation(0f)
                }
            }
        }
    }
}
