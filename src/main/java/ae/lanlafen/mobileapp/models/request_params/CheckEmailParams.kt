/*
 * Wraps one email string, which Gson sends under the JSON key email.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckEmailParams(

    @field:SerializedName("email")
    @field:Expose
    var email: String? = ""
)
