/*
 * Lists the logged-in dealer's sub-dealers, loaded through SubDealersServices with the user's
 * token, and links to the activity log and to adding a sub-dealer. The activity is its own Result
 * listener: onSuccess parses the JSON array into User objects and builds the list, and onFailure
 * shows the reason. The user is kept in a field so that onActivityResult can reload the list with
 * the same token after AddSubDealerActivity returns RESULT_OK.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.SubDealersRvAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.users.SubDealersServices
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ManageSubDealersActivity : AppCompatActivity(), Result {

    private lateinit var helper: TranslationsHelper
    /**
     * Read once in onCreate and reused in onActivityResult; a null user sends a null token.
     */
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_manage_sub_dealers)
        setLabels()

        // Loaded before the request because the request needs the user's token.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()

        val subDealersServices = SubDealersServices(0, this)
        subDealersServices.getUsers(user?.token)

        setListeners()
    }

    private fun setListeners() {
        // Opened without extras, so MemberActivityLogActivity finds no dealerUuid and loads the
        // log for all members.
        findViewById<ConstraintLayout>(R.id.activityLogContainer).setOnClickListener { moveTo(this, MemberActivityLogActivity::class.java) }
        // Request code 0; onActivityResult checks only resultCode, not requestCode.
        findViewById<TextView>(R.id.addNewAdminBtn).setOnClickListener { moveToForResult(this, AddSubDealerActivity::class.java, 0) }

        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE

        // The TypeToken keeps the generic ArrayList<User> type, so Gson builds User items instead
        // of untyped maps.
        val subDealersType = object : TypeToken<ArrayList<User>>(){}.type
        val subDealers = Gson().fromJson<ArrayList<User>>(data, subDealersType)

        // Every success creates a new adapter and layout manager, so a reload replaces the whole
        // list.
        findViewById<RecyclerView>(R.id.subDealersRv).adapter = SubDealersRvAdapter(this, subDealers)
        findViewById<RecyclerView>(R.id.subDealersRv).layoutManager = LinearLayoutManager(this)
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled add leaves the current list unchanged; RESULT_OK triggers a fresh fetch that
        // ends in onSuccess.
        if (resultCode == RESULT_OK){
            val subDealersServices = SubDealersServices(0, this)
            subDealersServices.getUsers(user?.token)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("details")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelActivityLog).text = helper.getTranslation("activity_log")
        // The translated label gets a " + " prefix.
        findViewById<TextView>(R.id.addNewAdminBtn).text = StringBuilder(" + ").append(helper.getTranslation("add_new_admin")).toString()
    }
}
