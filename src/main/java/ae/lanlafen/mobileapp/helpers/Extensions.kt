/*
 * Gathers app-wide helpers as top-level and extension functions. They cover screen navigation that
 * pairs each start with the enter_activity/hold transition, permission checks and requests,
 * connectivity, keyboard, dialogs, toasts, locale switching, and conversions between
 * Filters/Listing pair types, strings and ints. They also cover price and comma-list formatting,
 * dialer and chat intents, preference storage, the remote-config update prompt and installation-id
 * caching. State beyond the receiver comes from TranslationsHelper.getInstance, Firebase, and the
 * default SharedPreferences, which persist, getPersisted and checkAndFetchFcmToken share. The
 * block at the end exposes many of them again with the receiver as an argument, and each one
 * forwards to the form above.
 */
package ae.lanlafen.mobileapp.helpers

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.user.UserServices

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import java.net.InetAddress
import java.util.Locale

/**
 * Intent Manipulators
 */
fun AppCompatActivity.moveTo(className: Class<*>) {
    // The current activity stays on the back stack, and overridePendingTransition is called after
    // startActivity so it replaces the system animation for this switch.
    startActivity(Intent(this, className))
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * The fragment starts the activity, but overridePendingTransition belongs to Activity, so the
 * passed activity both builds the Intent and receives the transition.
 */
fun Fragment.moveTo(activity: AppCompatActivity, className: Class<*>) {
    startActivity(Intent(activity, className))
    activity.overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * finishAffinity closes the passed activity and every activity below it in the task with the same
 * affinity, so Back from the new screen cannot return to them.
 */
fun Fragment.moveToAndFinish(activity: AppCompatActivity, className: Class<*>) {
    startActivity(Intent(activity, className))
    activity.overridePendingTransition(R.anim.enter_activity, R.anim.hold)
    activity.finishAffinity()
}

/**
 * Starts the caller's Intent from the fragment, and the activity is used only for the transition.
 */
fun Fragment.moveTo(activity: AppCompatActivity, intent: Intent) {
    startActivity(intent)
    activity.overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * The result comes back to this fragment's onActivityResult under requestCode, while the animation
 * is set on the passed activity.
 */
fun Fragment.moveToForResult(activity: AppCompatActivity, intent: Intent, requestCode: Int) {
    startActivityForResult(intent, requestCode)
    activity.overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * finish closes only the current activity, unlike moveToWithNoHistory, which also clears the
 * activities below it that share its affinity.
 */
fun AppCompatActivity.moveToAndFinish(className: Class<*>) {
    startActivity(Intent(this, className))
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
    finish()
}

/**
 * Clears this activity and those below it with the same affinity, leaving the new screen with
 * nothing of theirs to go back to.
 */
fun AppCompatActivity.moveToWithNoHistory(className: Class<*>) {
    startActivity(Intent(this, className))
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
    finishAffinity()

}

fun AppCompatActivity.moveTo(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * The launched activity's result is delivered to this activity's onActivityResult with
 * requestCode.
 */
fun AppCompatActivity.moveToForResult(intent: Intent, requestCode: Int) {
    startActivityForResult(intent, requestCode)
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * Unlike the overload taking an activity, no custom transition is applied here, so the system
 * default animation plays.
 */
fun Fragment.moveToForResult(intent: Intent, requestCode: Int) {
    startActivityForResult(intent, requestCode)
}

fun AppCompatActivity.moveToForResult(className: Class<*>, requestCode: Int) {
    startActivityForResult(Intent(this, className), requestCode)
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
}

/**
 * Starts a caller-built Intent, which may carry extras, then closes only this activity.
 */
fun AppCompatActivity.moveToAndFinish(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(R.anim.enter_activity, R.anim.hold)
    finish()
}

/**
 * Permission Managers
 */
fun AppCompatActivity.hasLocationPermission() =
    ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

/**
 * Fine and coarse access are asked for in one request, since hasLocationPermission passes only
 * when both are granted, and the answer arrives in onRequestPermissionsResult under requestCode.
 */
fun AppCompatActivity.requestLocationPermission(requestCode: Int) {
    ActivityCompat.requestPermissions(
        this,
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        requestCode
    )
}

fun AppCompatActivity.hasStoragePermission(): Boolean {
    // From Android 13 on the read permission is never granted to an app targeting 33 or later,
    // and the pickers opened after this check need none.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Asks for both read and write storage access, whereas the Fragment overload below asks for read
 * only, and the outcome comes back to this activity's onRequestPermissionsResult.
 */
fun AppCompatActivity.requestStoragePermission(requestCode: Int) {
    ActivityCompat.requestPermissions(
        this,
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        requestCode
    )
}

/**
 * Uses Fragment.requestPermissions, so the result goes to this fragment's
 * onRequestPermissionsResult rather than to its host's.
 */
fun Fragment.requestStoragePermission(requestCode: Int) {
    requestPermissions(
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
        ),
        requestCode
    )
}

/**
 * Network
 */
fun AppCompatActivity.hasInternet(): Boolean {
    // The cast is to a nullable type, so a missing service leads to false below instead of a cast
    // exception.
    val cMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val info: NetworkInfo? = cMgr?.activeNetworkInfo
    // No active network, or one not yet connected, ends the check before any lookup is tried.
    if (info == null || !info.isConnected) {
        return false
    }

    // This point is reached only when the active network reports connected.
    // Resolving the host is what decides the result, and a failed lookup throws and returns false.
    return try {
        val ipAddr = InetAddress.getByName("www.google.com")
        !ipAddr.equals("")

    } catch (e: Exception) {
        false
    }
}

/**
 * Text View Extensions
 */
fun TextView.setLeftDrawable(drawable: Int) {
    // Takes a drawable resource id, and the zeros clear the top, right and bottom slots, so any
    // drawable set there earlier is removed.
    setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
}

fun TextView.setRightDrawable(drawable: Int) {
    // Same as setLeftDrawable, but only the right slot keeps a drawable and the other three are
    // cleared.
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
}

/**
 * Closes keyboard
 */
fun AppCompatActivity.hideKeyboard() {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // currentFocus is null when no view has focus, and a fresh View stands in so there is always a
    // view to read windowToken from.
    imm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
}

/**
 * Invokes an alert dialog with specified message
 */
fun Context.showMessageDialog(message: String) {
    // Title and button text come from translation keys, so they follow the language selected in
    // TranslationsHelper.
    val helper = TranslationsHelper.getInstance(this)

    AlertDialog.Builder(this).setTitle(helper.getTranslation("lanlafen"))
        .setMessage(message)
        .setPositiveButton(helper.getTranslation("ok")) { di, _ -> di?.dismiss() }
        .show()
}

/**
 * Invokes a toast with the message
 */
fun Context.showToast(message: String) {
    // Every message uses LENGTH_LONG, and there is no short variant here.
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * Sets app language to what has been selected by the user
 */
fun AppCompatActivity.setLanguage() {
    val dm: DisplayMetrics = resources.displayMetrics
    val conf: Configuration = resources.configuration
    // Changes only this activity's resource configuration to the TranslationsHelper locale, and
    // unlike setLanguageUpdated it leaves Locale.getDefault unchanged.
    conf.setLocale(Locale(TranslationsHelper.getInstance(this).locale))
    resources.updateConfiguration(conf, dm)
}

fun AppCompatActivity.setLanguageUpdated() {
    val res: Resources = resources
    val dm = res.displayMetrics
    val conf: Configuration = res.configuration
    val locale = Locale(TranslationsHelper.getInstance(this).locale)
    // Setting the JVM default as well makes locale-sensitive formatting elsewhere in the process
    // follow the chosen language.
    Locale.setDefault(locale)
    conf.setLocale(locale)
    // From API 24 the configuration is first passed through createConfigurationContext and the
    // resulting configuration is applied, while older versions apply conf directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        res.updateConfiguration(applicationContext.createConfigurationContext(conf).resources.configuration, dm)
    } else {
        res.updateConfiguration(conf, dm)
    }
}

/**
 * Takes a font resource id as an argument and returns Typeface object
 */
fun AppCompatActivity.getTypeface(font: Int): Typeface? {
    // Loads the font resource synchronously through the compat loader, which also covers versions
    // below API 26.
    return ResourcesCompat.getFont(this, font)
}

/**
 * Static data partitioning functions that convert static data options to Filters.IdValuePair and back
 */
fun convertStringsToIdValuePair(options: ArrayList<String>): ArrayList<Filters.IdValuePair> {
    val list = arrayListOf<Filters.IdValuePair>()

    for (value in options) {
        // Each string serves as id, display value and both language values, so "Auto" becomes
        // IdValuePair("Auto", "Auto", ValueLang("Auto", "Auto")).
        list.add(Filters.IdValuePair(value, value, Filters.ValueLang(value, value)))
    }

    return list
}

fun convertIntsToIdValuePair(options: List<Int?>): ArrayList<Filters.IdValuePair> {
    val list = arrayListOf<Filters.IdValuePair>()

    for (value in options) {
        // Each Int becomes its decimal string in all four places, so 2015 gives "2015", and a null
        // entry becomes the text "null".
        list.add(Filters.IdValuePair(value.toString(), value.toString(), Filters.ValueLang(value.toString(), value.toString())))
    }

    return list
}

fun convertIdValuePairsToInts(pairs: ArrayList<Filters.IdValuePair>): ArrayList<Int> {
    val list = arrayListOf<Int>()

    for (pair in pairs) {
        // Each id must be non-null and parse as an Int, because a null id throws
        // NullPointerException and text such as "abc" or "null" throws NumberFormatException, so
        // one bad pair fails the whole list.
        list.add(pair.id!!.toInt())
    }

    return list
}

fun convertBiLingualIdValuePairsToInts(pairs: ArrayList<Listing.BiLingualIdValuePair>): ArrayList<Int> {
    val list = arrayListOf<Int>()

    for (pair in pairs) {
        // Same rule as the Filters version: a null or non-numeric id throws and no partial list is
        // returned.
        list.add(pair.id!!.toInt())
    }

    return list
}

fun convertIdValuePairsToValueStrings(pairs: ArrayList<Filters.IdValuePair>): ArrayList<String> {
    val list = arrayListOf<String>()

    for (pair in pairs) {
        // Uses the single stored value rather than the language-specific one, and a null value
        // throws.
        list.add(pair.value!!)
    }

    return list
}

fun convertIdValuePairsToValueStrings(pairs: ArrayList<Filters.IdValuePair>, helper: TranslationsHelper): ArrayList<String> {
    val list = arrayListOf<String>()

    for (pair in pairs) {
        // The text is chosen by ValueLang.getValue with the helper, and a null valueLang or a null
        // result throws NullPointerException.
        list.add(pair.valueLang?.getValue(helper)!!)
    }

    return list
}

fun getPriceWithCommas(price: String?): String {
    // A null price gives an empty string, and an empty price also comes back empty because the
    // loop never runs.
    if (price == null) return ""
    // Works on the reversed text so that groups of three are counted from the last digit.
    val reverseString = StringBuilder(price).reverse().toString()
    val reverseSb = StringBuilder()

    for (i in reverseString.indices) {
        reverseSb.append(reverseString[i])
        // A comma follows every third character of the reversed text except the final one.
        // "1234567" reverses to "7654321", commas after indices 2 and 5 give "765,432,1", and
        // reversing back gives "1,234,567". "123" gets no comma because index 2 is the last.
        if (i != 0 && (i + 1) % 3 == 0 && i != reverseString.length - 1) {
            reverseSb.append(",")
        }
    }
    return reverseSb.reverse().toString()
}

fun getIdValuePairsFromLocations(locations: ArrayList<Filters.Location>): ArrayList<Filters.IdValuePair> {
    val list = arrayListOf<Filters.IdValuePair>()

    for (location in locations) {
        // Copies the location's id, value and bilingual valueLan into the pair as they are.
        list.add(Filters.IdValuePair(location.id, location.value, location.valueLan))
    }

    return list
}

fun ArrayList<User>.toIdValuePair(): ArrayList<Filters.IdValuePair> {
    val list = arrayListOf<Filters.IdValuePair>()

    for (user in this) {
        // userId becomes the id, and the name fills the display value and both language values.
        list.add(Filters.IdValuePair(user.userId, user.name, Filters.ValueLang(user.name, user.name)))
    }

    return list
}

/**
 * Opens a WhatsApp chat with the given number and text
 */
fun AppCompatActivity.invokeWhatsapp(phoneNo: String, text: String) {
    val url = "https://api.whatsapp.com/send?phone=$phoneNo&text=$text"
    // The link is opened with ACTION_VIEW, so the system chooses which installed app or browser
    // handles it.
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }
    startActivity(intent)
}

fun AppCompatActivity.invokeCall(phoneNo: String, user: User?, listing: Listing) {
    // The call-log request is fire-and-forget: requestCode is 0 and both callbacks are empty, so
    // its outcome never delays or stops the dial below, and a null user sends a null token.
    UserServices(requestCode = 0, object : Result {
        override fun onFailure(requestCode: Int, reason: String) {
            // No implementation needed
        }

        override fun onSuccess(requestCode: Int, data: String) {
            // No implementation needed
        }
    }).addCallLog(user?.token, listing.id.toString())

    // ACTION_DIAL only opens the dialer with the number filled in and the user still places the
    // call, so no call permission is needed.
    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null))
    startActivity(intent)
}

/**
 * Opens the same dialer screen without logging anything.
 */
fun AppCompatActivity.invokeCall(phoneNo: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null))
    startActivity(intent)
}

/**
 * Returns string with comma separated values in the string array
 */
fun getStringFromArrayList(arrayList: ArrayList<String>, startWithComma: Boolean = true): String {
    val stringBuilder = StringBuilder()
    for (i in arrayList.indices) {
        // With startWithComma the text starts with a separator so it can follow an existing value:
        // ["a", "b"] gives ", a, b", or "a, b" when false, and an empty list always gives an empty
        // string.
        if (startWithComma && i == 0 && arrayList.size >= 1) {
            stringBuilder.append(", ")
        }
        stringBuilder.append(arrayList[i])
        // The separator goes only between items, never after the last one.
        if (i != arrayList.size - 1) {
            stringBuilder.append(", ")
        }
    }
    return stringBuilder.toString()
}

/**
 * Returns string with comma separated values in the string array
 */
fun getStringFromArrayList(arrayList: ArrayList<Listing.BiLingualIdValuePair>, helper: TranslationsHelper, startWithComma: Boolean = true): String {
    val stringBuilder = StringBuilder()
    for (i in arrayList.indices) {
        if (startWithComma && i == 0 && arrayList.size >= 1) {
            stringBuilder.append(", ")
        }
        // Only the exact locale "en" selects value, and any other locale selects arabicValue.
        if (helper.locale == "en")
            stringBuilder.append(arrayList[i].value)
        else stringBuilder.append(arrayList[i].arabicValue)
        if (i != arrayList.size - 1) {
            stringBuilder.append(", ")
        }
    }
    return stringBuilder.toString()
}

/**
 * Returns string with comma separated values in the string array
 */
fun getStringFromArrayListOfIdValuePairs(arrayList: ArrayList<Listing.BiLingualIdValuePair>): String {
    val stringBuilder = StringBuilder()
    for (i in arrayList.indices) {
        // Always uses value whatever the locale, and never adds a leading comma.
        stringBuilder.append(arrayList[i].value)
        if (i != arrayList.size - 1) {
            stringBuilder.append(", ")
        }
    }
    return stringBuilder.toString()
}

/**
 * Splits the string into array of strings by separating on ','
 */
fun getArrayListFromString(string: String): ArrayList<String> {
    val arrayList = arrayListOf<String>()
    // Splits on bare commas without trimming, so "a, b" gives "a" and " b", and an empty string
    // gives a list with one empty element.
    for (s in string.split(",")) {
        arrayList.add(s)
    }
    return arrayList
}

/**
 * Persist & Get String Values from Default Shared Preferences
 */
fun AppCompatActivity.persist(key: String, data: String?) {
    // apply writes in the background, and a null data removes the key, as SharedPreferences treats
    // putString with null that way.
    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, data).apply()
}

fun AppCompatActivity.getPersisted(key: String): String? {
    // Returns null when the key was never stored or has been removed.
    return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null)
}

/**
 * Validates incoming string as phone number
 */
fun String.isValidPhoneNumber() = length == 13

/**
 * Prompts for an update when remote config reports a newer app version
 */
fun AppCompatActivity.checkLatestVersion(helper: TranslationsHelper) {
    val remoteConfig = Firebase.remoteConfig
    val conf = remoteConfigSettings {
        // Values older than 10 seconds are fetched again rather than served from the cache.
        this.minimumFetchIntervalInSeconds = 10
    }
    // The settings and defaults calls are not awaited, and fetchAndActivate starts right after
    // them.
    remoteConfig.setConfigSettingsAsync(conf)

    val defaults = HashMap<String, Any>()
    // The default equals the constant compared below, so with no remote value the prompt stays
    // hidden.
    defaults["latest_app_version"] = 42
    remoteConfig.setDefaultsAsync(defaults)

    remoteConfig.fetchAndActivate().addOnCompleteListener {
        // getDouble followed by toInt truncates, so a remote value of 43 prompts while 42.9 does
        // not, and a failed fetch never prompts.
        if (it.isSuccessful && remoteConfig.getDouble("latest_app_version").toInt() > 42) {
            // setCancelable(false) leaves OK as the only way out: it opens the store listing, then
            // finishAffinity closes this activity and the ones below it with the same affinity.
            AlertDialog.Builder(this)
                .setTitle(helper.getTranslation("lanlafen"))
                .setMessage(helper.getTranslation("update_app"))
                .setCancelable(false)
                .setPositiveButton(
                    helper.getTranslation("ok"),
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        moveToPlayStore()
                        dialogInterface.dismiss()
                        finishAffinity()
                    })
                .show()
        }
    }
}

fun AppCompatActivity.moveToPlayStore() {
    val uri: Uri = Uri.parse("market://details?id=ae.lanlafen.app")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
    goToMarket.flags =
        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=ae.lanlafen.app")
            )
        )
    }
}

/**
 * Returns device's width in pixels
 */
fun AppCompatActivity.getDeviceWidth(): Int {
    val displayMetrics = DisplayMetrics()
    // Reads the default display's current metrics, so the width follows the present orientation.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

/**
 * Invokes Options Fragment for avatar images
 */
fun AppCompatActivity.showAvatarOptions(helper: TranslationsHelper, requestCode: Int) {
    val list = arrayListOf<Filters.IdValuePair>()

    // Each option's id is the untranslated key, its display value uses the current language, and
    // ValueLang holds the English and Arabic texts.
    list.add(Filters.IdValuePair("add_new", helper.getTranslation("add_new"), Filters.ValueLang(helper.getTranslation("add_new", "en"), helper.getTranslation("add_new", "ar"))))
    list.add(Filters.IdValuePair("delete", helper.getTranslation("delete"), Filters.ValueLang(helper.getTranslation("delete", "en"), helper.getTranslation("delete", "ar"))))

    // requestCode is passed along with the options, and the fragment is shown through
    // supportFragmentManager without a tag.
    val fragment = OptionsFragment.newInstance(list, helper.getTranslation("edit_image"), null, requestCode, optionable = true)
    fragment.show(supportFragmentManager, null)
}

/**
 * Copies value to clipboard
 */
fun Context.copyToClipboard(toCopy: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label stays the same whatever is copied, and the toast after it confirms the copy
    // in the current language.
    val clip = ClipData.newPlainText("Listing UUID", toCopy)
    clipboard.setPrimaryClip(clip)

    showToast(TranslationsHelper.getInstance(this).getTranslation("copied"))
}

/**
 * Fetches and stores the Firebase installation id if none is persisted
 */
fun AppCompatActivity.checkAndFetchFcmToken() {
    // The value stored under this key is the Firebase installation id.
    val token = PreferenceManager.getDefaultSharedPreferences(this)
        .getString("fcmTokenPersistenceKey", null)

    if (token === null) {
        // The id is fetched only when nothing is stored yet and is saved asynchronously on
        // success, while nothing is written on failure, so a later call tries again.
        FirebaseInstallations.getInstance().getId().addOnSuccessListener {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("fcmTokenPersistenceKey", it).apply()
        }
    }
}

/**
 * The same functions in the forms the screens also call them in: the receiver passed as the first
 * argument, or a plain function called on its first argument. Each one hands over to the form
 * above.
 */
@JvmName("moveToOf") fun moveTo(activity: AppCompatActivity, className: Class<*>) = activity.moveTo(className)
@JvmName("moveToOf") fun moveTo(activity: AppCompatActivity, intent: Intent) = activity.moveTo(intent)
@JvmName("moveToOf") fun moveTo(fragment: Fragment, activity: AppCompatActivity, className: Class<*>) = fragment.moveTo(activity, className)
@JvmName("moveToAndFinishOf") fun moveToAndFinish(activity: AppCompatActivity, className: Class<*>) = activity.moveToAndFinish(className)
@JvmName("moveToAndFinishOf") fun moveToAndFinish(activity: AppCompatActivity, intent: Intent) = activity.moveToAndFinish(intent)
@JvmName("moveToWithNoHistoryOf") fun moveToWithNoHistory(activity: AppCompatActivity, className: Class<*>) = activity.moveToWithNoHistory(className)
@JvmName("moveToForResultOf") fun moveToForResult(activity: AppCompatActivity, intent: Intent, requestCode: Int) = activity.moveToForResult(intent, requestCode)
@JvmName("moveToForResultOf") fun moveToForResult(activity: AppCompatActivity, className: Class<*>, requestCode: Int) = activity.moveToForResult(className, requestCode)
@JvmName("moveToForResultOf") fun moveToForResult(fragment: Fragment, intent: Intent, requestCode: Int) = fragment.moveToForResult(intent, requestCode)
@JvmName("moveToForResultOf") fun moveToForResult(fragment: Fragment, activity: AppCompatActivity, intent: Intent, requestCode: Int) = fragment.moveToForResult(activity, intent, requestCode)
@JvmName("hasStoragePermissionOf") fun hasStoragePermission(activity: AppCompatActivity) = activity.hasStoragePermission()
@JvmName("requestStoragePermissionOf") fun requestStoragePermission(activity: AppCompatActivity, requestCode: Int) = activity.requestStoragePermission(requestCode)
@JvmName("requestStoragePermissionOf") fun requestStoragePermission(fragment: Fragment, requestCode: Int) = fragment.requestStoragePermission(requestCode)
@JvmName("setLeftDrawableOf") fun setLeftDrawable(textView: TextView, drawable: Int) = textView.setLeftDrawable(drawable)
@JvmName("setRightDrawableOf") fun setRightDrawable(textView: TextView, drawable: Int) = textView.setRightDrawable(drawable)
@JvmName("hideKeyboardOf") fun hideKeyboard(activity: AppCompatActivity) = activity.hideKeyboard()
@JvmName("showMessageDialogOf") fun showMessageDialog(context: Context, message: String) = context.showMessageDialog(message)
@JvmName("showToastOf") fun showToast(context: Context, message: String) = context.showToast(message)
@JvmName("setLanguageOf") fun setLanguage(activity: AppCompatActivity) = activity.setLanguage()
@JvmName("getTypefaceOf") fun getTypeface(activity: AppCompatActivity, font: Int) = activity.getTypeface(font)
/**
 * Inside this extension, the call with one argument can match only the plain function, because the
 * extension itself takes none, so it does not call itself.
 */
@JvmName("convertIdValuePairsToIntsOf") fun ArrayList<Filters.IdValuePair>.convertIdValuePairsToInts(): ArrayList<Int> = convertIdValuePairsToInts(this)
@JvmName("convertIdValuePairsToValueStringsOf") fun ArrayList<Filters.IdValuePair>.convertIdValuePairsToValueStrings(): ArrayList<String> = convertIdValuePairsToValueStrings(this)
@JvmName("convertIdValuePairsToValueStringsOf") fun ArrayList<Filters.IdValuePair>.convertIdValuePairsToValueStrings(helper: TranslationsHelper): ArrayList<String> = convertIdValuePairsToValueStrings(this, helper)
/**
 * The receiver is String?, so calling it on null returns an empty string.
 */
@JvmName("getPriceWithCommasOf") fun String?.getPriceWithCommas(): String = getPriceWithCommas(this)
@JvmName("toIdValuePairOf") fun toIdValuePair(users: ArrayList<User>) = users.toIdValuePair()
@JvmName("invokeWhatsappOf") fun invokeWhatsapp(activity: AppCompatActivity, phoneNo: String, text: String) = activity.invokeWhatsapp(phoneNo, text)
@JvmName("invokeCallOf") fun invokeCall(activity: AppCompatActivity, phoneNo: String, user: User?, listing: Listing) = activity.invokeCall(phoneNo, user, listing)
@JvmName("invokeCallOf") fun invokeCall(activity: AppCompatActivity, phoneNo: String) = activity.invokeCall(phoneNo)
/**
 * Keeps the same default of a leading comma as the plain form.
 */
@JvmName("getStringFromArrayListOf") fun ArrayList<Listing.BiLingualIdValuePair>.getStringFromArrayList(helper: TranslationsHelper, startWithComma: Boolean = true): String = getStringFromArrayList(this, helper, startWithComma)
@JvmName("persistOf") fun persist(activity: AppCompatActivity, key: String, data: String?) = activity.persist(key, data)
@JvmName("getPersistedOf") fun getPersisted(activity: AppCompatActivity, key: String) = activity.getPersisted(key)
/**
 * Only the length is checked, so any 13-character string passes whatever its characters are.
 */
@JvmName("isValidPhoneNumberOf") fun isValidPhoneNumber(phoneNo: String) = phoneNo.isValidPhoneNumber()
/**
 * The prompt appears only after the asynchronous fetch completes, never during this call.
 */
@JvmName("checkLatestVersionOf") fun checkLatestVersion(activity: AppCompatActivity, helper: TranslationsHelper) = activity.checkLatestVersion(helper)
@JvmName("getDeviceWidthOf") fun getDeviceWidth(activity: AppCompatActivity) = activity.getDeviceWidth()
@JvmName("showAvatarOptionsOf") fun showAvatarOptions(activity: AppCompatActivity, helper: TranslationsHelper, requestCode: Int) = activity.showAvatarOptions(helper, requestCode)
@JvmName("copyToClipboardOf") fun copyToClipboard(context: Context, toCopy: String) = context.copyToClipboard(toCopy)
@JvmName("checkAndFetchFcmTokenOf") fun checkAndFetchFcmToken(activity: AppCompatActivity) = activity.checkAndFetchFcmToken()
