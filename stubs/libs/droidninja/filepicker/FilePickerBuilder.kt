// Stands in for droidninja's FilePicker (droidninja.filepicker), not served here: the builder that
// opens the picker (FilePickerActivity) for documents or photos. The chosen files' paths come back to
// the calling activity's onActivityResult, under FilePickerConst's request codes and keys.
package droidninja.filepicker

import android.app.Activity
import android.content.Intent

object FilePickerConst {
    const val REQUEST_CODE_PHOTO = 233
    const val REQUEST_CODE_DOC = 234
    const val KEY_SELECTED_MEDIA = "SELECTED_PHOTOS"
    const val KEY_SELECTED_DOCS = "SELECTED_DOCS"
}

class FilePickerBuilder private constructor() {
    private var maxCount = 1
    private var theme = 0

    fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

    fun setActivityTheme(theme: Int) = apply { this.theme = theme }

    fun pickPhoto(activity: Activity) = start(activity, FilePickerConst.REQUEST_CODE_PHOTO)

    fun pickFile(activity: Activity) = start(activity, FilePickerConst.REQUEST_CODE_DOC)

    private fun start(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, FilePickerActivity::class.java)
            .putExtra(FilePickerActivity.EXTRA_REQUEST, requestCode)
            .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
            .putExtra(FilePickerActivity.EXTRA_THEME, theme)
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        @JvmStatic
        fun getInstance() = FilePickerBuilder()
    }
}
