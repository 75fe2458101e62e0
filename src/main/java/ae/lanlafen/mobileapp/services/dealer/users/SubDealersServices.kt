/*
 * Turns member-management actions into enqueued SubDealersClient calls. Each method creates the
 * client from the shared Retrofit instance, prefixes the token with Bearer and supplies the fixed
 * secret key. It then enqueues the call with this object as the Callback, so BaseService gets the
 * response. Add and edit differ only in the password argument and in the user id placed in the
 * path.
 */
package ae.lanlafen.mobileapp.services.dealer.users

import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient
import java.util.UUID

class SubDealersServices(requestCode: Int, callback: Result) :
    BaseService(requestCode, callback) {
    fun getUsers(authToken: String?) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java).getUsers("Bearer $authToken", "YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    /**
     * name, email and mobileNumber are non-null here, even though the client accepts nulls, so
     * every add sends all three fields.
     */
    fun addUser(
        authToken: String?,
        name: String,
        email: String,
        mobileNumber: String,
    ) {
        // A random password that nobody is told: the member sets their own through the password reset.
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .addUser("Bearer $authToken", "YOUR_SECRET_KEY", name, email, mobileNumber, UUID.randomUUID().toString())
        call.enqueue(this)
    }

    /**
     * userId fills the path segment, and Retrofit throws while building the request if it is null,
     * before anything is enqueued.
     */
    fun updateUser(
        authToken: String?,
        userId: String?,
        name: String,
        email: String,
        mobileNumber: String,

        ) {
        // No password is sent, so an edit keeps the member's own.
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .updateUser("Bearer $authToken", userId, "YOUR_SECRET_KEY", name, email, mobileNumber, null)
        call.enqueue(this)
    }

    /**
     * Sends no body: the member is picked only by the userId in the path, which follows the same
     * null rule as updateUser.
     */
    fun deleteUser(
        authToken: String?,
        userId: String?,
    ) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .deleteUser("Bearer $authToken", userId, "YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    fun getAllMembersActivityLog(authToken: String?) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .getAllMembersActivityLog("Bearer $authToken", "YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    fun getActivityLogByMemberId(
        authToken: String?,
        dealerUuid: String,
    ) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .getActivityLogByMemberId("Bearer $authToken", dealerUuid, "YOUR_SECRET_KEY")
        call.enqueue(this)
    }
}
