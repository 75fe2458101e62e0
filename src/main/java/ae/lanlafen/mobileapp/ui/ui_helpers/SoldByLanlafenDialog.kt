/*
 * A dialog that is also the Result receiver of the request it sends. Each Yes or No tap sends one
 * request carrying that answer. Success closes the dialog, while a failure shows the reason over
 * the activity and leaves the dialog open, so the answer can be sent again.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Asked once a dealer has marked a listing sold: was it sold through the marketplace? The answer
 * is sent for the listing; the dialog closes when the server has it, a failure is shown.
 */
class SoldByLanlafenDialog(private val activity: AppCompatActivity, private val listing: Listing, private val user: User?) :
    Dialog(activity), Result {

    init {
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_sold_by_lanlafen)
        // The button labels come from TranslationsHelper, while the question comes from string
        // resources.
        val helper = TranslationsHelper.getInstance(activity)

        findViewById<TextView>(R.id.questionTv).text = activity.getString(R.string.sold_by_lanlafen_question)
        findViewById<Button>(R.id.yesBtn).apply {
            text = helper.getTranslation("yes")
            setOnClickListener { send(true) }
        }
        findViewById<TextView>(R.id.noBtn).apply {
            text = helper.getTranslation("no")
            setOnClickListener { send(false) }
        }
    }

    private fun send(soldByLanlafen: Boolean) {
        // The listing id is sent as text, and the token is null when no user is given; requestCode
        // 0 is not read back in either callback.
        DealerInventoryServices(0, this).soldByLanlafen(listing.id.toString(), user?.token, soldByLanlafen)
    }

    override fun onSuccess(requestCode: Int, data: String) {
        dismiss()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        activity.showMessageDialog(reason)
    }
}
