package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Serialized as "sold_through_lanlafen"; defaults to true.
 */
class ListingSoldByLanlafenParams(@SerializedName("sold_through_lanlafen") @Expose var sold_by_lanlafen: Boolean = true)
