/*
 * Carries one device key, which Gson sends under the JSON name device_key.
 */
package ae.lanlafen.mobileapp.models.request_params

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddDeviceParams(

    @field:SerializedName("device_key")
    @field:Expose
    var deviceKey: String? = ""
)
