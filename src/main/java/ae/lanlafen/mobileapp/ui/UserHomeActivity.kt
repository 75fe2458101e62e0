/*
 * Runs the user home screen, which switches between a drawer layout and a back-button layout
 * depending on a launch flag. onCreate sets the language and layout, loads translated labels, runs
 * the version check, reads the flag that newInstance writes, then calls setListeners to wire the
 * views. When a user is logged in, setListeners requests all favourites, and onSuccess replaces
 * the local favourites table with the reply before rebuilding UserHomeResources. Results from
 * child screens are dispatched in onActivityResult by request code. homeResources is lateinit and
 * is first built in setListeners, so any path that uses it must run after that.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.checkLatestVersion
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.user.UserServices
import ae.lanlafen.mobileapp.ui.ui_helpers.UserHomeResources

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_user_home.*

class UserHomeActivity : AppCompatActivity(), Result {

    // Read from the "dataPassKey" extra in onCreate. When true, the drawer is locked, the back
    // container is shown, and leaving the screen plays the exit animation.
    private var startedFromDealer = false
    private lateinit var homeResources: UserHomeResources
    // Request codes that onSuccess and onActivityResult use to tell results apart.
    private val getAllFavsRc = 111
    val profileRc = 1989
    private var loggedInUser: User? = null
    private val loginSignUpRc = 8768
    val favScreenRc = 1233
    // Assigned in setLabels, which has to run before checkLatestVersion reads it.
    private lateinit var helper: TranslationsHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_user_home)
        setLabels()
        checkLatestVersion(this,helper)
        // Defaults to false when the intent lacks the extra, for example when it was not built by
        // newInstance.
        startedFromDealer = intent.getBooleanExtra(
            "dataPassKey",
            false
        )
        setListeners()
    }

    private fun setListeners() {
        val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        // The favourites request is sent only when a user row exists, and its reply arrives in
        // onSuccess under getAllFavsRc.
        if (user != null)
            UserServices(getAllFavsRc, this)
                .getAllFavs(user.token, HomeApiParams(), 1, 1000)
        loggedInUser = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        if (loggedInUser != null) {
            signInTv.visibility = View.GONE
            userDpIv.visibility = View.VISIBLE
            // Loads the avatar from the first lookup (user), while the visibility check above uses
            // loggedInUser from the second lookup.
            Glide.with(this).load(user?.avatar).into(userDpIv)
            userDpIv.setOnClickListener {
                moveToForResult(this, UserProfileActivity::class.java, profileRc)
            }
        }
        // Dealer mode also hides the avatar that was just made visible for a logged-in user.
        if (startedFromDealer) {
            drawerBtn.visibility = View.GONE
            backContainer.visibility = View.VISIBLE
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            userDpIv.visibility = View.GONE
            backContainer.setOnClickListener {
                onBackPressed()
            }
        } else {
            drawerBtn.visibility = View.VISIBLE
            backContainer.visibility = View.GONE
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
        // Rebuilt on every call, and rebuilt again in onSuccess once the favourites are stored.
        homeResources = UserHomeResources(this)
        signInTv.setOnClickListener {
            moveTo(this, AuthActivity::class.java)
        }
        drawerBtn.setOnClickListener {
            if (drawerLayout.isDrawerOpen(drawer)) {
                closeDrawer()
            } else {
                drawerLayout.openDrawer(drawer)
            }
        }
    }

    fun closeDrawer() {
        drawerLayout.closeDrawer(drawer)
    }

    companion object {
        fun newInstance(
            context: Context,
            startedFromDealer: Boolean
        ): Intent {
            // The extra key must match the one read in onCreate.
            val intent = Intent(context, UserHomeActivity::class.java)
            intent.putExtra("dataPassKey", startedFromDealer)
            return intent
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the profile screen, whatever its result code, re-runs setListeners().
        // This refetches favourites, reloads the avatar and rebuilds homeResources, and
        // homeResources.onActivityResult is skipped.
        if(requestCode == profileRc){
            setListeners()
        }
        else {
            // Gets every non-profile result, including cancelled ones, before the RESULT_OK checks
            // below.
            homeResources.onActivityResult(requestCode, resultCode, data)
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    loginSignUpRc -> {
                        loggedInUser = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
                        if (loggedInUser != null) {
                            findViewById<TextView>(R.id.signInTv).visibility = View.GONE
                            userNameTv.text = loggedInUser!!.name
                            // Rebuilt so the home content reflects the newly logged-in user.
                            homeResources = UserHomeResources(this)
                        }
                    }
                    favScreenRc -> {
                        homeResources.refresh()
                    }
                }
            }
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        when (requestCode) {
            getAllFavsRc -> {
                // A TypeToken keeps the ArrayList<Listing> element type, which a plain class
                // reference would lose to erasure.
                val type = object : TypeToken<ArrayList<Listing>>() {}.type
                val list = Gson().fromJson<ArrayList<Listing>>(data, type)
                // The table is cleared before the insert, so favourites absent from the reply do
                // not linger.
                LanlafenDb.getInstance(this).favDao().nuke()
                LanlafenDb.getInstance(this).favDao().addAll(list)
                homeResources = UserHomeResources(this)
            }
        }
    }

    // Failures are ignored, and the local favourites table stays as it was.
    override fun onFailure(requestCode: Int, reason: String) {
    }

    // Clears filters by feeding homeResources a fake RESULT_OK result that carries default
    // HomeApiParams under request code 0, then refreshing.
    fun clearFilters() {
        val intent = Intent()
        intent.putExtra(
            "apiParamsPassKey",
            HomeApiParams()
        )
        homeResources.onActivityResult(0, Activity.RESULT_OK, intent)
        homeResources.refresh()
    }

    override fun onResume() {
        super.onResume()
        val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        // Reloads the avatar on every resume so that changes made elsewhere appear. With no
        // logged-in user, Glide is given a null model.
        Glide.with(this).load(user?.avatar).into(userDpIv)
    }

    override fun onBackPressed() {
        // An open drawer is closed first, and the activity is left only on a second back press.
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer)
        } else {
           super.onBackPressed()
            if(startedFromDealer)
                overridePendingTransition(R.anim.hold,R.anim.exit_activity)

        }
    }

    private fun setLabels(){
        helper = TranslationsHelper.getInstance(this)
        titleTv.text = helper.getTranslation("lanlafen")
        labelBack.text = helper.getTranslation("back")
        signInTv.text = helper.getTranslation("sign_in")
    }

}
