/*
 * Shows an activity log in one of two modes, chosen by the "dataPassKey" extra. With a dealer UUID
 * it asks SubDealersServices for that member's log; without one it asks for the logs of all
 * members. newInstance builds the Intent that carries the UUID. Results come back as a JSON array
 * that onSuccess parses into ActivityLog items for a RecyclerView, while onFailure hides the
 * loading view and shows the reason.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.MemberActivityLogAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.ActivityLog
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.users.SubDealersServices
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MemberActivityLogActivity : AppCompatActivity(), Result {

    private var dealerUuid: String? = null

    companion object {
        /**
         * The extra key here must match the one onCreate reads, or the screen falls back to the
         * all-members log.
         */
        fun newInstance(context: Context, dealerUuid: String): Intent {
            val intent = Intent(context, MemberActivityLogActivity::class.java)
            intent.putExtra("dataPassKey", dealerUuid)
            return intent
        }
    }

    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_member_activity_log)
        setLabels()

        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }

        val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()

        // A missing extra gives null and selects the all-members request; for example,
        // newInstance(ctx, "abc") leads to getActivityLogByMemberId(token, "abc").
        dealerUuid = intent.getStringExtra("dataPassKey")
        if (dealerUuid == null){
            val subDealersServices = SubDealersServices(0, this)
            subDealersServices.getAllMembersActivityLog(user?.token)
        }else{
            val subDealersServices = SubDealersServices(0, this)
            // dealerUuid is a mutable property, so the null check above does not smart-cast it,
            // and !! is needed.
            subDealersServices.getActivityLogByMemberId(user?.token, dealerUuid!!)
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE

        // The TypeToken keeps the generic ArrayList<ActivityLog> type, so Gson creates ActivityLog
        // items.
        val listType = object : TypeToken<ArrayList<ActivityLog>>(){}.type
        val activityLogs = Gson().fromJson<ArrayList<ActivityLog>>(data, listType)

        // A new adapter is built from the parsed list on each success; it receives only the list,
        // not a context.
        findViewById<RecyclerView>(R.id.activityRv).adapter = MemberActivityLogAdapter(activityLogs)
        findViewById<RecyclerView>(R.id.activityRv).layoutManager = LinearLayoutManager(this)
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    /**
     * Back presses and the back container both close the screen with the hold and exit_activity
     * animations.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("activity_history")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
    }
}
