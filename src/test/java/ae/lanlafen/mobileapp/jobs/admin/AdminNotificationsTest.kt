/*
 * Covers the admin's notification screens against the stub backend's notes. These are sending a
 * dealer notification and reading two inboxes, and the log's paging, search and receiver filter.
 * They also include its sort with a from date picked in an English and an Arabic locale, and the
 * inbox's time text and loading row. openLog reaches the log through the admin home and returns
 * the activity with its list. inbox opens the notification list for one user type and returns its
 * titles. Tests add Note objects to backend.state.notes before opening a screen, and read sent
 * values back from the same state.
 */
package ae.lanlafen.mobileapp.jobs.admin

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.NotificationsLogRvAdapter
import ae.lanlafen.mobileapp.adapters.NotificationsRvAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Notification
import ae.lanlafen.mobileapp.ui.NotificationsActivity
import ae.lanlafen.mobileapp.ui.NotificationsLogActivity
import ae.lanlafen.mobileapp.ui.NotificationsLogFiltersActivity
import ae.lanlafen.mobileapp.ui.NotificationsLogSortActivity
import ae.lanlafen.mobileapp.ui.SendNotificationActivity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Note
import java.util.Calendar
import java.util.Locale

/** Sending a notification, and the log of those sent with its receiver filter, sort and dates. */
class AdminNotificationsTest : AdminTest() {
    /**
     * The activity and the list are returned as a pair, so tests can destructure them.
     */
    private fun openLog(): Pair<NotificationsLogActivity, RecyclerView> {
        val home = openAdminHome()
        home.findViewById<View>(R.id.labelNotificationsLog).performClick()
        val log = follow(home, NotificationsLogActivity::class.java)
        return log to log.findViewById(R.id.notificationsRv)
    }

    private fun inbox(userType: String): List<String> {
        // newInstance builds the intent for the given user type.
        val inbox = Robolectric.buildActivity(NotificationsActivity::class.java, NotificationsActivity.newInstance(app, userType)).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.notificationsRv)
        // Rows arrive asynchronously, so the wait is for any row at all.
        waitFor("$userType inbox") { (list.adapter?.itemCount ?: 0) > 0 }
        return list.texts(R.id.titleTv)
    }

    @Test
    fun aNotificationForDealersReachesTheirInboxOnly() {
        val home = openAdminHome()
        home.findViewById<View>(R.id.labelSendNotifications).performClick()
        val send = follow(home, SendNotificationActivity::class.java)
        send.findViewById<View>(R.id.chooseReceiverTv).performClick()
        // Option 2 in the receiver list is Dealers, as the next assertion checks.
        chooseOption(send, 2)
        assertEquals("Dealers", send.findViewById<TextView>(R.id.chooseReceiverTv).text.toString())
        send.findViewById<EditText>(R.id.englishTitleEt).setText("Service day")
        send.findViewById<EditText>(R.id.englishMessageEt).setText("Free checks on Friday")
        send.findViewById<EditText>(R.id.arabicTitleEt).setText("يوم الخدمة")
        send.findViewById<EditText>(R.id.arabicMessageEt).setText("فحص مجاني يوم الجمعة")
        send.findViewById<EditText>(R.id.passwordEt).setText("admin123")
        send.findViewById<View>(R.id.sendBtn).performClick()
        // The form clears after a successful send, which marks the send as done.
        waitFor("sent") { send.findViewById<EditText>(R.id.englishTitleEt).text.isEmpty() }
        assertEquals("dealer", backend.state.notes.last().userType)

        // The dealer inbox shows the new notification above the stub's two. The customer inbox
        // shows only Welcome.
        assertEquals(listOf("Service day", "New listing rules", "Welcome"), inbox("dealer"))
        assertEquals(listOf("Welcome"), inbox("customer"))
    }

    @Test
    fun theLogPagesAndSearches() {
        val now = System.currentTimeMillis()
        // The 33 notes are each a minute older than the last. With the stub's two notes that makes
        // 35: a first page of 30, then 5.
        repeat(33) { backend.state.notes += Note(100 + it, "customer", "Offer $it", "Offer $it", "Deal $it", "Deal $it", time = now - it * 60_000L) }
        val (log, list) = openLog()
        waitFor("first page") { list.adapter?.itemCount == 30 }
        val search = log.findViewById<EditText>(R.id.searchEt)
        search.setText("Welcome")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("search") { list.adapter?.itemCount == 1 }
        log.findViewById<View>(R.id.clearSearchBtn).performClick()
        waitFor("first page again") { list.adapter?.itemCount == 30 }
        list.scrollBy(0, 100_000)
        // Row 30 is the loading row, which has no title view.
        assertNull("the loading row", list.row(30).findViewById<TextView>(R.id.titleTv))
        waitFor("second page") { list.adapter?.itemCount == 35 }
        // Welcome is the oldest note, so it ends the second page.
        assertEquals("Welcome", list.texts(R.id.titleTv).last())
    }

    @Test
    fun theReceiverFilterKeepsThatReceiversNotifications() {
        val (log, list) = openLog()
        // The stub holds two notes.
        waitFor("log") { list.adapter?.itemCount == 2 }
        log.findViewById<View>(R.id.filterBtn).performClick()
        forResult(log, NotificationsLogFiltersActivity::class.java) {
            it.findViewById<View>(R.id.customersContainer).performClick()
            it.findViewById<View>(R.id.doneBtn).performClick()
        }
        waitFor("customers' notifications") { list.texts(R.id.titleTv) == listOf("Welcome") }
        log.findViewById<View>(R.id.filterBtn).performClick()
        forResult(log, NotificationsLogFiltersActivity::class.java) {
            // The filter screen reopens with the previous receiver still checked.
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.customersCheckIv).visibility)
            it.findViewById<View>(R.id.dealersContainer).performClick()
            it.findViewById<View>(R.id.doneBtn).performClick()
        }
        waitFor("dealers' notifications") { list.texts(R.id.titleTv) == listOf("New listing rules", "Welcome") }
    }

    @Test
    fun theSortAndTheDatesAreSent() {
        backend.state.notes += Note(100, "customer", "Today", "Today", "Now", "Now", time = System.currentTimeMillis())
        val (log, list) = openLog()
        // By default the log lists the newest first.
        waitFor("log") { list.texts(R.id.titleTv) == listOf("Today", "New listing rules", "Welcome") }
        log.findViewById<View>(R.id.sortBtn).performClick()
        forResult(log, NotificationsLogSortActivity::class.java) {
            it.findViewById<View>(R.id.oldestContainer).performClick()
            fromYesterday(it)
            it.findViewById<View>(R.id.doneBtn).performClick()
        }
        // The oldest-first order with a from date of yesterday drops Welcome and reverses the
        // other two.
        waitFor("oldest first, from yesterday") { list.texts(R.id.titleTv) == listOf("New listing rules", "Today") }
    }

    /** Picks yesterday as the from date on the sort screen. */
    private fun fromYesterday(sort: NotificationsLogSortActivity) {
        sort.findViewById<View>(R.id.fromDateContainer).performClick()
        // Calendar.MONTH is zero-based, which is the form that DatePickerDialog.updateDate takes.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        // Pressing the positive button confirms the picked date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aDatePickedInArabicIsSentWithLatinDigits() {
        backend.state.notes += Note(100, "customer", "Today", "Today", "Now", "Now", time = System.currentTimeMillis())
        val (log, list) = openLog()
        waitFor("log") { list.texts(R.id.titleTv).size == 3 }
        log.findViewById<View>(R.id.sortBtn).performClick()
        // The default locale is saved so the finally block can restore it for later tests.
        val locale = Locale.getDefault()
        forResult(log, NotificationsLogSortActivity::class.java) {
            // A device in Arabic writes its dates with Arabic-Indic digits.
            Locale.setDefault(Locale("ar"))
            try {
                fromYesterday(it)
                // Char.isDigit also accepts Arabic-Indic digits, so this waits for the date text
                // in either script.
                waitFor("the date shown") { it.findViewById<TextView>(R.id.fromDateTv).text.any(Char::isDigit) }
            } finally { Locale.setDefault(locale) }
            it.findViewById<View>(R.id.doneBtn).performClick()
        }
        // The same from date as the earlier test, with the default newest-first order, must leave
        // Today and then New listing rules.
        waitFor("from yesterday") { list.adapter?.itemCount == 2 && list.texts(R.id.titleTv) == listOf("Today", "New listing rules") }
    }

    @Test
    fun theInboxShowsEachNotificationsOwnTimeAndBothListsTheirLoadingRowLast() {
        // The note is dated 12:30 today, so the inbox should show "Today" with a 12:30 PM time.
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 30) }.timeInMillis
        backend.state.notes += Note(100, "customer", "Lunch offer", "Lunch offer", "Half price", "Half price", time = noon)
        val (_, log) = openLog()
        waitFor("log") { log.adapter?.itemCount == 3 }
        (log.adapter as NotificationsLogRvAdapter).let { pageLoader(log, it::startLoading, it::stopLoading) }
        val inbox = Robolectric.buildActivity(NotificationsActivity::class.java, NotificationsActivity.newInstance(app, "customer")).setup().get()
        val list = inbox.findViewById<RecyclerView>(R.id.notificationsRv)
        waitFor("inbox") { list.adapter?.itemCount == 2 }
        val lunch = list.texts(R.id.titleTv).indexOf("Lunch offer")
        // The index of "Lunch offer" picks the matching date and time texts from their parallel
        // lists.
        assertEquals("Today 12:30 PM", list.texts(R.id.dateTv)[lunch] + " " + list.texts(R.id.timeTv)[lunch])
        (list.adapter as NotificationsRvAdapter).let { pageLoader(list, it::startLoading, it::stopLoading) }

        // A notification without a date, in a row that showed another, shows its own texts only.
        val adapter = NotificationsRvAdapter(arrayListOf(Notification("Lunch offer", "Half price", updatedAt = "2024-05-01 12:30:00"),
            Notification("Welcome", "Hello")), TranslationsHelper.getInstance(app))
        // Binding item 0 and then item 1 to the same holder works as a recycled row. The second
        // bind must clear the first one's date and time to empty text.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0); adapter.bindViewHolder(it, 1) }
        assertEquals(listOf("Welcome", "Hello", "", ""), listOf(R.id.titleTv, R.id.messageTv, R.id.dateTv, R.id.timeTv)
            .map { row.itemView.findViewById<TextView>(it).text.toString() })
    }
}
