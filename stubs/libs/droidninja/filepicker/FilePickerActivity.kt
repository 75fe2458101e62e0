// Stands in for droidninja FilePicker's picker screen (droidninja.filepicker). It opens the system's
// document chooser (documents or images), copies each chosen file into the app's cache (the callers
// need file paths), and returns the paths under FilePickerConst.KEY_SELECTED_DOCS or
// KEY_SELECTED_MEDIA. Declared in the app's manifest.
package droidninja.filepicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import java.io.File

class FilePickerActivity : Activity() {
    private val photos get() = intent.getIntExtra(EXTRA_REQUEST, 0) == FilePickerConst.REQUEST_CODE_PHOTO
    private val maxCount get() = intent.getIntExtra(EXTRA_MAX_COUNT, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(EXTRA_THEME, 0).let { if (it != 0) setTheme(it) }
        super.onCreate(savedInstanceState)
        // After a re-creation the system chooser is already open.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
        if (photos) pick.type = "image/*"
        else pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, DOC_TYPES)
        try {
            startActivityForResult(pick, 1)
        } catch (e: ActivityNotFoundException) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uris = ArrayList<Uri>()
        val clip = data?.clipData
        if (clip != null) for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        else data?.data?.let { uris.add(it) }
        val paths = ArrayList(uris.take(maxCount).mapNotNull { copyToCache(it) })
        // Nothing chosen (or nothing readable) leaves the result cancelled.
        if (resultCode == RESULT_OK && paths.isNotEmpty()) {
            val key = if (photos) FilePickerConst.KEY_SELECTED_MEDIA else FilePickerConst.KEY_SELECTED_DOCS
            setResult(RESULT_OK, Intent().putStringArrayListExtra(key, paths))
        }
        finish()
    }

    /** Copies the content into its own cache folder, keeping its name; null if it cannot be read. */
    private fun copyToCache(uri: Uri): String? = try {
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: uri.lastPathSegment ?: "file"
        val dir = File(cacheDir, "filepicker/${System.nanoTime()}").apply { mkdirs() }
        val file = File(dir, File(name).name)
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }

    companion object {
        const val EXTRA_REQUEST = "filepicker.request"
        const val EXTRA_MAX_COUNT = "filepicker.maxCount"
        const val EXTRA_THEME = "filepicker.theme"
        private val DOC_TYPES = arrayOf(
            "application/pdf", "application/msword", "application/vnd.ms-powerpoint",
            "application/vnd.ms-excel", "text/plain",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )
    }
}
