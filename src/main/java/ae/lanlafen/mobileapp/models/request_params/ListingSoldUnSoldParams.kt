/*
 * JSON body that sets the "sold" flag, which defaults to true.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListingSoldUnSoldParams(@SerializedName("sold") @Expose var is_sold: Boolean = true)
