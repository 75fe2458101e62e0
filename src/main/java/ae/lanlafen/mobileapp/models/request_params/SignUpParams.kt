package ae.lanlafen.mobileapp.models.request_params

/**
 * The sign-up form, filled by the sign-up screens and sent field by field by AuthServices. A plain
 * sign-up is not a social one: socialLogin starts as "false" and socialDriver as "".
 */
class SignUpParams {
    var contract: String? = null
    var ownerName: String? = null
    var email: String? = null
    var password: String? = null
    var userType: String? = null
    var passwordConfirmation: String? = null
    var showroomName: String? = null
    var showroomNumber: String? = null
    var location: String? = null
    var expiryDate: String? = null
    var mobileNumber: String? = null
    var deviceKey: String? = null
    var socialDriver: String? = ""
    var socialLogin: String? = "false"

    /**
     * The name AuthServices reads socialLogin under.
     */
    val isSocialLogin: String?
        get() = socialLogin
}
