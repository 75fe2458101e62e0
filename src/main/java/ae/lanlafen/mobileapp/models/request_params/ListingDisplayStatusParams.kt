/*
 * JSON body carrying the "display_status" string, which defaults to "active".
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListingDisplayStatusParams(@SerializedName("display_status") @Expose var status: String = "active")
