/*
 * Sends one boolean under the JSON key featured, and it is true unless set otherwise.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddRemoveFeaturedParams(
    @field:SerializedName("featured")
    @field:Expose
    var is_featured: Boolean = true
)
