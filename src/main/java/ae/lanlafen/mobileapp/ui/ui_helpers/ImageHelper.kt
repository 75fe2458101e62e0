package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.showToast

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.FilePickerConst

import java.io.File

/**
 * Gets pictures for its activity as local file paths: from the camera (the system's capture
 * intent, writing into a file in the app's cache shared through the FileProvider) or from the
 * gallery (the file picker, which copies the chosen images into the cache). The activity passes
 * its results on to onActivityResult, and the paths reach the callback.
 *
 * Its request codes are at least 100 and differ from its hosts' own (108-110, 234, 382, ...):
 * Add/EditInventoryActivity read any result under 100 as an option choice.
 */
class ImageHelper(private val activity: AppCompatActivity, private val callback: ImageCallback) {

    fun dispatchTakePictureIntent() {
        val file = File(File(activity.cacheDir, "camera").apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            activity.startActivityForResult(intent, CAMERA_RC)
            photoPath = file.absolutePath
        } catch (e: ActivityNotFoundException) {
            activity.showToast(activity.getString(R.string.image_helper_no_camera))
        }
    }

    /** multiple: up to 10 images at once, else one. */
    fun dispatchPickPictureIntent(multiple: Boolean) {
        FilePickerBuilder.getInstance()
            .setMaxCount(if (multiple) 10 else 1)
            .setActivityTheme(R.style.FilePickerTheme)
            .pickPhoto(activity)
    }

    /** Takes every result of the activity; only its own codes are acted on. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            CAMERA_RC -> photoPath?.let {
                photoPath = null
                // A camera that closed without writing leaves the file empty.
                if (File(it).length() > 0) callback.onImageAvailable(arrayListOf(it))
            }
            FilePickerConst.REQUEST_CODE_PHOTO ->
                data?.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA)?.let { callback.onImageAvailable(it) }
        }
    }

    interface ImageCallback {
        fun onImageAvailable(images: ArrayList<String>)
    }

    companion object {
        private const val CAMERA_RC = 2350

        /**
         * The file the camera writes, kept here because the host activity (and its ImageHelper)
         * may be made anew while the camera is open.
         */
        private var photoPath: String? = null
    }
}
