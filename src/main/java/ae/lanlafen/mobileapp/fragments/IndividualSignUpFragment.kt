/*
 * Drives a four-step individual sign-up screen. The proceed button checks the visible form, then
 * either moves to the next step on the device or starts an AuthServices call with this fragment as
 * the Result callback. Each call carries its own request code, so onSuccess and onFailure can tell
 * which call finished. For the email check and the sign-up, it is the success callback that moves
 * currentStep forward. The click handler and the callbacks share currentStep, and the progress
 * indicator is redrawn from its value just before each increment.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.request_params.SignUpParams
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AuthActivity

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.transition.TransitionManager

import kotlinx.android.synthetic.main.fragment_individual_sign_up.*

class IndividualSignUpFragment : Fragment(), Result {

    // Set in onAttach; the null-safe calls elsewhere let clicks and callbacks skip the activity
    // when it is not set.
    private var authActivity: AuthActivity? = null

    // Set in setLabelsText during onViewCreated, before any click handler that uses it can run.
    private lateinit var helper: TranslationsHelper

    // 1 is name and email, 2 is phone, 3 is passwords, and 4 comes after sign-up succeeded, when
    // the button resends the verification email.
    private var currentStep: Int = 1

    // These request codes are passed to AuthServices and come back to onSuccess and onFailure to
    // route each result.
    private val signUpRc: Int = 1
    private val checkEmailAvailabilityRc: Int = 2
    private val resendVerificationEmailRc: Int = 200

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_individual_sign_up, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be an AuthActivity; any other host makes this cast throw
        // ClassCastException.
        authActivity = context as AuthActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        setLabelsText()
    }

    private fun setListeners() {
        parentView.setOnClickListener {
            authActivity?.let { hideKeyboard(it) }
        }

        // Steps 3 and 4 start network calls and return early; steps 1 and 2 are handled after the
        // transition begins.
        proceedBtn.setOnClickListener {
            // Password step: submit the sign up
            if (currentStep == 3) {
                // Validate fields
                if (!fieldsNotEmpty(passwordEt, confirmPasswordEt)) return@setOnClickListener
                // Check if password is of correct length
                if (passwordEt.text.length < 8) {
                    passwordEt.error = helper.getTranslation("password_length")
                    return@setOnClickListener
                }
                // Check if passwords match
                if (passwordEt.text.toString() != confirmPasswordEt.text.toString()) {
                    confirmPasswordEt.error = helper.getTranslation("passwords_mismatch")
                    return@setOnClickListener
                }
                // Display loading view
                authActivity?.showLoadingView()
                // Initiate service call
                AuthServices(signUpRc, this).userSignUp(createRequestParams())
                return@setOnClickListener
            } else if (currentStep == 4) { // Resend email verification
                // Display loading view
                authActivity?.showLoadingView()
                // Initiate service call
                AuthServices(resendVerificationEmailRc, this).resendVerificationEmail(emailEt.text.toString())
                return@setOnClickListener
            }

            // Animates the visibility changes made below inside parentView.
            TransitionManager.beginDelayedTransition(parentView)

            when (currentStep) {
                1 -> {
                    // Validate fields
                    if (!fieldsNotEmpty(nameEt, emailEt)) return@setOnClickListener
                    // Validate if email is correct
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailEt.text).matches()) {
                        emailEt.error = helper.getTranslation("not_a_valid_email.")
                        return@setOnClickListener
                    }
                    // Display loading view
                    authActivity?.showLoadingView()
                    // Check if email address is available
                    AuthServices(checkEmailAvailabilityRc, this).checkEmailAvailability(emailEt.text.toString())
                    return@setOnClickListener
                }
                2 -> {
                    // Validate fields
                    if (!fieldsNotEmpty(phoneNumberEt)) return@setOnClickListener
                    // Accepts exactly nine characters; the area code is added separately in
                    // createRequestParams.
                    if (phoneNumberEt.text.length != 9) {
                        phoneNumberEt.error = "Must be at least 9 digits"
                        return@setOnClickListener
                    }
                    step1Form.visibility = View.GONE
                    step2Form.visibility = View.GONE
                    step3Form.visibility = View.VISIBLE
                }
            }

            // Post-increment: the indicator is drawn with the finished step (2 here), and then
            // currentStep becomes 3.
            updateProgressIndicator(currentStep++)
        }

        createAccountTv.setOnClickListener {
            authActivity?.switchToFragment(DealerSignUpFragment())
        }
    }

    // Stops at the first empty field, marks it and focuses it, so only one error shows at a time;
    // with no fields passed it returns true.
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        val helper = TranslationsHelper.getInstance(requireContext())
        fields.forEach {
            if (it.text.isEmpty()) {
                it.error = helper.getTranslation("field_is_required.")
                it.requestFocus()
                return false
            }
        }
        return true
    }

    private fun createRequestParams(): SignUpParams {
        val params = SignUpParams()
        params.ownerName = nameEt.text.toString()
        params.userType = "user"
        params.email = emailEt.text.toString()
        params.socialLogin = "false"
        // The area code label text is put in front of the typed digits to form one mobile number
        // string.
        params.mobileNumber = areaCodeTv.text.toString() + phoneNumberEt.text.toString()
        params.password = passwordEt.text.toString()
        params.passwordConfirmation = passwordEt.text.toString()
        // Null when nothing is stored under that key.
        params.deviceKey = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("fcmTokenPersistenceKey", null)
        return params
    }

    // Marks the indicators before progress as done and the one at progress as current. For
    // example, progress 2 marks step1Iv and step2Iv done, colours both lines and marks step3Iv
    // current. Values above 2 draw nothing, since only three indicators exist.
    private fun updateProgressIndicator(progress: Int) {
        if (progress > 2) return

        val indicatorsArray = arrayOf(step1Iv, step2Iv, step3Iv)
        val linesArray = arrayOf(step1Line, step2Line)
        for (i in 0 until progress) {
            indicatorsArray[i].setImageResource(R.drawable.ic_progress_done)
            // Only two connecting lines exist, so this keeps the index at 0 or 1.
            if (i <= 1) {
                linesArray[i].setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBtnsBlue))
            }
        }
        indicatorsArray[progress].setImageResource(R.drawable.ic_progress_current)
    }

    override fun onSuccess(requestCode: Int, data: String) {
        authActivity?.hideLoadingView()
        when (requestCode) {
            // Hides every form and the progress UI, shows the success message and moves
            // currentStep to 4, so the next click resends the email.
            signUpRc -> {
                step1Form.visibility = View.GONE
                step2Form.visibility = View.GONE
                step3Form.visibility = View.GONE
                topContainer.visibility = View.GONE
                progressContainer.visibility = View.GONE

                successMessageContainer.visibility = View.VISIBLE
                proceedBtn.text = TranslationsHelper.getInstance(requireContext()).getTranslation("resend_verification_email")
                currentStep++
            }
            checkEmailAvailabilityRc -> {
                step1Form.visibility = View.GONE
                step2Form.visibility = View.VISIBLE
                // Called with 1, then currentStep becomes 2: step1Iv is shown done and step2Iv
                // current.
                updateProgressIndicator(currentStep++)
            }
            resendVerificationEmailRc -> {
                authActivity?.let { showMessageDialog(it, data) }
            }
        }
    }

    override fun onFailure(requestCode: Int, reason: String) {
        authActivity?.hideLoadingView()

        // Errors from the email availability check show inline on the email field; sign-up and
        // resend failures use a dialog.
        if (requestCode == checkEmailAvailabilityRc) {
            emailEt.error = reason
        } else {
            authActivity?.let { showMessageDialog(it, reason) }
        }
    }

    // Also assigns the shared helper used for the click handler's validation messages.
    private fun setLabelsText() {
        helper = TranslationsHelper.getInstance(requireContext())

        subTitleTv.text = helper.getTranslation("new_user_account")

        nameEt.hint = helper.getTranslation("name")
        emailEt.hint = helper.getTranslation("email")
        passwordEt.hint = helper.getTranslation("password")
        confirmPasswordEt.hint = helper.getTranslation("confirm_password")

        labelSuccessMessage.text = helper.getTranslation("sign_up_customer_header")
        labelSuccessSubMessage.text = helper.getTranslation("sign_up_customer_text")

        proceedBtn.text = helper.getTranslation("proceed")

        labelNotRegistered.text = helper.getTranslation("are_you_showroom_owner")
        createAccountTv.text = helper.getTranslation("create_dealer_account")
    }
}
