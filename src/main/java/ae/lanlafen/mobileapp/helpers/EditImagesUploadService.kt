package ae.lanlafen.mobileapp.helpers

import ae.lanlafen.mobileapp.models.Listing

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

/**
 * Brings an edited listing's images to the server after EditInventoryActivity has saved it.
 * "imagesAll" holds them in their new order, cover first: server images (their "image" a URL) and
 * new local files. The new files are uploaded (the server adds them last, in the order sent), then
 * the whole order is sent as the images' server paths. Listing "listingUuidPassKey" of showroom
 * "showroomIdPassKey", with "tokenPassKey". When done it posts ImagesUpdatedEvent and notifies the
 * user with the translated "titlePassKey".
 */
class EditImagesUploadService(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val token = inputData.getString("tokenPassKey")
        val listingId = inputData.getString("listingUuidPassKey") ?: return Result.failure()
        val showroomId = inputData.getString("showroomIdPassKey")
        val images: ArrayList<Listing.Image> = Gson().fromJson<ArrayList<Listing.Image>>(
            inputData.getString("imagesAll"), object : TypeToken<ArrayList<Listing.Image>>() {}.type
        )?.filter { !it.image.isNullOrEmpty() }?.let { ArrayList(it) } ?: return Result.failure()
        val local = ArrayList(images.map { it.image!! }.filter { !it.startsWith("http") })
        val services = uploadServices()
        return try {
            var uploadedPaths = listOf<String>()
            if (local.isNotEmpty()) {
                val response = services.addEditListingImagesSynchronously(listingId, token, local, showroomId)
                if (!response.isSuccessful) return Result.failure()
                // The answer is the listing, its images with the new ones last.
                val body = JSONObject(response.body()!!.string())
                val all = (body.optJSONObject("data") ?: body).getJSONArray("images")
                uploadedPaths = (all.length() - local.size until all.length()).map {
                    all.getJSONObject(it).getString("image_path")
                }
            }
            val next = uploadedPaths.iterator()
            val order = ArrayList(images.map { if (it.image!!.startsWith("http")) it.image_path ?: "" else next.next() })
            val sorted = services.editImagePathCalls(listingId, token, order, showroomId).also { it.body()?.close() }
            if (sorted.isSuccessful) {
                uploaded(applicationContext, listingId, inputData.getString("titlePassKey"))
                Result.success()
            } else Result.failure()
        } catch (e: IOException) {
            Result.failure()
        } catch (e: JSONException) {
            Result.failure()
        }
    }
}
