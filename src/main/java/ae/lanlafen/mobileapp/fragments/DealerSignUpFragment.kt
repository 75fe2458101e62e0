/*
 * Runs a multi-step dealer sign-up form inside an AuthActivity. The proceed button checks the
 * visible step, hides its form, shows the next one and advances the progress icons; at step 5 it
 * checks the passwords and sends the collected fields through AuthServices. The location, contract
 * file and expiry date come from separate pickers. Their results land in fields and labels that
 * createRequestParams reads at submit time. Network answers come back through the Result
 * callbacks, keyed by the request codes held here. A successful sign-up swaps the forms for a
 * success message and turns the proceed button into a resend-verification action.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.getIdValuePairsFromLocations
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.hasStoragePermission
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.requestStoragePermission
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.request_params.SignUpParams
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AuthActivity
import ae.lanlafen.mobileapp.ui.OptionsActivity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.transition.TransitionManager

import com.google.gson.Gson

import droidninja.filepicker.FilePickerConst

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DealerSignUpFragment : Fragment(), Result {
    /**
     * Drives the proceed button. Steps 1 to 4 are form steps and 5 submits the sign-up. Step 6 is
     * reached only after a successful sign-up in onSuccess, and from then on each click resends
     * the verification email.
     */
    private var currentStep: Int = 1

    /**
     * Holds the expiry date in the yyyy-MM-dd form built by showDatePicker, and stays empty until
     * a date is picked.
     */
    private var selectedDate = ""
    /**
     * Holds the English location name from onActivityResult, or empty when the chosen option has
     * none.
     */
    private var selectedLocation = ""

    /**
     * locationRc matches the options result in onActivityResult, while signUpRc and
     * resendVerificationEmailRc tell onSuccess which AuthServices call answered.
     */
    private val locationRc = 1
    private val signUpRc = 100
    private val resendVerificationEmailRc = 200

    /**
     * Null until a contract file is copied or chosen; step 4 refuses to advance while it is null.
     */
    private var contractPath: String? = null

    /**
     * Both are lateinit: activity is set in onAttach and helper in setLabels, and reading either
     * before then throws.
     */
    private lateinit var activity: AuthActivity
    private lateinit var helper: TranslationsHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_dealer_sign_up, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the fragment is attached to any other host.
        activity = context as AuthActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setLabels runs first because it initializes helper, which the click listeners read.
        setLabels()
        setListeners()
    }

    private fun setListeners() {
        requireView().findViewById<LinearLayout>(R.id.parentView).setOnClickListener { hideKeyboard(activity) }
        requireView().findViewById<TextView>(R.id.locationTv).setOnClickListener {
            // Reads the persisted filter settings as JSON. The !! throws if they yield no location
            // list, so the options screen only opens once those settings hold locations.
            val filtersPersisted = getPersisted(activity, "carSettingsPersistenceKey")
            val locations = Gson().fromJson(filtersPersisted, Filters::class.java).locations
            val idValuePairs = getIdValuePairsFromLocations(locations!!)

            val optionsIntent = OptionsActivity.newInstance(
                activity,
                idValuePairs,
                true,
                helper.getTranslation("location")
            )

            // The chosen option comes back through onActivityResult under locationRc.
            moveToForResult(this, activity, optionsIntent, locationRc)
        }

        requireView().findViewById<TextView>(R.id.uploadBtn).setOnClickListener {
            // Without storage permission the request is made first, and onRequestPermissionsResult
            // opens the picker once permission is held.
            if (hasStoragePermission(activity)) pickContract()
            else requestStoragePermission(this, 0)
        }

        requireView().findViewById<ConstraintLayout>(R.id.expiryDateContainer).setOnClickListener { showDatePicker() }

        requireView().findViewById<Button>(R.id.proceedBtn).setOnClickListener {
            // The password must be non-empty, at least 8 characters and equal to its confirmation
            // before the loading view shows and the request goes out. Each failed check returns
            // early with an error on the field.
            if (currentStep == 5) {
                if (!fieldsNotEmpty(
                        requireView().findViewById(R.id.passwordEt),
                        requireView().findViewById(R.id.confirmPasswordEt)
                    )
                ) return@setOnClickListener

                if (requireView().findViewById<EditText>(R.id.passwordEt).text.length < 8) {
                    requireView().findViewById<EditText>(R.id.passwordEt)
                        .setError(helper.getTranslation("password_length"))
                    return@setOnClickListener
                }

                if (requireView().findViewById<EditText>(R.id.passwordEt).text.toString() != requireView().findViewById<EditText>(
                        R.id.confirmPasswordEt
                    ).text.toString()
                ) {
                    requireView().findViewById<EditText>(R.id.confirmPasswordEt)
                        .setError(helper.getTranslation("passwords_mismatch"))
                    return@setOnClickListener
                }

                activity.showLoadingView()

                val requestParams = createRequestParams()
                val authServices = AuthServices(signUpRc, this)
                authServices.dealerSignUp(requestParams)
            } else if (currentStep == 6) {
                // Each click here resends the email to the address typed in step 2, and the answer
                // arrives in onSuccess or onFailure.
                activity.showLoadingView()

                AuthServices(
                    resendVerificationEmailRc,
                    this
                ).resendVerificationEmail(requireView().findViewById<EditText>(R.id.emailEt).text.toString())
            } else {
                // Animates the form swap below. A failed check still returns before the step
                // counter moves, so the same step is shown again.
                TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.parentView))

                when (currentStep) {
                    1 -> {
                        if (!fieldsNotEmpty(
                                requireView().findViewById(R.id.showroomNumberEt),
                                requireView().findViewById(R.id.showroomNameEnglishEt)
                            )
                        ) return@setOnClickListener
                        requireView().findViewById<ConstraintLayout>(R.id.step1Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step2Form).visibility = View.VISIBLE
                    }

                    2 -> {
                        if (!fieldsNotEmpty(
                                requireView().findViewById(R.id.ownerNameEt),
                                requireView().findViewById(R.id.emailEt),
                                requireView().findViewById(R.id.phoneNumberEt)
                            )
                        ) return@setOnClickListener
                        // The number must be exactly 9 characters; createRequestParams later puts
                        // the area code label in front of it.
                        if (requireView().findViewById<EditText>(R.id.phoneNumberEt).text.length != 9) {
                            requireView().findViewById<EditText>(R.id.phoneNumberEt).error = "Must be at least 9 digits"
                            return@setOnClickListener
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.step1Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step2Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step3Form).visibility = View.VISIBLE
                    }

                    3 -> {
                        // Only the label text is checked; onActivityResult sets it together with
                        // selectedLocation.
                        if (requireView().findViewById<TextView>(R.id.locationTv).text.isEmpty()) {
                            activity.showToast(helper.getTranslation("select_location"))
                            return@setOnClickListener
                        }

                        requireView().findViewById<ConstraintLayout>(R.id.step1Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step2Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step3Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step4Form).visibility = View.VISIBLE
                    }

                    4 -> {
                        if (contractPath == null) {
                            activity.showToast(helper.getTranslation("select_contract_file"))
                            return@setOnClickListener
                        }

                        // dayTv is filled only by the date picker, so a non-empty day means
                        // selectedDate is set too.
                        if (requireView().findViewById<TextView>(R.id.dayTv).text.isEmpty()) {
                            activity.showToast(helper.getTranslation("select_contract_expiry"))
                            return@setOnClickListener
                        }

                        requireView().findViewById<ConstraintLayout>(R.id.step1Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step2Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step3Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step4Form).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.step5Form).visibility = View.VISIBLE
                    }
                }

                updateProgressIndicator(currentStep++)
            }
        }

        // Replaces this form with the individual sign-up form in the host activity.
        requireView().findViewById<TextView>(R.id.createAccountTv)
            .setOnClickListener { activity.switchToFragment(IndividualSignUpFragment()) }
    }

    /**
     * Checks the fields in order and stops at the first empty one, giving it an error and the
     * focus. With no fields it returns true.
     */
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        val helper = TranslationsHelper.getInstance(activity)
        fields.forEach { entry ->
            if (entry.text.isEmpty()) {
                entry.error = helper.getTranslation("field_is_required.")
                entry.requestFocus()
                return false
            }
        }
        return true
    }

    private fun updateProgressIndicator(step: Int) {
        // Keeps stepIcons[step] in range. With five icons the highest usable step is 4, which
        // marks icons 1 to 4 done, colours all four lines and makes icon 5 current.
        if (step > 4) return

        val stepIcons = arrayOf(
            requireView().findViewById<ImageView>(R.id.step1Iv),
            requireView().findViewById<ImageView>(R.id.step2Iv),
            requireView().findViewById<ImageView>(R.id.step3Iv),
            requireView().findViewById<ImageView>(R.id.step4Iv),
            requireView().findViewById<ImageView>(R.id.step5Iv)
        )

        val stepLines = arrayOf(
            requireView().findViewById<View>(R.id.step1Line),
            requireView().findViewById<View>(R.id.step2Line),
            requireView().findViewById<View>(R.id.step3Line),
            requireView().findViewById<View>(R.id.step4Line)
        )

        for (index in 0 until step) {
            stepIcons[index].setImageResource(R.drawable.ic_progress_done)
            if (index <= 3) stepLines[index].setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.colorBtnsBlue
                )
            )
        }

        stepIcons[step].setImageResource(R.drawable.ic_progress_current)
    }

    private fun pickContract() {
        // Asks any app that can supply PDF content for one file, and the result arrives in
        // registerToPickFile. The launcher is a property initializer, so it is registered before
        // the fragment starts, as the Activity Result API requires.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        registerToPickFile.launch(intent)
    }

    // Copies the picked file into the cache directory and remembers its path
    private val registerToPickFile =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled pick, or a result without a URI, leaves contractPath unchanged.
                result.data?.data?.let { uri ->
                    try {
                        val contentResolver = requireContext().contentResolver
                        // The label shows the display name even when the copy below fails; in that
                        // case contractPath keeps its earlier value.
                        requireView().findViewById<TextView>(R.id.attachLabel).text = getFileName(uri, contentResolver)
                        // The extension comes from the MIME type the provider reports. The name is
                        // the current time in milliseconds, so each pick writes a new cache file.
                        val extension = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(contentResolver.getType(uri))
                        val file =
                            File(requireContext().cacheDir, "${System.currentTimeMillis()}.$extension")
                        val inputStream = contentResolver.openInputStream(uri)
                        // The buffer follows available(), capped at 1,048,576 bytes and never
                        // below 1. For example, 300,000 available gives 300,000, 5,000,000 gives
                        // 1,048,576, and a null stream or 0 gives 1. The loop reads to end of
                        // stream whatever the buffer size.
                        val buf = ByteArray((inputStream?.available()?.coerceAtMost(1048576) ?: 0).coerceAtLeast(1))
                        val fop = FileOutputStream(file)
                        var n: Int
                        while (inputStream!!.read(buf).also { n = it } != -1) fop.write(buf, 0, n)
                        inputStream.close()
                        fop.close()

                        // Set only after the whole copy has finished; an exception is printed and
                        // leaves the old path in place.
                        contractPath = file.absolutePath
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

    /**
     * For content URIs the provider's display name is used. Otherwise, or when no row comes back,
     * the name is the text after the last slash of the path: "/a/b/c.pdf" gives "c.pdf", and a
     * path with no slash is returned whole. Returns null when neither source gives a name.
     */
    @Throws(IOException::class)
    fun getFileName(uri: Uri, contentResolver: ContentResolver): String? {
        var result: String? = null

        if (uri.scheme.equals("content")) {
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)

                    result = cursor.getString(index)
                }
            }
        }

        if (result == null) {
            uri.path?.let { path ->
                val cut = path.lastIndexOf('/')
                result = if (cut != -1) path.substring(cut + 1) else path
            }
        }

        return result
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()

        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, monthOfYear)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // The display text uses the device locale and is split on '-' into the day,
                // month-name and year labels. The backend text uses English in yyyy-MM-dd. The
                // picker's month is zero-based, so day 7 with monthOfYear 2 shows "07" and stores
                // a value ending in "-03-07".
                val myFormat = "dd-MMMM-yyyy"
                val myFormatBackend = "yyyy-MM-dd"
                val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
                val sdfBackend = SimpleDateFormat(myFormatBackend, Locale.ENGLISH)
                val dateText = sdf.format(Date(calendar.timeInMillis))
                selectedDate = sdfBackend.format(Date(calendar.timeInMillis))

                val dateTextSplit = dateText.split("-")

                requireView().findViewById<TextView>(R.id.dayTv).text = dateTextSplit[0]
                requireView().findViewById<TextView>(R.id.monthTv).text = dateTextSplit[1]
                requireView().findViewById<TextView>(R.id.yearTv).text = dateTextSplit[2]
            }

        // The dialog opens on today's date.
        val datePickerDialog = DatePickerDialog(
            activity, dateSetListener,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Setting minDate to one second before now lets today be chosen but blocks earlier days.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    /**
     * Reads every form field at submit time. mobileNumber is the area code text followed by the
     * typed phone digits, and deviceKey is null when no token is stored under that preference key.
     */
    private fun createRequestParams(): SignUpParams {
        val params = SignUpParams()
        params.userType = "dealer"
        params.showroomNumber = requireView().findViewById<EditText>(R.id.showroomNumberEt).text.toString()
        params.showroomName = requireView().findViewById<EditText>(R.id.showroomNameEnglishEt).text.toString()
        params.ownerName = requireView().findViewById<EditText>(R.id.ownerNameEt).text.toString()
        params.email = requireView().findViewById<EditText>(R.id.emailEt).text.toString()
        params.mobileNumber =
            requireView().findViewById<TextView>(R.id.areaCodeTv).text.toString() + requireView().findViewById<EditText>(
                R.id.phoneNumberEt
            ).text.toString()
        params.location = selectedLocation
        params.contract = contractPath
        params.expiryDate = selectedDate
        params.password = requireView().findViewById<EditText>(R.id.passwordEt).text.toString()
        params.passwordConfirmation = requireView().findViewById<EditText>(R.id.passwordEt).text.toString()
        params.deviceKey =
            PreferenceManager.getDefaultSharedPreferences(activity).getString("fcmTokenPersistenceKey", null)

        return params
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The request code and grant results are not inspected: after any permission answer, the
        // picker opens whenever storage permission is held.
        if (hasStoragePermission(activity)) pickContract()
    }

    // Docs component activity result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles two sources: the file-picker library's document request and the location options
        // screen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {
                val docPaths = data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS)!!
                // Only the first selected path is used; the !! throws if the extra is missing.
                contractPath = docPaths[0]
                val file = File(contractPath!!)
                requireView().findViewById<TextView>(R.id.attachLabel).text = file.name
            } else if (requestCode == locationRc) {
                val locationData = data.getParcelableExtra<Filters.IdValuePair>("dataPassKey")!!
                requireView().findViewById<TextView>(R.id.locationTv).text = locationData.value
                // The label shows the display value, while the request sends the English name.
                selectedLocation = locationData.valueLang?.en ?: ""
            }
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        // The loading view is hidden for every answer, whichever call it belongs to.
        activity.hideLoadingView()

        // A sign-up answered after the screen was left has no form left to replace.
        if (requestCode == signUpRc && view != null) {
            requireView().findViewById<ConstraintLayout>(R.id.step1Form).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.step2Form).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.step3Form).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.step4Form).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.step5Form).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.topContainer).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.successMessageContainer).visibility = View.VISIBLE

            val helper = TranslationsHelper.getInstance(activity)
            requireView().findViewById<Button>(R.id.proceedBtn)
                .setText(helper.getTranslation("resend_verification_email"))
            // Moves from 5 to 6, so the next proceed click resends the verification email instead
            // of signing up again.
            currentStep++
        } else if (requestCode == resendVerificationEmailRc) {
            // Shows the server's reply text unchanged.
            activity.showMessageDialog(data)
        }
    }

    override fun onFailure(requestCode: Int, reason: String) {
        // Any failure, of sign-up or resend, hides the loading view and shows the reason text as
        // is.
        activity.hideLoadingView()
        activity.showMessageDialog(reason)
    }

    private fun setLabels() {
        // Fills each title, hint and button label from translation keys, and sets the helper field
        // used by the listeners. It needs the view, so it runs from onViewCreated.
        helper = TranslationsHelper.getInstance(activity)
        requireView().findViewById<TextView>(R.id.titleTv).setText(helper.getTranslation("dealer_new_account"))
        requireView().findViewById<EditText>(R.id.showroomNumberEt).hint = helper.getTranslation("showroom_number")
        requireView().findViewById<EditText>(R.id.showroomNameArabicEt).hint =
            helper.getTranslation("showroom_name_ar")
        requireView().findViewById<EditText>(R.id.showroomNameEnglishEt).hint =
            helper.getTranslation("showroom_name_en")
        requireView().findViewById<EditText>(R.id.ownerNameEt).hint = helper.getTranslation("owner_name")
        requireView().findViewById<EditText>(R.id.emailEt).hint = helper.getTranslation("email")
        requireView().findViewById<TextView>(R.id.locationTv).hint =
            helper.getTranslation("location")
        requireView().findViewById<TextView>(R.id.messageTv).text = helper.getTranslation("sign_up_allowed_format")
        requireView().findViewById<TextView>(R.id.attachLabel).text = helper.getTranslation("attach_contract")
        requireView().findViewById<TextView>(R.id.uploadBtn).text = helper.getTranslation("upload")
        requireView().findViewById<TextView>(R.id.message1Tv).text =
            helper.getTranslation("specify_contract_exp_date")
        requireView().findViewById<TextView>(R.id.dayTv).hint = helper.getTranslation("day")
        requireView().findViewById<TextView>(R.id.monthTv).hint = helper.getTranslation("month")
        requireView().findViewById<TextView>(R.id.yearTv).hint = helper.getTranslation("year")
        requireView().findViewById<EditText>(R.id.passwordEt).hint = helper.getTranslation("password")
        requireView().findViewById<EditText>(R.id.confirmPasswordEt).hint =
            helper.getTranslation("confirm_password")
        requireView().findViewById<TextView>(R.id.labelSuccessMessage).text =
            helper.getTranslation("sign_up_success_header")
        requireView().findViewById<TextView>(R.id.labelSuccessSubMessage).text =
            helper.getTranslation("sign_up_success_text")
        requireView().findViewById<Button>(R.id.proceedBtn).text = helper.getTranslation("proceed")
        requireView().findViewById<TextView>(R.id.labelNotRegistered)
            .setText(helper.getTranslation("looking_for_a_car"))
        requireView().findViewById<TextView>(R.id.createAccountTv)
            .setText(helper.getTranslation("create_individual_account"))
    }
}
