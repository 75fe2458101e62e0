/*
 * JSON body with two string fields, sent as "secret_key" and "uuid", each defaulting to an empty
 * string.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MakeFavParams(
                    @SerializedName("secret_key")
                    @Expose
                    var secretKey: String = "",
                    @SerializedName("uuid")
                    @Expose
                    var uuid: String = ""
)
