/*
 * Wraps the DealerInventoryClient endpoints so that screens pass plain values instead of building
 * requests. Each method creates the client from RetrofitClient, prefixes the token with "Bearer ",
 * and adds the secret key. Most methods enqueue the call with this service as the callback, so
 * responses arrive through BaseService together with the requestCode and callback given at
 * construction. The image upload, reorder and cover methods instead call execute() and return the
 * Response; they block the caller, so they must run off Android's main thread. The image methods
 * turn local file paths into multipart parts.
 */
package ae.lanlafen.mobileapp.services.dealer.inventory

import ae.lanlafen.mobileapp.models.request_params.AddEditListingParams
import ae.lanlafen.mobileapp.models.request_params.AddRemoveFeaturedParams
import ae.lanlafen.mobileapp.models.request_params.DeleteListingImageParams
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.request_params.ListingDisplayStatusParams
import ae.lanlafen.mobileapp.models.request_params.ListingSoldByLanlafenParams
import ae.lanlafen.mobileapp.models.request_params.ListingSoldUnSoldParams
import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

import android.util.Log

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * requestCode and callback are passed only to BaseService. Every asynchronous method passes this
 * to enqueue, so BaseService must be the Retrofit Callback that receives their responses.
 */
class DealerInventoryServices(requestCode: Int, callback: Result) : BaseService(requestCode, callback) {

    /**
     * Defaults fetch the first page with 30 items. The authToken parameter is optional, unlike in
     * the other methods here.
     */
    fun getListings(params: HomeApiParams, pageNo: Int = 1, limit: Int = 30, authToken: String? = null) {
        // A null token stays null instead of becoming a "Bearer " string, so Retrofit omits the
        // Authorization header altogether.
        val authTokenOpt = if (authToken != null) "Bearer $authToken" else null

        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .getListings(authTokenOpt,
                "YOUR_SECRET_KEY",
                pageNo, limit, params)
            .enqueue(this)
    }

    fun getRejectedCount(authToken: String?) {
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .getRejectedCount("Bearer $authToken", "YOUR_SECRET_KEY")
            .enqueue(this)
    }

    fun getListing(authToken: String?, uuid: String?) {
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .getListing("Bearer $authToken", uuid, "YOUR_SECRET_KEY")
            .enqueue(this)
    }

    fun addListing(authToken: String?, params: AddEditListingParams) {
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .addListing("Bearer $authToken", "YOUR_SECRET_KEY", params)
            .enqueue(this)
    }

    fun editListing(authToken: String?, params: AddEditListingParams) {
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .editListing("Bearer $authToken", "YOUR_SECRET_KEY", params)
            .enqueue(this)
    }

    fun deleteListing(listingId: String, authToken: String?) {
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .deleteListing("Bearer $authToken", listingId, "YOUR_SECRET_KEY")
            .enqueue(this)
    }
    /**
     * Uploads the local images in one blocking multipart request and returns the raw Response,
     * leaving status and body checks to the caller.
     */
    fun addEditListingImagesSynchronously(listingId: String, authToken: String?, images: ArrayList<String>, showroomId: String? = ""): Response<ResponseBody> {
        Log.i("DATA EDIT", "DATA EDIT DATA CALL")
        val parts = arrayOfNulls<MultipartBody.Part>(images.size)
        for (i in images.indices) {
            if (!images[i].startsWith("http")) {
                val file = File(images[i])
                // The file is streamed from disk when the request is written. The part uses the
                // file's own name and the repeated field name images[].
                val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                parts[i] = MultipartBody.Part.createFormData("images[]", file.name, reqFile)
            }

        }
        // A null or missing showroomId is sent as an empty text part, so the showroom_id field is
        // always present.
        val showroomIdPart = (showroomId?: "").toRequestBody("text/plain".toMediaTypeOrNull())
        // Uploads use the extended-timeout client instance instead of getInstance().
        return RetrofitClient.getInstanceWithExtendedTimeout().create(DealerInventoryClient::class.java).addListingImages(
            "application/x-www-form-urlencoded",
            authToken = "Bearer $authToken",
            listingId = listingId,
            images = parts,
            showroomId = showroomIdPart,
            secretKey = "YOUR_SECRET_KEY"
        ).execute()
    }

    /**
     * Sends the listing's image paths in their new order, as a blocking call that returns the raw
     * Response.
     */
    fun editImagePathCalls(listingUuid: String, token: String?, sortedPath: ArrayList<String>, showroomId: String?): Response<ResponseBody> {
        val showroomIdPart = (showroomId ?: "").toRequestBody("text/plain".toMediaTypeOrNull())
        val parts = arrayOfNulls<MultipartBody.Part>(sortedPath.size)

        for (i in sortedPath.indices) {
            val reqFile = sortedPath[i].toRequestBody("text/plain".toMediaTypeOrNull())
            parts[i] = MultipartBody.Part.createFormData("paths[]", sortedPath[i], reqFile)
        }

        // The order of sortedPath is the order the server receives, as repeated paths[] query
        // parameters.
        return RetrofitClient.getInstanceWithExtendedTimeout().create(DealerInventoryClient::class.java).maintainSequence(
            "application/x-www-form-urlencoded",
            authToken = "Bearer $token",
            listingId = listingUuid,
            items = sortedPath,
            showroomId = showroomIdPart,
            secretKey = "YOUR_SECRET_KEY"
        ).execute()
    }

    /**
     * Same steps as addEditListingImagesSynchronously: entries starting with "http" are skipped,
     * local files become images[] parts, a null showroomId becomes empty text, and the call runs
     * on the extended-timeout client.
     */
    fun addListingImagesSynchronously(listingId: String, authToken: String?, images: ArrayList<String>, showroomId: String? = ""): Response<ResponseBody> {
        val parts = arrayOfNulls<MultipartBody.Part>(images.size)
        for (i in images.indices) {
            if (!images[i].startsWith("http")) {
                val file = File(images[i])
                val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                parts[i] = MultipartBody.Part.createFormData("images[]", file.name, reqFile)
            }

        }
        val showroomIdPart = (showroomId?: "").toRequestBody("text/plain".toMediaTypeOrNull())
        return RetrofitClient.getInstanceWithExtendedTimeout().create(DealerInventoryClient::class.java).addListingImages(
            "application/x-www-form-urlencoded",
            authToken = "Bearer $authToken",
            listingId = listingId,
            images = parts,
            showroomId = showroomIdPart,
            secretKey = "YOUR_SECRET_KEY"
        ).execute()
    }
    /**
     * Wraps the single imageId in DeleteListingImageParams and enqueues the call, so the result
     * arrives through BaseService.
     */
    fun deleteListingImage(authToken: String?, listingId: String, imageId: String) {
        val params = DeleteListingImageParams(image_id = imageId)
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .deleteListingImage("application/json","Bearer $authToken", listingId, params, "YOUR_SECRET_KEY")
            .enqueue(this)
    }

    /**
     * Builds the whole multipart form here, because addCoverImage takes a ready body. It runs as a
     * blocking call on the regular client instance.
     */
    fun addCoverImageSynchronously(listingId: String, authToken: String?, coverImage: String, showroomId: String? ="" ): Response<ResponseBody> {

        val file = File(coverImage)
        // The form carries an action field with the value "UpdateCoverImage", showroom_id (empty
        // text when null), and the file as images[] with an octet-stream type. It posts to the
        // same path as the ordinary image upload.
        val body: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("action", "UpdateCoverImage")
            .addFormDataPart("showroom_id", showroomId ?: "")
            .addFormDataPart("images[]", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        return RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .addCoverImage("application/json", "Bearer $authToken", listingId, "YOUR_SECRET_KEY", body).execute()
    }
    

    fun showHideListing(listingId: String, authToken: String?, visibility: Boolean) {
        // true maps to "active" and false maps to "inactive".
        val params = ListingDisplayStatusParams(status = if (visibility) "active" else "inactive")
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .showHideListing("Bearer $authToken", listingId, "YOUR_SECRET_KEY", params)
            .enqueue(this)
    }

    fun soldUnsoldListing(listingId: String, authToken: String?, isSold: Boolean) {
        // The Boolean is sent unchanged as is_sold.
        val params = ListingSoldUnSoldParams(is_sold = isSold)
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .soldUnsoldListing("Bearer $authToken", listingId, "YOUR_SECRET_KEY", params)
            .enqueue(this)
    }

    fun soldByLanlafen(listingId: String, authToken: String?, soldByLanlafen: Boolean) {
        // The Boolean is sent unchanged as sold_by_lanlafen.
        val params = ListingSoldByLanlafenParams(sold_by_lanlafen = soldByLanlafen)
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .soldByLanlafen("Bearer $authToken", listingId, "YOUR_SECRET_KEY", params)
            .enqueue(this)
    }

    fun addRemoveFeature(listingId: String, authToken: String?, isFeatured: Boolean) {
        // The Boolean is sent unchanged as is_featured, and the response arrives through
        // BaseService like the other enqueued calls.
        val params = AddRemoveFeaturedParams(is_featured = isFeatured)
        RetrofitClient.getInstance().create(DealerInventoryClient::class.java)
            .addRemoveFeature("Bearer $authToken", listingId, "YOUR_SECRET_KEY", params)
            .enqueue(this)
    }
}
