/*
 * Runs the launch screen: it first asks the Play update service whether an immediate update is
 * available, and starts the start-up requests only when none is begun, when the check fails, or
 * when an install ends. Every request reports back through the one onSuccess and onFailure pair,
 * told apart by request code, and every answer, success or failure, raises a shared counter. When
 * the counter reaches five, the activity routes by saved locale and user role. A notification uuid
 * or a deep link instead sets a flag that blocks that routing and opens a listing screen once
 * translations have arrived.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.Constants
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.checkAndFetchFcmToken
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.moveToAndFinish
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices
import ae.lanlafen.mobileapp.services.generic.GenericServices
import ae.lanlafen.mobileapp.services.home.HomeServices
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.facebook.login.LoginManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the Result sink for every service call it makes, and as the install listener
 * registered with the update manager.
 */
class SplashActivity : AppCompatActivity(), Result, InstallStateUpdatedListener {

    /**
     * Request codes handed to each service and passed back to onSuccess and onFailure; they only
     * need to differ from one another.
     */
    private val translationsRc = 82792
    private val homeDataRC = 23923
    private val carSettingsDataRc = 34210
    private val addDeviceRc = 52839
    private val checkSessionRc = 48273
    private val getAdRequestsRc = 62312
    private val getListingRc = 12484
    private val getListingDetailsRc = 38231
    /**
     * Counts answers. The five start-up slots are home data, translations, add device, session
     * check and car settings, and the last two are counted early in doSetupStuff when their
     * request is skipped. Listing lookups also raise it, so it can go past 5.
     */
    private var responseCount = 0
    private var uuidReceivedFromNotification: String? = null
    /**
     * While this or isStartedFromDeepLink is true, moveForward returns at once, so the listing
     * request alone decides the next screen.
     */
    private var isStartedFromNotification = false
    private var isStartedFromDeepLink = false
    private var deepLinkUrl: String? = null
    private val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Lazy, so the update info request is made once, on first access in onCreate, and both
     * listeners attach to the same task.
     */
    private val appUpdateInfoTask: Task<AppUpdateInfo> by lazy { appUpdateManager.appUpdateInfo }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // When an immediate update is begun, setup is not run here; it starts from onStateUpdate
        // once the install reaches one of the listed states.
        appUpdateInfoTask.addOnSuccessListener {
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    it,
                    AppUpdateType.IMMEDIATE,
                    this,
                    101
                )
            } else doSetupStuff()
        }
        appUpdateInfoTask.addOnFailureListener { doSetupStuff() }
        // This listener is removed in onDestroy.
        appUpdateManager.registerListener(this)
    }

    private fun doSetupStuff() {
        // Both are read here, before any request is sent, so they are set by the time the
        // translations answer checks them.
        uuidReceivedFromNotification = intent.extras?.getString("uuid")
        deepLinkUrl = intent.data?.toString()

        checkAndFetchFcmToken(this)
        // Copies whatever token is stored at this moment into Constants, or an empty string if
        // none is stored.
        PreferenceManager.getDefaultSharedPreferences(this).getString(
            "fcmTokenPersistenceKey",
            ""
        )!!.also { Constants.fcmToken = it }

        LoginManager.getInstance().logOut()
        TranslationsHelper.getInstance(this).language
        // Cleared before the home request, so an empty or failed answer leaves no stale listings;
        // onSuccess writes the data back only for a non-empty list.
        persist(this, "userHomeDataPersistenceKey", null)
        HomeServices(homeDataRC, this).getListings(HomeApiParams(), 1)

        GenericServices(translationsRc, this).getTranslations()

        // Each branch covers two of the five slots. With no user, the session check is skipped and
        // its slot is counted at once.
        LanlafenDb.getInstance(this).userDao().loggedInUser.also {
            if (it == null) {
                AuthServices(addDeviceRc, this).addDevice(
                    PreferenceManager.getDefaultSharedPreferences(this).getString(
                        "fcmTokenPersistenceKey",
                        ""
                    )!!
                )
                responseCount++
            } else {
                AuthServices(addDeviceRc, this).addDevice(
                    PreferenceManager.getDefaultSharedPreferences(this).getString(
                        "fcmTokenPersistenceKey",
                        ""
                    )!!, it.token ?: ""
                )
                GenericServices(checkSessionRc, this).checkSession(it.token)
            }
        }

        // Filters are fetched only when nothing is cached; a cached copy counts its slot at once.
        if (getPersisted(this, "carSettingsPersistenceKey") == null) {
            HomeServices(carSettingsDataRc, this).getFilters()
        } else responseCount++

        checkLatestVersion()
    }

    @Throws(JSONException::class)
    override fun onSuccess(requestCode: Int, data: String) {
        when (requestCode) {
            homeDataRC -> {
                val list: ArrayList<Listing> =
                    Gson().fromJson(data, object : TypeToken<ArrayList<Listing>>() {}.type)
                if (list.size > 0) persist(this, "userHomeDataPersistenceKey", data)
            }
            carSettingsDataRc -> {
                persist(this, "carSettingsPersistenceKey", data)
            }
            checkSessionRc -> {
                // String.toBoolean is true only for "true" in any letter case. Any other answer,
                // an empty one included, logs the user out locally, clears favourites and ends the
                // Facebook session.
                if (!data.toBoolean()) {
                    LanlafenDb.getInstance(this).userDao().logout()
                    LanlafenDb.getInstance(this).favDao().nuke()
                    LoginManager.getInstance().logOut()
                }
            }
            getAdRequestsRc -> {
                val json = JSONObject(data)
                val dataNode = json.get("data")
                val list: ArrayList<Listing> =
                    Gson().fromJson(
                        dataNode.toString(),
                        object : TypeToken<ArrayList<Listing>>() {}.type
                    )
                // Defaults to the first listing, and each match overwrites index. With ids 5, 17,
                // 9 and uuid "17", index becomes 1; with duplicate ids, the last match wins.
                var index = 0
                for (i in list.indices) {
                    if (uuidReceivedFromNotification != null) {
                        if (list[i].id == uuidReceivedFromNotification!!.toInt()) index = i
                    }
                }
                moveToAndFinish(
                    this,
                    ListingDetailsActivity.newInstance(this, list, index, false, true)
                )
            }
            getListingRc -> {
                val listing = Gson().fromJson(data, Listing::class.java)
                moveToAndFinish(
                    this,
                    ListingDetailsActivity.newInstance(this, listing, true)
                )
            }
            getListingDetailsRc -> {
                val listing = Gson().fromJson(data, Listing::class.java)
                moveToAndFinish(
                    this,
                    ListingDetailsActivity.newInstance(this, listing, true)
                )
            }
            // Listing lookups start only after translations are stored, so the not-found toast in
            // onFailure has its text available.
            translationsRc -> {
                TranslationsHelper.getInstance(this).storeTranslations(data)
                // Open the listing from a notification or a deep link, if any
                val user = LanlafenDb.getInstance(this).userDao().loggedInUser
                if (uuidReceivedFromNotification != null && user != null) {
                    // Only a dealer or an admin has a listing to open; anyone else routes as usual.
                    if (user.roles.contains("DealerUser") || user.roles.contains("Dealer")) {
                        isStartedFromNotification = true
                        DealerInventoryServices(getListingRc, this).getListing(
                            user.token,
                            uuidReceivedFromNotification!!
                        )
                    } else if (user.roles.contains("Admin")) {
                        isStartedFromNotification = true
                        AdminServices(getAdRequestsRc, this, true).getAdsRequests(
                            user.token,
                            HomeApiParams(), 1, 1000
                        )
                    }
                }

                if (deepLinkUrl != null) {
                    // Any URL containing "car" is taken as a listing link, and its last path
                    // segment is the slug, so "a/car/x-1" yields "x-1". A guest sends a null
                    // token.
                    if (deepLinkUrl!!.contains("car")) {
                        isStartedFromDeepLink = true
                        deepLinkUrl!!.split("/").last().also { slug ->
                            DealerInventoryServices(
                                getListingDetailsRc, this
                            ).getListing(user?.token, slug)
                        }
                    }
                }
            }
        }

        // Runs for every request code, listing lookups included. Routing fires only on the exact
        // value 5, so counts past it do nothing here.
        responseCount++
        if (responseCount == 5) moveForward()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        if (requestCode == translationsRc) {
            // On failure the translations are stored as null; the slot is still counted below, so
            // routing is not held back.
            TranslationsHelper.getInstance(this).storeTranslations(null)
        }
        if (requestCode == getListingDetailsRc || requestCode == getListingRc || requestCode == getAdRequestsRc) {
            // The flags are cleared first because moveForward returns early while one is set.
            isStartedFromDeepLink = false
            isStartedFromNotification = false
            showToast(
                this,
                TranslationsHelper.getInstance(this).getTranslation("listing_not_found")
            )
            // Routed here only if the five start-up answers are already in; otherwise the count
            // below routes once it reaches 5.
            if (responseCount >= 5) moveForward()
        }
        responseCount++
        if (responseCount == 5) moveForward()
    }

    private fun checkLatestVersion() {
        val remoteConfig = Firebase.remoteConfig
        // With a 10 second minimum interval, a fetch made within 10 seconds of the last one is
        // served from the cached values.
        val configSettings = remoteConfigSettings { minimumFetchIntervalInSeconds = 10 }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(mapOf("latest_app_version" to 42))
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) remoteConfig.getDouble("latest_app_version")
        }
    }

    private fun moveForward() {
        if (isStartedFromNotification || isStartedFromDeepLink) return
        // Looked up once, only when a language has already been chosen
        val loggedInUser by lazy { LanlafenDb.getInstance(this).userDao().loggedInUser }
        when {
            // Branches are tried in order and the first match wins. A missing locale sends even a
            // logged-in user to language selection, and a user whose roles contain both User and
            // Admin lands on UserHomeActivity. Anyone with no matching role, a guest included,
            // also goes there.
            PreferenceManager.getDefaultSharedPreferences(this)
                .getString("localeKey", null) == null -> {
                // Only this path uses moveToAndFinish; the home screens open through
                // moveToWithNoHistory.
                moveToAndFinish(this, LanguageSelectionActivity::class.java)
            }
            loggedInUser?.roles?.contains("User") == true -> {
                moveToWithNoHistory(this, UserHomeActivity::class.java)
            }
            loggedInUser?.roles?.contains("DealerUser") == true -> {
                moveToWithNoHistory(this, DealerHomeActivity::class.java)
            }
            loggedInUser?.roles?.contains("Dealer") == true -> {
                moveToWithNoHistory(this, DealerHomeActivity::class.java)
            }
            loggedInUser?.roles?.contains("Admin") == true -> {
                moveToWithNoHistory(this, AdminHomeActivity::class.java)
            }
            else -> moveToWithNoHistory(this, UserHomeActivity::class.java)
        }
    }

    override fun onDestroy() {
        // Pairs with registerListener in onCreate, so the update manager keeps no reference to a
        // destroyed activity.
        appUpdateManager.unregisterListener(this)
        super.onDestroy()
    }

    override fun onStateUpdate(state: InstallState) {
        // Each listed status means the install has finished, failed, been cancelled or is unknown,
        // so setup runs. Other statuses, such as downloading, are ignored.
        when (state.installStatus()) {
            InstallStatus.UNKNOWN,
            InstallStatus.DOWNLOADED,
            InstallStatus.INSTALLED,
            InstallStatus.FAILED,
            InstallStatus.CANCELED -> doSetupStuff()
        }
    }
}
