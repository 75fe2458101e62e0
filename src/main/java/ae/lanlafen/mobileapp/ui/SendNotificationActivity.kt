/*
 * Provides an admin screen for writing a notification in Arabic and English, choosing a receiver
 * group and sending it with a password. The chooser text view opens OptionsFragment, and
 * onOptionSelected stores the picked receiver type and shows its label. The send button validates
 * the inputs, builds SendNotificationParams and passes them to AdminServices with this activity as
 * the Result callback, then shows a loading view that onSuccess and onFailure hide. setLabels must
 * run before any click or callback, because it initializes helper, which every later translation
 * lookup uses.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.interfaces.OptionSelectListener
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.request_params.SendNotificationParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SendNotificationActivity: AppCompatActivity(), OptionSelectListener, Result {

    private lateinit var helper: TranslationsHelper
    /**
     * Holds the value of the chosen option ("all", "customer" or "dealer"). It is null until the
     * user picks one and again after a successful send, and areInputsOkay refuses to send while it
     * is null.
     */
    private var selectedReceiverType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language is applied before the layout is inflated and before any labels are set from
        // translations.
        setLanguage(this)
        setContentView(R.layout.activity_send_notification)
        setLabels()
        setListeners()
    }

    private fun setListeners() {
        findViewById<TextView>(R.id.chooseReceiverTv).setOnClickListener { view: View? ->
            val options: ArrayList<Filters.IdValuePair> = getReceiverOptions()
            OptionsFragment.newInstance(options, helper.getTranslation("choose_receiver"), null, 0, true).show(supportFragmentManager, null)
        }
        findViewById<Button>(R.id.sendBtn).setOnClickListener { view: View? ->
            if (areInputsOkay()) {
                // If no user is logged in, loggedInUser is null and a null token is passed to
                // sendNotification.
                val loggedInUser = LanlafenDb.getInstance(this).userDao().loggedInUser
                val notificationParams = SendNotificationParams()
                notificationParams.userType = selectedReceiverType
                notificationParams.title = findViewById<EditText>(R.id.englishTitleEt).text.toString()
                notificationParams.message = findViewById<EditText>(R.id.englishMessageEt).text.toString()
                notificationParams.titleAr = findViewById<EditText>(R.id.arabicTitleEt).text.toString()
                notificationParams.messageAr = findViewById<EditText>(R.id.arabicMessageEt).text.toString()
                notificationParams.password = findViewById<EditText>(R.id.passwordEt).text.toString()
                val adminServices = AdminServices(requestCode = 0, callback = this)
                adminServices.sendNotification(loggedInUser?.token, notificationParams)
                // The loading view stays visible until onSuccess or onFailure hides it.
                findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            }
        }
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { view: View? ->
            onBackPressed()
        }
    }

    private fun areInputsOkay(): Boolean {
        // The fields are checked in this order and the check stops at the first empty one. For
        // example, with the English title empty and no receiver chosen, only the English title
        // shows an error, because the receiver check runs only after every field is filled.
        val canSend = fieldsNotEmpty(findViewById<EditText>(R.id.arabicTitleEt),
                findViewById<EditText>(R.id.arabicMessageEt),
                findViewById<EditText>(R.id.englishTitleEt),
                findViewById<EditText>(R.id.englishMessageEt),
                findViewById<EditText>(R.id.passwordEt))
        if (!canSend) {
            return false
        }
        if (selectedReceiverType == null) {
            findViewById<TextView>(R.id.chooseReceiverTv).hint = helper.getTranslation("field_is_required.")
            findViewById<TextView>(R.id.chooseReceiverTv).setHintTextColor(Color.RED)
            // Asks the chooser's parent to treat the chooser as its focused child, so that a
            // scrolling parent can bring the unanswered chooser into view.
            findViewById<TextView>(R.id.chooseReceiverTv).parent.requestChildFocus(
                    findViewById<TextView>(R.id.chooseReceiverTv),
                    findViewById<TextView>(R.id.chooseReceiverTv))
            return false
        }
        return true
    }

    private fun fieldsNotEmpty(vararg editTexts: EditText): Boolean {
        for (et in editTexts) {
            // Only a zero-length field counts as empty, so a field that contains only spaces
            // passes.
            if (et.text.isEmpty()) {
                et.error = helper.getTranslation("field_is_required.")
                et.requestFocus()
                return false
            }
        }
        return true
    }

    private fun getReceiverOptions(): ArrayList<Filters.IdValuePair> {
        val list = arrayListOf<Filters.IdValuePair>()
        // Each option has an id, a value that becomes selectedReceiverType, and an English label
        // together with a translated label.
        list.add(Filters.IdValuePair("0", "all", Filters.ValueLang("All", helper.getTranslation("all"))))
        list.add(Filters.IdValuePair("1", "customer", Filters.ValueLang("Customers", helper.getTranslation("customers"))))
        list.add(Filters.IdValuePair("2", "dealer", Filters.ValueLang("Dealers", helper.getTranslation("dealers"))))
        return list
    }

    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        // Only the first option in the list is used: its value becomes the receiver type and its
        // label, resolved through helper, is shown in the chooser.
        val item = options[0]
        selectedReceiverType = item.value
        findViewById<TextView>(R.id.chooseReceiverTv).text = item.valueLang?.getValue(helper)
    }

    /**
     * After a successful send, the server's message is shown and the receiver and all five fields
     * are cleared, so the next notification starts from a blank form.
     */
    override fun onSuccess(requestCode: Int, data: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, data)
        findViewById<TextView>(R.id.chooseReceiverTv).text = ""
        selectedReceiverType = null
        findViewById<EditText>(R.id.arabicTitleEt).setText("")
        findViewById<EditText>(R.id.arabicMessageEt).setText("")
        findViewById<EditText>(R.id.englishTitleEt).setText("")
        findViewById<EditText>(R.id.englishMessageEt).setText("")
        findViewById<EditText>(R.id.passwordEt).setText("")
    }

    /**
     * The inputs are kept on failure so the user can correct them and send again.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the default closing animation with the hold and exit_activity animations.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        // Hides the done button, because this screen sends through sendBtn.
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("send_notification")
        findViewById<TextView>(R.id.chooseReceiverTv).hint = helper.getTranslation("choose_receiver")
        findViewById<TextView>(R.id.labelArabic).text = helper.getTranslation("arabic")
        findViewById<EditText>(R.id.arabicTitleEt).hint = helper.getTranslation("title")
        findViewById<EditText>(R.id.arabicMessageEt).hint = helper.getTranslation("message")
        findViewById<TextView>(R.id.labelEnglish).text = helper.getTranslation("English")
        findViewById<EditText>(R.id.englishTitleEt).hint = helper.getTranslation("title")
        findViewById<EditText>(R.id.englishMessageEt).hint = helper.getTranslation("message")
        findViewById<EditText>(R.id.passwordEt).hint = helper.getTranslation("password")
        findViewById<Button>(R.id.sendBtn).text = helper.getTranslation("send")
    }
}
