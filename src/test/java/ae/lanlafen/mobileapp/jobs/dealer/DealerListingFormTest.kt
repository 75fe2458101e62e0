/*
 * Runs the dealer's add-listing and edit-listing screens end to end under Robolectric against the
 * Backend server, using the helpers of DealerTest. Each test logs in, waits for the home list to
 * bind, opens a form by clicking, answers each picker or dialog the form starts, and saves. The
 * upload work runs on the calling thread, so the test then polls the server state until the images
 * arrive. It asserts the saved fields as ids and the image file names in server order. Since
 * `pick` answers whatever screen was started last, every picker click must come directly before
 * its `pick`.
 */
package ae.lanlafen.mobileapp.jobs.dealer

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.InnerImagesRvAdapter
import ae.lanlafen.mobileapp.helpers.ImagesUpdatedEvent
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.ui.AddInventoryActivity
import ae.lanlafen.mobileapp.ui.EditInventoryActivity
import ae.lanlafen.mobileapp.ui.MakersActivity
import ae.lanlafen.mobileapp.ui.ModelsActivity
import ae.lanlafen.mobileapp.ui.OptionsActivity
import android.content.ClipData
import android.view.DragEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 2 and 3 of the dealer: adding a listing and editing one, images uploaded by the workers. */
class DealerListingFormTest : DealerTest() {
    /**
     * Clicks each view id in the order given; an id that is not on the screen fails the test with
     * a null pointer.
     */
    private fun click(screen: android.app.Activity, vararg ids: Int) = ids.forEach { screen.findViewById<View>(it).performClick() }

    /** The names the listing's images were picked under, in the order the server holds them. */
    private fun imageNames(id: String) = state.car(id)!!.images.map { it.file.substringAfter('-') }

    /** Drops inner image [from] of the edit screen on [target], as a drag from the images list ends. */
    private fun drop(edit: EditInventoryActivity, from: Int, target: View) {
        // The image object at position `from` in the adapter's list becomes the drag's local
        // state, and the position itself goes into the clip as text, for example "5" for from = 5.
        val image = (edit.findViewById<RecyclerView>(R.id.innerImagesRv).adapter as InnerImagesRvAdapter).images[from]
        val event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(image)
            .setClipData(ClipData.newPlainText("TAG", from.toString())).build()
        // What the window's drag dispatch ends in for the view under the finger.
        View::class.java.getDeclaredMethod("callDragEventHandler", DragEvent::class.java).apply { isAccessible = true }.invoke(target, event)
        // Runs the main-looper work the drop handler posted, so the next read sees the reordered
        // lists.
        idle()
    }

    @Test
    fun addingAListingSendsEveryFieldAndUploadsItsImagesInTheBackground() {
        val home = home("dealer1@example.com", "dealer123")
        // Rows bind only after the inventory call answers, so a non-empty id list means the home
        // screen has loaded.
        waitFor("inventory") { ids(home).isNotEmpty() }
        // `pictures` writes cover1.png and inner1.png to inner5.png; these names come back from
        // `imageNames` once the upload is done.
        val cover = pictures(1, "cover")
        val inner = pictures(5, "inner")
        click(home, R.id.addNewTab)
        forResult(home, AddInventoryActivity::class.java) { add ->
            waitFor("car settings") { add.findViewById<View>(R.id.loadingView).visibility == View.GONE }
            click(add, R.id.labelLibraryCoverImage)
            pick(add, cover)
            click(add, R.id.labelLibraryInnerImages)
            pick(add, inner)
            click(add, R.id.makerContainer)
            forResult(add, MakersActivity::class.java) {
                row(it.findViewById(R.id.allBrandsRv), R.id.titleTv, "Aurex").performClick()
                click(it, R.id.doneBtn)
            }
            // The models screen is started without another click, straight after the maker is
            // chosen.
            forResult(add, ModelsActivity::class.java) {
                row(it.findViewById(R.id.modelsRv), R.id.nameTv, "Stratos").performClick()
                click(it, R.id.doneBtn)
            }
            // The model picker opens again on the chosen maker and model.
            click(add, R.id.modelContainer)
            // Reads the request the model picker was just started with, without answering it.
            val again = shadowOf(add).nextStartedActivityForResult.intent.getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
            // Maker "Aurex" with model "Stratos" is sent as make 1 with the single model 101.
            assertEquals(listOf(1 to listOf(101)), again.maker.map { it.make to it.models })
            click(add, R.id.yearContainer)
            ShadowDialog.getLatestDialog().apply {
                findViewById<NumberPicker>(R.id.yearPicker).value = 2022
                findViewById<Button>(R.id.doneBtn).performClick()
            }
            add.findViewById<EditText>(R.id.priceEt).setText("120000")
            add.findViewById<EditText>(R.id.mileageEt).setText("30000")
            add.findViewById<EditText>(R.id.moreInfoEt).setText("Like new.")
            // Each container opens a new options dialog, and `choose` taps the text in the last
            // fragment, so the click must come before the choice.
            for ((container, option) in listOf(R.id.cylinderContainer to "6", R.id.transmissionContainer to "Automatic",
                R.id.typeContainer to "SUV", R.id.doorsContainer to "5", R.id.colorContainer to "Black",
                R.id.fuelContainer to "Diesel", R.id.subAdminContainer to "Sara Nasser")) {
                click(add, container)
                choose(add, option)
            }
            click(add, R.id.featuresContainer)
            forResult(add, OptionsActivity::class.java) {
                for (tag in listOf("Sunroof", "Navigation")) row(it.findViewById(R.id.optionsRv), R.id.nameTv, tag).performClick()
                click(it, R.id.doneBtn)
            }
            click(add, R.id.addBtn)
            // One cover plus five inner images gives 6, and the new listing is the tenth car on
            // the server.
            waitFor("images uploaded") { state.cars.size == 10 && state.car("10")!!.images.size == 6 }
        }
        val car = state.car("10")!!
        // Choices are saved as ids, not labels: "SUV" is stored as type "2" and "Black" as color
        // "2", while typed fields keep their text.
        assertEquals(listOf("1", "101", "2022", "6", "Automatic", "2", "5", "2", "Diesel", "120000", "30000", "Like new."),
            listOf(car.make, car.model, car.year, car.cylinders, car.transmission, car.type, car.doors, car.color,
                car.fuel, car.price, car.mileage, car.description))
        // The two ticked features, Sunroof and Navigation, are stored as tag ids "1" and "3".
        assertEquals(listOf("1", "3"), car.tags)
        assertEquals(3, car.user)
        // The cover comes first, then the inner images in the order they were picked. The server's
        // name prefix is cut at the first '-'.
        assertEquals(listOf("cover1.png", "inner1.png", "inner2.png", "inner3.png", "inner4.png", "inner5.png"), imageNames("10"))
        // The inner images went up compressed.
        assertFalse(state.uploads[car.images[1].file]!!.bytes.contentEquals(File(inner[0]).readBytes()))
        // The home list is persisted as JSON in the default preferences. Its first entry must be
        // listing 10 with all 6 images.
        waitFor("the new listing first, with its images") {
            PreferenceManager.getDefaultSharedPreferences(app).getString("dealerHomeActiveDataPersistenceKey", null)
                ?.let { Gson().fromJson(it, Array<Listing>::class.java).first() }?.let { it.id == 10 && it.images!!.size == 6 } == true
        }
    }

    @Test
    fun editingAListingSavesItsFieldsAndItsImagesInTheirNewOrder() {
        val home = home("dealer1@example.com", "dealer123")
        waitFor("inventory") { ids(home).isNotEmpty() }
        var updates = 0
        // Counts each ImagesUpdatedEvent posted while the edit runs; the test expects exactly one
        // after a single save.
        val subscriber = object { @Subscribe fun on(event: ImagesUpdatedEvent) { updates++ } }
        EventBus.getDefault().register(subscriber)
        row(home.findViewById(R.id.listingsRv), R.id.inventryID, "ID: 1").findViewById<View>(R.id.editTv).performClick()
        forResult(home, EditInventoryActivity::class.java) { edit ->
            waitFor("listing shown") { edit.findViewById<EditText>(R.id.priceEt).text.toString() == "85000" }
            edit.findViewById<EditText>(R.id.priceEt).setText("80000")
            val images = edit.findViewById<RecyclerView>(R.id.innerImagesRv)
            // Listing 1 starts with a single inner row, which is removed here.
            rows(images) { it }.single().findViewById<View>(R.id.removeIv).performClick()
            // The row goes once the app has the stand-in's answer, not when the stand-in has dropped the image.
            waitFor("image removed") { imageNames("1") == listOf("car3.png") && (images.adapter as InnerImagesRvAdapter).images.isEmpty() }
            click(edit, R.id.labelLibraryInnerImages)
            pick(edit, pictures(5, "new"))
            click(edit, R.id.labelLibraryCoverImage)
            pick(edit, pictures(1, "front"))
            // The old cover went last; it swaps with the first image, then the second becomes the cover.
            drop(edit, 5, rows(images) { it }[0])
            drop(edit, 1, edit.findViewById(R.id.coverImageContainer1))
            click(edit, R.id.saveBtn)
            // Seven names means the cover plus six inner images, all saved.
            waitFor("images sorted") { imageNames("1").size == 7 }
        }
        EventBus.getDefault().unregister(subscriber)
        assertEquals(1, updates)
        // Traced: the first drop swaps positions 5 and 0, giving car3, new2, new3, new4, new5,
        // new1. The second drop makes new2 the cover and puts front1 in its slot at position 1, so
        // the server holds new2 first, then car3, front1, new3, new4, new5, new1.
        assertEquals(listOf("new2.png", "car3.png", "front1.png", "new3.png", "new4.png", "new5.png", "new1.png"), imageNames("1"))
        val car = state.car("1")!!
        // Only the price changed from the listing's earlier data; the other fields are read back
        // as they were.
        assertEquals(listOf("80000", "1", "101", "2021", "4", "Automatic", "1", "4", "1", "Petrol", "requested"),
            listOf(car.price, car.make, car.model, car.year, car.cylinders, car.transmission, car.type, car.doors,
                car.color, car.fuel, car.status))
        assertEquals(listOf("1", "3"), car.tags)
    }

    @Test
    fun aListingWithoutImagesGetsACoverAndImagesOnEdit() {
        // Empties car 2's images on the server before the home screen loads, so the edit form
        // opens with neither a cover nor inner images.
        state.car("2")!!.images.clear()
        val home = home("dealer1@example.com", "dealer123")
        waitFor("inventory") { ids(home).isNotEmpty() }
        row(home.findViewById(R.id.listingsRv), R.id.inventryID, "ID: 2").findViewById<View>(R.id.editTv).performClick()
        forResult(home, EditInventoryActivity::class.java) { edit ->
            waitFor("listing shown") { edit.findViewById<EditText>(R.id.priceEt).text.toString() == "142000" }
            click(edit, R.id.labelLibraryCoverImage)
            pick(edit, pictures(1, "front"))
            click(edit, R.id.labelLibraryInnerImages)
            pick(edit, pictures(5, "side"))
            click(edit, R.id.saveBtn)
            waitFor("images uploaded") { imageNames("2").size == 6 }
        }
        assertEquals(listOf("front1.png", "side1.png", "side2.png", "side3.png", "side4.png", "side5.png"), imageNames("2"))
    }

    @Test
    fun aNewMakerNeedsItsModelAgainAndTheFeaturesPickerShowsTheChosenOnes() {
        val home = home("dealer1@example.com", "dealer123")
        waitFor("inventory") { ids(home).isNotEmpty() }
        // Opens the features picker and reads the options it was started with, without answering
        // it, to see what the form has preselected.
        fun features(screen: android.app.Activity): List<String?> {
            click(screen, R.id.featuresContainer)
            return shadowOf(screen).nextStartedActivityForResult.intent
                .getParcelableArrayListExtra<Filters.IdValuePair>("existingDataPassKey")!!.map { it.value }
        }
        /** Picks [make] and then [model], or leaves the models without one. */
        fun maker(screen: android.app.Activity, make: String, model: String?) {
            click(screen, R.id.makerContainer)
            forResult(screen, MakersActivity::class.java) {
                row(it.findViewById(R.id.allBrandsRv), R.id.titleTv, make).performClick()
                click(it, R.id.doneBtn)
            }
            forResult(screen, ModelsActivity::class.java) {
                model?.let { m -> row(it.findViewById(R.id.modelsRv), R.id.nameTv, m).performClick() }
                // With no model, the back button leaves the models screen without a pick.
                click(it, if (model == null) R.id.backContainer else R.id.doneBtn)
            }
        }
        row(home.findViewById(R.id.listingsRv), R.id.inventryID, "ID: 1").findViewById<View>(R.id.editTv).performClick()
        val edit = follow(home, EditInventoryActivity::class.java)
        waitFor("listing shown") { edit.findViewById<EditText>(R.id.priceEt).text.toString() == "85000" }
        // Listing 1 already carries the Sunroof and Navigation tags, and the picker receives them
        // in that order.
        assertEquals(listOf("Sunroof", "Navigation"), features(edit))
        click(edit, R.id.labelLibraryInnerImages)
        // Answers the inner-images picker opened just above, before the maker screens start, since
        // `pick` consumes the last started screen.
        pick(edit, pictures(5))
        // Another maker, and its models left without a pick: the listing is not saved with the old model.
        maker(edit, "Borlan", null)
        click(edit, R.id.saveBtn)
        settle()
        // Make and model both stay 1 and 101 after the save, not just the model.
        assertEquals(listOf("1", "101"), state.car("1")!!.let { listOf(it.make, it.model) })

        click(home, R.id.addNewTab)
        val add = follow(home, AddInventoryActivity::class.java)
        waitFor("car settings") { add.findViewById<View>(R.id.loadingView).visibility == View.GONE }
        click(add, R.id.featuresContainer)
        forResult(add, OptionsActivity::class.java) {
            for (tag in listOf("Sunroof", "Navigation")) row(it.findViewById(R.id.optionsRv), R.id.nameTv, tag).performClick()
            click(it, R.id.doneBtn)
        }
        // On the add form, features picked once are handed back to the picker when it is opened
        // again.
        assertEquals(listOf("Sunroof", "Navigation"), features(add))
        maker(add, "Aurex", "Stratos")
        maker(add, "Borlan", null)
        // Switching from Aurex with Stratos to Borlan without a model empties the model text.
        assertEquals("", add.findViewById<TextView>(R.id.modelTv).text.toString())
    }
}
