/*
 * Sends one image id, which must be given at construction, under the JSON key imageId.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteListingImageParams(
    @field:Expose
    @field:SerializedName("imageId")
    var image_id: String
)
