/*
 * Shows one showroom's profile, fetched from the server by the id passed in the intent, as either
 * a read-only view or an editable form that can be saved back. onCreate applies the language and
 * labels, reads the view-mode flag, then calls setListeners, which starts the fetch and wires up
 * the clicks. Both network calls report back through onSuccess or onFailure, told apart by request
 * code. The fetch result fills the fields and stores showroom, which saving needs. A location
 * picked in OptionsActivity comes back through onActivityResult into selectedLocation.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.getIdValuePairsFromLocations
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.request_params.UpdateShowroomProfileParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.showroom.ShowroomServices
import ae.lanlafen.mobileapp.services.home.HomeServices

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_showroom_profile.*

class ShowroomProfileActivity : AppCompatActivity(), Result {
    private lateinit var helper: TranslationsHelper
    private var inViewMode = false
    private var showroom: Showroom? = null
    // Request codes tell apart which call a callback belongs to: the first two go to the services
    // and come back in onSuccess or onFailure, and the last one comes back in onActivityResult.
    private val getShowroomProfileRc = 3453
    private val updateProfileRc = 63908
    private val locationRc = 15478
    // Holds the English name of the chosen location, which is sent as mapLocation, or an empty
    // string if there is none.
    private var selectedLocation = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_showroom_profile)
        setLabels()
        // False when the extra is missing, so the screen is editable by default.
        inViewMode = intent.getBooleanExtra("extraDataPassKey", false)
        setListeners()
        if (inViewMode) {
            doneBtn.visibility = View.GONE
            // Turning focus off stops editing but still shows the loaded text.
            nameEt.isFocusable = false
            arabicNameEt.isFocusable = false
            aboutEt.isFocusable = false
            showroomNumberEt.isFocusable = false
            timingEt.isFocusable = false
        }
    }

    fun setListeners() {
        // The !! throws if the activity was started without the id; newInstance always adds it.
        val showroomId = intent.getStringExtra("dataPassKey")!!
        HomeServices(getShowroomProfileRc, this).getShowroomProfile(showroomId)

        locationContainer.setOnClickListener {
            if (inViewMode) {
                // In view mode the location row opens a map query built from the loaded showroom's
                // coordinates, with its name as the label.
                val gmmIntentUri = Uri.parse(
                    "http://maps.google.com/maps?q=" +
                        "loc:${showroom?.latitude}," +
                        "${showroom?.longitude} (${showroom?.name})")

                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                startActivity(mapIntent)
            } else {
                // In edit mode the location choices come from filters saved locally as JSON; the
                // !! throws if that data has no locations.
                val persistedData = getPersisted(this, "carSettingsPersistenceKey")
                val filters = Gson().fromJson(persistedData, Filters::class.java)
                val locations = getIdValuePairsFromLocations(filters.locations!!)
                this.moveToForResult(OptionsActivity.newInstance(this, locations, true, "Location"), locationRc)
            }
        }

        doneBtn.setOnClickListener {
            // The token comes from the locally stored logged-in user, and is null if there is
            // none.
            val loggedInUser = LanlafenDb.getInstance(this).userDao().loggedInUser
            UpdateShowroomProfileParams().apply {
                arabicName = arabicNameEt.text.toString()
                name = nameEt.text.toString()
                showroomNo = showroomNumberEt.text.toString()
                hours = timingEt.text.toString()
                // Email, phone and coordinates cannot be edited here, so they are copied unchanged
                // from the fetched profile.
                if (showroom != null) {
                    email = showroom!!.email
                    phone = showroom!!.phone
                    latitude = showroom!!.latitude
                    longitude = showroom!!.longitude
                    website = "https://www.google.com"
                } else {
                    // Without the loaded profile nothing is sent, so no stored value is
                    // overwritten.
                    return@setOnClickListener
                }
                about = aboutEt.text.toString()
                mapLocation = selectedLocation
            }.let {
                // The loading view is shown only once a request is actually sent; onSuccess or
                // onFailure hides it.
                loadingView.visibility = View.VISIBLE
                ShowroomServices(updateProfileRc, this).updateShowroom(loggedInUser?.token, it)
            }
        }

        backContainer.setOnClickListener { onBackPressed() }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        if (requestCode == getShowroomProfileRc) {
            loadingView.visibility = View.GONE
            // The later !! calls rely on this parse returning a Showroom.
            showroom = Gson().fromJson(data, Showroom::class.java)
            arabicNameEt.setText(showroom!!.arabicName)
            nameEt.setText(showroom!!.name)
            showroomNumberEt.setText(showroom!!.showroomNo)
            timingEt.setText(showroom!!.hours)
            aboutEt.setText(showroom!!.description)
            // The field shows the localized name, while selectedLocation keeps the English one, so
            // saving without picking sends the same location back.
            locationTv.text = showroom!!.locationLan.getValue(helper)
            selectedLocation = showroom!!.locationLan.en ?: ""
        } else if (requestCode == updateProfileRc) {
            loadingView.visibility = View.GONE
            showToast(this, helper.getTranslation("dealer_profile_update"))
            // A successful save closes the screen through the same path as the back button.
            onBackPressed()
        }
    }

    override fun onFailure(requestCode: Int, reason: String) {
        // Both a failed fetch and a failed save end up here: the spinner is hidden and the reason
        // is shown.
        loadingView.visibility = View.GONE
        showMessageDialog(this, reason)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the location picker is used; a cancel keeps the previous choice.
        if (resultCode == RESULT_OK && requestCode == locationRc && data != null) {
            val selected = data.getParcelableExtra<Filters.IdValuePair>("dataPassKey")!!
            locationTv.text = selected.value
            this.selectedLocation = selected.valueLang?.en ?: ""
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        // helper is set here before setListeners starts the fetch, because onSuccess reads it.
        helper = TranslationsHelper.getInstance(this)
        titleTv.text = helper.getTranslation("showroom_info")
        doneBtn.text = helper.getTranslation("save")
        labelBack.text = helper.getTranslation("back")
        labelName.text = helper.getTranslation("name")
        labelShowroomNumber.text = helper.getTranslation("showroom_number")
        labelTiming.text = helper.getTranslation("timing")
        labelAbout.text = helper.getTranslation("about")
        labelLocation.text = helper.getTranslation("location")
    }

    companion object {
        /**
         * The extra keys match the ones read in onCreate and setListeners; leaving out inViewMode
         * opens the editable form.
         */
        fun newInstance(context: Context, showroomUuid: String, inViewMode: Boolean = false): Intent {
            val intent = Intent(context, ShowroomProfileActivity::class.java)
            intent.putExtra("dataPassKey", showroomUuid)
            intent.putExtra("extraDataPassKey", inViewMode)
            return intent
        }
    }
}
