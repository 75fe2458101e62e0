/*
 * Declares the Retrofit endpoints for a dealer's inventory: listing pages and a rejected count,
 * creating, editing and deleting a listing, uploading, reordering and deleting its images, and
 * setting visibility, sold, sold-by and featured flags. Every method returns an unexecuted
 * Call<ResponseBody>, so the caller decides between enqueue and execute and reads the raw body
 * itself. Every call sends the secret_key query parameter, and all but getListings take a non-null
 * Authorization header.
 */
package ae.lanlafen.mobileapp.services.dealer.inventory

import ae.lanlafen.mobileapp.models.request_params.AddEditListingParams
import ae.lanlafen.mobileapp.models.request_params.AddRemoveFeaturedParams
import ae.lanlafen.mobileapp.models.request_params.DeleteListingImageParams
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.request_params.ListingDisplayStatusParams
import ae.lanlafen.mobileapp.models.request_params.ListingSoldByLanlafenParams
import ae.lanlafen.mobileapp.models.request_params.ListingSoldUnSoldParams

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface DealerInventoryClient {
    /**
     * The filter body and the page and limit query values travel together in one POST. A null
     * authToken makes Retrofit leave out the Authorization header, so the request goes out without
     * credentials.
     */
    @POST("dealer/inventories")
    fun getListings(
        @Header("Authorization") authToken: String?,
        @Query("secret_key") secretKey: String,
        @Query("page") pageNo: Int,
        @Query("limit") limit: Int,
        @Body body: HomeApiParams
    ): Call<ResponseBody>

    /**
     * Takes only the token and the key, with no body, path or paging values.
     */
    @GET("dealer/rejected/inventories")
    fun getRejectedCount(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    @GET("car/{uuid}")
    fun getListing(
        @Header("Authorization") authToken: String,
        @Path("uuid") uuid: String?,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    /**
     * Both this method and editListing POST an AddEditListingParams to the same dealer/car path
     * with the same headers, so only the contents of params can tell the two requests apart.
     */
    @POST("dealer/car")
    fun addListing(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Body params: AddEditListingParams
    ): Call<ResponseBody>

    @POST("dealer/car")
    fun editListing(
        @Header("Authorization") authToken: String,
        @Query("secret_key") secretKey: String,
        @Body params: AddEditListingParams
    ): Call<ResponseBody>

    /**
     * The listing id goes in the URL path, and no body is sent.
     */
    @DELETE("dealer/car/{listingId}")
    fun deleteListing(
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    /**
     * Each non-null element of images becomes its own multipart part, and Retrofit skips null
     * entries, so callers may leave slots empty. The showroom_id text part is sent alongside them.
     */
    @Multipart
    @POST("dealer/addCarImages/{listingId}")
    fun addListingImages(
        @Header("Accept") accept: String,
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Part images: Array<MultipartBody.Part?>,
        @Part("showroom_id") showroomId: RequestBody,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    /**
     * Retrofit expands the items list into one repeated paths[] query parameter per element, in
     * list order. For example, [a, b] becomes paths[]=a&paths[]=b. The only multipart part is
     * showroom_id.
     */
    @Multipart
    @POST("dealer/maintainSequence/{listingId}")
    fun maintainSequence(
        @Header("Accept") accept: String,
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("paths[]") items: ArrayList<String>,
        @Part("showroom_id") showroomId: RequestBody,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    /**
     * Takes the same arguments as addListingImages, including the skipping of null parts, but
     * posts to the deleteAndUploadImages path.
     */
    @Multipart
    @POST("dealer/deleteAndUploadImages/{listingId}")
    fun addEditListingImages(
        @Header("Accept") accept: String,
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Part images: Array<MultipartBody.Part?>,
        @Part("showroom_id") showroomId: RequestBody,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    @HTTP(method = "DELETE", path = "dealer/deleteCarImages/{listingId}", hasBody = true)
    fun deleteListingImage(
        @Header("Accept") accept: String,
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Body params: DeleteListingImageParams,
        @Query("secret_key") secretKey: String
    ): Call<ResponseBody>

    @POST("dealer/addCarImages/{listingId}")
    fun addCoverImage(
        @Header("Accept") accept: String,
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("secret_key") secretKey: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The new visibility state travels in ListingDisplayStatusParams.
     */
    @PUT("dealer/visibilityCar/{listingId}")
    fun showHideListing(
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("secret_key") secretKey: String,
        @Body params: ListingDisplayStatusParams
    ): Call<ResponseBody>

    /**
     * The sold flag travels in ListingSoldUnSoldParams.
     */
    @PUT("dealer/editCarSold/{listingId}")
    fun soldUnsoldListing(
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("secret_key") secretKey: String,
        @Body params: ListingSoldUnSoldParams
    ): Call<ResponseBody>

    /**
     * The sold-by flag travels in ListingSoldByLanlafenParams.
     */
    @PUT("dealer/editCarSoldBy/{listingId}")
    fun soldByLanlafen(
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("secret_key") secretKey: String,
        @Body params: ListingSoldByLanlafenParams
    ): Call<ResponseBody>

    /**
     * The featured flag travels in AddRemoveFeaturedParams.
     */
    @PUT("dealer/editCarFeatured/{listingId}")
    fun addRemoveFeature(
        @Header("Authorization") authToken: String,
        @Path("listingId") listingId: String,
        @Query("secret_key") secretKey: String,
        @Body params: AddRemoveFeaturedParams
    ): Call<ResponseBody>
}
