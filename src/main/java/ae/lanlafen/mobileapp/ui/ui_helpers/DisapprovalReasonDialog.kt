/*
 * Shows a modal dialog that asks for a disapproval reason and hands the typed text to the caller's
 * callback. Back just dismisses. Send rejects an empty field by showing a translated error and
 * keeps the dialog open; otherwise it calls the callback and then dismisses.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText

class DisapprovalReasonDialog(context: Context, private val callback: DisapprovalReasonCallback) : Dialog(context) {

    init {
        /* Initialiazing instance */
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The transparent window lets the layout's own background show. setContentView must come
        // before the findViewById calls, which search this layout.
        setContentView(R.layout.dialog_disapproval_reason)
        val helper = TranslationsHelper.getInstance(context)

        /* Getting references from UI */
        val backBtn = findViewById<TextView>(R.id.backBtn)
        backBtn.text = helper.getTranslation("back")
        val sendBtn = findViewById<Button>(R.id.sendBtn)
        sendBtn.text = helper.getTranslation("send")
        val reasonEt = findViewById<TextInputEditText>(R.id.reasonEt)
        reasonEt.hint = helper.getTranslation("rejection_remarks_hint")

        /* Click events */
        backBtn.setOnClickListener {
            dismiss()
        }
        sendBtn.setOnClickListener {
            // Only null or zero-length text is rejected, so a reason made only of spaces passes.
            if (reasonEt.text.isNullOrEmpty()) {
                reasonEt.error = helper.getTranslation("field_is_required.")
                return@setOnClickListener
            }
            // The callback runs before dismiss and gets the text exactly as typed, untrimmed.
            callback.onReasonSubmitted(reasonEt.text.toString())
            dismiss()
        }
    }

    /**
     * The caller implements this to receive the reason. It is called once per accepted Send.
     */
    interface DisapprovalReasonCallback {
        fun onReasonSubmitted(reason: String)
    }
}
