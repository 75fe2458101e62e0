package ae.lanlafen.mobileapp.services.dealer.users

import ae.lanlafen.mobileapp.services.BaseService
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.RetrofitClient

class SubDealersServices(requestCode: Int, callback: Result) :
    BaseService(requestCode, callback) {
    fun getUsers(authToken: String?) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java).getUsers("Bearer $authToken", "YOUR_SECRET_KEY")
        call.enqueue(this)
    }

    fun addUser(
        authToken: String?,
        name: String,
        email: String,
        mobileNumber: String,
    ) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .addUser("Bearer $authToken", "YOUR_SECRET_KEY", name, email, mobileNumber, "12345678")
        call.enqueue(this)
    }

    fun updateUser(
        authToken: String?,
        userId: String?,
        name: String,
        email: String,
        mobileNumber: String,

        ) {
        val call = RetrofitClient.getInstance()
            .create(SubDealersClient::class.java)
            .updateUser("Bearer $authToken", userId, "YOUR_SECRET_KEY", name, email, mobileNumber, "12345678")
        call.enqueue(this)
    }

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
