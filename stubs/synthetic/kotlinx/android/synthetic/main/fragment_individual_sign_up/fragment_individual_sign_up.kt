// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// fragment_individual_sign_up: each property looks its view up by id on a fragment's view inflated from that layout.
package kotlinx.android.synthetic.main.fragment_individual_sign_up

import ae.lanlafen.mobileapp.R
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Looks up this layout's views inside the fragment's view, calling findViewById on every read;
 * requireView throws IllegalStateException when the fragment has no view, where the Kotlin Android
 * Extensions plugin returns null and caches each found view.
 */
val Fragment.areaCodeTv: TextView get() = requireView().findViewById(R.id.areaCodeTv)
val Fragment.confirmPasswordEt: EditText get() = requireView().findViewById(R.id.confirmPasswordEt)
val Fragment.createAccountTv: TextView get() = requireView().findViewById(R.id.createAccountTv)
val Fragment.emailEt: EditText get() = requireView().findViewById(R.id.emailEt)
val Fragment.labelNotRegistered: TextView get() = requireView().findViewById(R.id.labelNotRegistered)
val Fragment.labelSuccessMessage: TextView get() = requireView().findViewById(R.id.labelSuccessMessage)
val Fragment.labelSuccessSubMessage: TextView get() = requireView().findViewById(R.id.labelSuccessSubMessage)
val Fragment.nameEt: EditText get() = requireView().findViewById(R.id.nameEt)
val Fragment.parentView: LinearLayout get() = requireView().findViewById(R.id.parentView)
val Fragment.passwordEt: EditText get() = requireView().findViewById(R.id.passwordEt)
val Fragment.phoneNumberEt: EditText get() = requireView().findViewById(R.id.phoneNumberEt)
val Fragment.proceedBtn: Button get() = requireView().findViewById(R.id.proceedBtn)
val Fragment.progressContainer: LinearLayout get() = requireView().findViewById(R.id.progressContainer)
val Fragment.step1Form: LinearLayout get() = requireView().findViewById(R.id.step1Form)
val Fragment.step1Iv: ImageView get() = requireView().findViewById(R.id.step1Iv)
val Fragment.step1Line: View get() = requireView().findViewById(R.id.step1Line)
val Fragment.step2Form: LinearLayout get() = requireView().findViewById(R.id.step2Form)
val Fragment.step2Iv: ImageView get() = requireView().findViewById(R.id.step2Iv)
val Fragment.step2Line: View get() = requireView().findViewById(R.id.step2Line)
val Fragment.step3Form: LinearLayout get() = requireView().findViewById(R.id.step3Form)
val Fragment.step3Iv: ImageView get() = requireView().findViewById(R.id.step3Iv)
val Fragment.subTitleTv: TextView get() = requireView().findViewById(R.id.subTitleTv)
val Fragment.successMessageContainer: LinearLayout get() = requireView().findViewById(R.id.successMessageContainer)
val Fragment.topContainer: LinearLayout get() = requireView().findViewById(R.id.topContainer)
