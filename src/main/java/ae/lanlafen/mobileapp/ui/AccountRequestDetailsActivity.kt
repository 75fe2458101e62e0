/*
 * Shows one pending dealer account request from a list handed in by newInstance. It lets the admin
 * approve it directly, or disapprove it after a reason is entered in DisapprovalReasonDialog; both
 * go through AdminServices with this activity as the Result callback. A successful answer drops
 * the handled dealer and shows the dealer now at the same position, wrapping to the first. Once
 * the list is empty, or on back, the activity finishes and reports RESULT_OK if any request
 * succeeded.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.Dealer
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.AccountApproveDisapproveParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.ui.ui_helpers.DisapprovalReasonDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import org.json.JSONObject

class AccountRequestDetailsActivity : AppCompatActivity(), Result,
    DisapprovalReasonDialog.DisapprovalReasonCallback {

    companion object {
        /**
         * Packs the whole list plus the index to show first; the two extra keys must match those
         * read in setListeners.
         */
        fun newInstance(
            context: Context, dealers: ArrayList<Dealer>, position: Int
        ): Intent {
            val intent = Intent(context, AccountRequestDetailsActivity::class.java)
            intent.putParcelableArrayListExtra("dataPassKey", dealers)
            intent.putExtra("positionPassKey", position)
            return intent
        }
    }

    /**
     * Initialized in setLabels; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var helper: TranslationsHelper

    /**
     * Its token authorizes the approve and disapprove requests.
     */
    private var user: User? = null

    private var dealers = ArrayList<Dealer>()

    private lateinit var currentDealer: Dealer

    /**
     * Index of currentDealer in dealers; after a success the index is kept while the list shifts,
     * so the next dealer moves into it.
     */
    private var currentDealerPosition: Int = 0

    /**
     * Shared by both buttons: status is overwritten on each press, while the reason is written
     * only in onReasonSubmitted.
     */
    private val approveDisapproveParams = AccountApproveDisapproveParams()

    /**
     * Request code handed to AdminServices and echoed back to onSuccess and onFailure, which do
     * not check it.
     */
    private var accountApproveRc = 0

    /**
     * Set by any successful request; onBackPressed then returns RESULT_OK.
     */
    private var accountChanged = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLanguage(this)
        setContentView(R.layout.activity_account_request_deatils)

        // setLabels initializes helper, which the contract click handler set up here uses.
        setLabels()
        setListeners()
    }

    private fun setListeners() {

        // The !! makes a missing extra crash here, so the activity must be started with the extras
        // newInstance puts in.
        dealers = intent.getParcelableArrayListExtra("dataPassKey")!!

        // Defaults to 0 when absent; an index outside the list makes the next line throw
        // IndexOutOfBoundsException.
        currentDealerPosition = intent.getIntExtra("positionPassKey", 0)

        currentDealer = dealers[currentDealerPosition]

        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()

        setData()

        findViewById<Button>(R.id.acceptBtn).setOnClickListener {

            // Approval is sent at once with no prompt; the loading view stays until onSuccess or
            // onFailure hides it.
            approveDisapproveParams.setStatus("approved")

            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            val services = AdminServices(accountApproveRc, this)
            services.approveDisapproveAccountRequest(
                user?.token,
                currentDealer.showroomUuid.toString(),
                approveDisapproveParams
            )
        }

        findViewById<TextView>(R.id.rejectBtn).setOnClickListener {

            // Only marks the status; the request is sent from onReasonSubmitted when the dialog
            // reports a reason.
            approveDisapproveParams.setStatus("disapproved")

            DisapprovalReasonDialog(this, this).show()
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }

        findViewById<ConstraintLayout>(R.id.contractContainer).setOnClickListener {

            // A non-empty contract string is opened in WebViewActivity; null or empty shows a
            // not-found toast instead.
            if (!currentDealer.contract.isNullOrEmpty()) {
                moveTo(
                    this,
                    WebViewActivity.newInstance(this, "contract", currentDealer.contract!!)
                )
            } else {
                showToast(this, helper.getTranslation("file_not_found"))
            }
        }
    }

    /**
     * Redraws every field from currentDealer; runs at start and after each success to show the
     * next dealer.
     */
    private fun setData() {

        findViewById<TextView>(R.id.englishNameTv).text = currentDealer.showroomNameEng
        findViewById<TextView>(R.id.arabicNameTv).text = currentDealer.showroomNameArb
        findViewById<TextView>(R.id.ownerNameTv).text = currentDealer.name
        findViewById<TextView>(R.id.showroomNumberTv).text = currentDealer.showroomNumber
        findViewById<TextView>(R.id.locationTv).text = currentDealer.location
        findViewById<TextView>(R.id.emailTv).text = currentDealer.email
        findViewById<TextView>(R.id.mobileNoTv).text = currentDealer.phone
        findViewById<TextView>(R.id.contractExpiryTv).text = currentDealer.contractExpiryDate
    }

    override fun onReasonSubmitted(reason: String) {

        // Adds the reason to the status already chosen by the reject button, then sends the same
        // request as the accept path.
        approveDisapproveParams.setReason(reason)

        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        val services = AdminServices(accountApproveRc, this)
        services.approveDisapproveAccountRequest(
            user?.token, currentDealer.showroomUuid.toString(), approveDisapproveParams
        )
    }

    override fun onSuccess(requestCode: Int, data: String) {

        accountChanged = true

        findViewById<View>(R.id.loadingView).visibility = View.GONE

        // Expects a JSON object with a message field; org.json throws JSONException if the data is
        // not an object or message is absent.
        val jsonObject = JSONObject(data)
        showMessageDialog(this, jsonObject.get("message").toString())

        // Removes the first element equal to currentDealer.
        dealers.remove(currentDealer)

        // Last request handled: leaving reports RESULT_OK because accountChanged is already true.
        if (dealers.size == 0){
            onBackPressed()
        }
        else{
            // Example: with 3 dealers at position 1, removal leaves 2 and position 1 now holds the
            // former third dealer; at position 2, removal leaves 2, so the index resets to 0.
            if (currentDealerPosition < dealers.size){
                currentDealer = dealers[currentDealerPosition]
            }
            else{
                currentDealerPosition = 0
                currentDealer = dealers[currentDealerPosition]
            }

            setData()
        }
    }

    /**
     * The list and accountChanged stay untouched, so the same dealer remains shown.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    override fun onBackPressed() {
        // Without a change the result stays Android's default, RESULT_CANCELED.
        if (accountChanged)
            setResult(RESULT_OK)

        finish()
        // Called right after finish so the hold and exit animations apply to this closing
        // transition.
        overridePendingTransition(
            R.anim.hold,
            R.anim.exit_activity
        )
    }

    private fun setLabels() {

        // Hides doneBtn, which has no role on this screen.
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        helper = TranslationsHelper.getInstance(this)

        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("details")

        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelEnglishName).text =
            helper.getTranslation("english_name")
        findViewById<TextView>(R.id.labelArabicName).text = helper.getTranslation("arabic_name")
        findViewById<TextView>(R.id.labelOwnerName).text = helper.getTranslation("owner_name")
        findViewById<TextView>(R.id.labelMoreInfo).text = helper.getTranslation("more_info")
        findViewById<TextView>(R.id.labelShowroomNumber).text =
            helper.getTranslation("showroom#")
        findViewById<TextView>(R.id.labelLocation).text = helper.getTranslation("location")
        findViewById<TextView>(R.id.labelEmail).text = helper.getTranslation("email")
        findViewById<TextView>(R.id.labelMobileNo).text = helper.getTranslation("mobile")
        findViewById<TextView>(R.id.labelContractExpiry).text =
            helper.getTranslation("contract_expiry")
        findViewById<TextView>(R.id.labelContractAttachment).text =
            helper.getTranslation("contract_attachment")

        findViewById<Button>(R.id.acceptBtn).text = helper.getTranslation("accept")
        findViewById<TextView>(R.id.rejectBtn).text = helper.getTranslation("reject")
    }
}
