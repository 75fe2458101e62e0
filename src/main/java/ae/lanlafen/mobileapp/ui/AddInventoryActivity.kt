/*
 * Screen for creating a vehicle inventory listing. On start it loads filter options and sub-dealer
 * users, then collects field values through option pickers, child activities and text inputs, and
 * gathers a cover image plus inner images from the camera or library. Picker results land in
 * onOptionSelected or onActivityResult, which write into selectedParams, params and the shown
 * labels. Image results arrive in onImageAvailable and fill coverImage and innerImages, and
 * dragging an inner image onto the cover container swaps it with the current cover. On add,
 * areInputsOkay gates a listing request; when that succeeds the images go to a WorkManager upload
 * job and the screen closes.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.InnerImagesRvAdapter
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.helpers.ImagesUploadService
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToInts
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToValueStrings
import ae.lanlafen.mobileapp.helpers.convertIntsToIdValuePair
import ae.lanlafen.mobileapp.helpers.convertStringsToIdValuePair
import ae.lanlafen.mobileapp.helpers.getArrayListFromString
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.hasStoragePermission
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.requestStoragePermission
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.toIdValuePair
import ae.lanlafen.mobileapp.interfaces.OptionSelectListener
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.AddEditListingParams
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices
import ae.lanlafen.mobileapp.services.dealer.users.SubDealersServices
import ae.lanlafen.mobileapp.services.home.HomeServices
import ae.lanlafen.mobileapp.ui.ui_helpers.ImageHelper
import ae.lanlafen.mobileapp.ui.ui_helpers.YearPickerDialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.zelory.compressor.Compressor

import java.io.File

/**
 * One instance receives network results (Result), image picks, option picks and inner-image drag
 * callbacks, and tells them apart by request code.
 */
class AddInventoryActivity : AppCompatActivity(), ImageHelper.ImageCallback, Result,
    OptionSelectListener, InnerImagesRvAdapter.DragImages {
    /**
     * Request codes passed to the service classes; onSuccess and onFailure tell the replies apart
     * by them.
     */
    private val getFiltersRc = 100
    private val getSubAdminsRc = 200
    private val addListingRc = 103

    /**
     * Request codes handed to OptionsFragment and echoed back to onOptionSelected. Some share
     * values with the permission codes below, but those travel through onRequestPermissionsResult,
     * so the overlap does not mix them.
     */
    private val cylindersRc = 1
    private val transmissionRc = 2
    private val typeRc = 3
    private val doorsRc = 4
    private val colorRc = 5
    private val fuelRc = 6
    /**
     * modelRc stays below 100 while makerRc and featuresRc are 100 or more; onActivityResult picks
     * its branch by that boundary.
     */
    private val modelRc = 7
    private val makerRc = 108
    private val subAdminRc = 109
    private val featuresRc = 110

    /**
     * Request codes for storage permission requests, matched again in onRequestPermissionsResult
     * to resume the pending camera or library action.
     */
    private val libraryCoverImageRc = 1
    private var cameraCoverImageRc = 0
    private val cameraInnerImagesRc = 2
    private val libraryInnerImagesRc = 3
    /**
     * Set just before an image intent is dispatched and read in onImageAvailable to decide whether
     * the picked images replace the cover or join the inner list.
     */
    private var calledForCoverImage = true
    private lateinit var imageHelper: ImageHelper
    /**
     * Replaced by the server's reply after a successful add; its id is passed to the upload job.
     */
    private var listing = Listing()
    /**
     * Inner images shown in the horizontal list; the adapter is given this same list, so changes
     * here appear after a notify or a new adapter.
     */
    private val innerImages = ArrayList<Listing.Image>()
    private lateinit var helper: TranslationsHelper
    /**
     * Assigned only when the filters request succeeds; the pickers in setListeners read it, so
     * they need that reply first.
     */
    private lateinit var filters: Filters
    /**
     * Carries the chosen maker and model ids to MakersActivity and ModelsActivity.
     */
    private var params = HomeApiParams()
    /**
     * Collects the form values; getListingParams fills the remaining fields and returns this same
     * object for the add request.
     */
    private var selectedParams = AddEditListingParams()
    private var selectedMaker: Filters.Make? = null
    /**
     * selectedType and selectedColor keep the chosen option values so their pickers can show the
     * current choice again; the ids go into selectedParams.
     */
    private var selectedType = ""
    private var selectedColor = ""
    /**
     * Chosen feature values joined into one string; the features picker splits it back on ", " and
     * getListingParams turns it into a list.
     */
    private var selectedFeatures = ""
    private var user: User? = null
    /**
     * Path or URL of the cover image; null until one is chosen, and areInputsOkay rejects the form
     * while it is null.
     */
    private var coverImage: String? = null
    private var subAdmins = ArrayList<User>()
    private var selectedSubAdmin: Filters.IdValuePair? = null

    /**
     * The current cover as an image model, so it can be put back into innerImages when another
     * image takes its place.
     */
    private var imageChange: Listing.Image? = null
    /**
     * The inner image displaced by the last drop onto the cover.
     */
    private var replacedInnerImage: Listing.Image? = null
    /**
     * setLanguage runs before setContentView so the layout inflates in the chosen language, and
     * setLabels must run before setListeners and any callback because it assigns helper. Both
     * requests reply later through onSuccess or onFailure with their request codes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_add_inventory)
        setLabels()

        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        HomeServices(getFiltersRc, this).getFilters()

        val subDealerService = SubDealersServices(getSubAdminsRc, this)
        subDealerService.getUsers(user?.token)

        imageHelper = ImageHelper(this, this)
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        setListeners()
        initDragContainer()
    }

    /**
     * Makes the cover container a drop target: its background turns to a transparent shade while a
     * drag is over it and back to white when the drag ends.
     */
    private fun initDragContainer() {
        findViewById<ConstraintLayout>(R.id.coverImageContainer1)
            .setOnDragListener { v, event ->
                when (event.action) {
                    DragEvent.ACTION_DRAG_ENTERED -> {
                        findViewById<ConstraintLayout>(R.id.coverImageContainer1)
                            .setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_back))
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        findViewById<ConstraintLayout>(R.id.coverImageContainer1)
                            .setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
                    }
                    DragEvent.ACTION_DROP -> {
                        // The dropped inner image becomes the cover; the previous cover takes its slot
                        try {
                            // Example: inner [A, B, C] with cover X; dropping B with clip text "1"
                            // writes X into slot 1, giving [A, X, C], and B becomes the cover.
                            // With no current cover the list stays [A, B, C] here and the loop
                            // below removes B, leaving [A, C].
                            if (imageChange != null) {
                                // The first clip item's text is parsed as the index into
                                // innerImages; a non-numeric or out-of-range value throws and is
                                // caught below before anything changes.
                                val idx =
                                    event.clipData.getItemAt(0).text.toString().toInt()
                                fixImageOnThatIndex(idx, imageChange!!)
                            }

                            // localState must be the dragged Listing.Image; any other type fails
                            // the cast and the catch absorbs it.
                            var dropedImage = event.localState as Listing.Image
                            imageChange = dropedImage

                            coverImage = imageChange!!.image.toString()
                            Glide.with(this).load(coverImage)
                                .into(findViewById<ImageView>(R.id.coverImageIv))

                            // Removes the new cover from the inner list if it is still there;
                            // breaking right after the removal keeps the iterator from running on
                            // the changed list.
                            val innerImgItr = innerImages.iterator()
                            while (innerImgItr.hasNext()) {
                                val innerImg = innerImgItr.next()
                                if (innerImg.image.equals(coverImage)) {
                                    innerImages.remove(imageChange!!)
                                    break
                                }
                            }

                            // If no adapter has been set yet, the !! throws and the catch absorbs
                            // it.
                            findViewById<RecyclerView>(R.id.innerImagesRv).adapter!!
                                .notifyDataSetChanged()
                        } catch (e: Exception) {
                            Log.i("IMAGE LOAD", "IMAGE ERROR" + e)
                        }
                    }
                }
                // Returning true for every event keeps the container receiving the rest of the
                // drag, including the drop.
                true
            }
    }

    /**
     * Puts the current cover into slot idx and records the image that was there; idx must lie
     * within innerImages or the access throws.
     */
    private fun fixImageOnThatIndex(idx: Int, changeCoverWith: Listing.Image) {
        replacedInnerImage = innerImages[idx]
        innerImages[idx] = changeCoverWith
    }

    /**
     * Wires every control on the form. Each option picker gets its list from filters and the
     * current choice, parsed back from the stored string, so reopening it shows what was picked.
     */
    private fun setListeners() {
        findViewById<ConstraintLayout>(R.id.makerContainer).setOnClickListener {
            moveToForResult(
                this,
                MakersActivity.newInstance(this, filters.make, true, params),
                makerRc
            )
        }
        findViewById<ConstraintLayout>(R.id.modelContainer).setOnClickListener {
            selectModel()
        }
        // The year picker writes straight into yearTv; getListingParams later reads the year from
        // that text.
        findViewById<ConstraintLayout>(R.id.yearContainer).setOnClickListener {
            YearPickerDialog(
                this,
                object : YearPickerDialog.YearPickerCallback {
                    override fun onYearSelected(year: String) {
                        findViewById<TextView>(R.id.yearTv).text = year
                    }
                }).show()
        }
        findViewById<ConstraintLayout>(R.id.mileageContainer).setOnClickListener {
            findViewById<EditText>(R.id.mileageEt).requestFocus()
        }
        findViewById<ConstraintLayout>(R.id.cylinderContainer).setOnClickListener {
            OptionsFragment.newInstance(
                convertIntsToIdValuePair(filters.cylinder),
                helper.getTranslation("cylinders"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.cylinders ?: "")),
                cylindersRc
            ).show(supportFragmentManager, null)
        }
        findViewById<ConstraintLayout>(R.id.transmissionContainer).setOnClickListener {
            OptionsFragment.newInstance(
                filters.transmission,
                helper.getTranslation("transmission"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.transmission ?: "")),
                transmissionRc
            ).show(supportFragmentManager, null)
        }
        findViewById<ConstraintLayout>(R.id.typeContainer).setOnClickListener {
            OptionsFragment.newInstance(
                filters.type,
                helper.getTranslation("type"),
                convertStringsToIdValuePair(getArrayListFromString(selectedType)),
                typeRc
            ).show(supportFragmentManager, null)
        }
        findViewById<ConstraintLayout>(R.id.doorsContainer).setOnClickListener {
            OptionsFragment.newInstance(
                convertIntsToIdValuePair(filters.doors),
                helper.getTranslation("doors"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.doors ?: "")),
                doorsRc
            ).show(supportFragmentManager, null)
        }
        findViewById<ConstraintLayout>(R.id.colorContainer).setOnClickListener {
            OptionsFragment.newInstance(
                filters.color,
                helper.getTranslation("color"),
                convertStringsToIdValuePair(getArrayListFromString(selectedColor)),
                colorRc
            ).show(supportFragmentManager, null)
        }
        findViewById<ConstraintLayout>(R.id.fuelContainer).setOnClickListener {
            OptionsFragment.newInstance(
                filters.fuel,
                helper.getTranslation("fuel"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.fuel ?: "")),
                fuelRc
            ).show(supportFragmentManager, null)
        }
        findViewById<ConstraintLayout>(R.id.subAdminContainer).setOnClickListener {
            // Sub-dealer users fetched in onCreate; the list is empty until that reply arrives,
            // and the current choice is passed as a one-item list or null.
            OptionsFragment.newInstance(
                toIdValuePair(subAdmins),
                helper.getTranslation("sub_admin"),
                selectedSubAdmin?.let { arrayListOf(it) },
                subAdminRc
            ).show(supportFragmentManager, null)
        }

        // Each image button checks storage permission first; without it the request code records
        // which action to resume in onRequestPermissionsResult.
        findViewById<TextView>(R.id.labelCameraCoverImage).setOnClickListener {
            if (hasStoragePermission(this)) {
                calledForCoverImage = true
                imageHelper.dispatchTakePictureIntent()
            } else {
                requestStoragePermission(this, cameraCoverImageRc)
            }
        }
        findViewById<TextView>(R.id.labelLibraryCoverImage).setOnClickListener {
            if (hasStoragePermission(this)) {
                calledForCoverImage = true
                imageHelper.dispatchPickPictureIntent(false)
            } else {
                requestStoragePermission(this, libraryCoverImageRc)
            }
        }
        findViewById<TextView>(R.id.labelCameraInnerImages).setOnClickListener {
            // The ten-image limit is checked against the count at the moment the button is
            // pressed.
            if (innerImages.size < 10) {
                if (hasStoragePermission(this)) {
                    calledForCoverImage = false
                    imageHelper.dispatchTakePictureIntent()
                } else {
                    requestStoragePermission(this, cameraInnerImagesRc)
                }
            } else {
                showToast(this, "Maximum 10 images allowed!")
            }
        }
        findViewById<TextView>(R.id.labelLibraryInnerImages).setOnClickListener {
            if (innerImages.size < 10) {
                if (hasStoragePermission(this)) {
                    calledForCoverImage = false
                    imageHelper.dispatchPickPictureIntent(true)
                } else {
                    requestStoragePermission(this, libraryInnerImagesRc)
                }
            } else {
                showToast(this, "Maximum 10 images allowed!")
            }
        }
        findViewById<ConstraintLayout>(R.id.featuresContainer).setOnClickListener {
            // A non-empty features label means a choice exists, so the picker opens with
            // selectedFeatures split on ", " as its preselection.
            val hasSelected = findViewById<TextView>(R.id.featuresTv).text.isNotEmpty()
            val intent = if (hasSelected)
                OptionsActivity.newInstance(
                    this, filters.tag,
                    convertStringsToIdValuePair(ArrayList(selectedFeatures.split(", "))), false
                )
            else
                OptionsActivity.newInstance(this, filters.tag, false)
            moveToForResult(this, intent, featuresRc)
        }

        findViewById<Button>(R.id.addBtn).setOnClickListener {
            // The loading view is shown only after validation passes and is hidden again by
            // onSuccess or onFailure.
            if (areInputsOkay()) {
                findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
                // The token is read from the database here, while the upload job later uses the
                // token of the user loaded in onCreate.
                DealerInventoryServices(addListingRc, this)
                    .addListing(
                        LanlafenDb.getInstance(this)
                            .userDao()
                            .getLoggedInUser()?.token, getListingParams()
                    )
            }
        }

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            onBackPressed()
        }

        // The back link is hidden; cancel and the system back both close through onBackPressed.
        findViewById<LinearLayout>(R.id.backContainer).visibility = View.INVISIBLE
    }

    /**
     * Opens the model list for the chosen maker, titled with the maker's value or "Models". With
     * no maker it marks the maker field red and scrolls to it; with a maker that has no models it
     * only shows a toast.
     */
    private fun selectModel() {
        if (selectedMaker != null) {
            if (selectedMaker?.models != null) {
                moveToForResult(
                    this,
                    ModelsActivity.newInstance(
                        this,
                        selectedMaker?.models!!,
                        selectedMaker?.value ?: "Models",
                        true, params
                    ),
                    modelRc
                )
            } else {
                showToast(this, helper.getTranslation("no_models"))
            }
        } else {
            findViewById<TextView>(R.id.makerTv).hint = helper.getTranslation("field_is_required.")
            findViewById<TextView>(R.id.makerTv).setHintTextColor(Color.RED)
            findViewById<TextView>(R.id.makerTv).parent.requestChildFocus(
                findViewById<TextView>(
                    R.id.makerTv
                ),
                findViewById<TextView>(R.id.makerTv)
            )
        }
    }

    /**
     * Parses each reply by its request code; codes not listed are ignored.
     */
    override fun onSuccess(requestCode: Int, data: String) {
        when (requestCode) {
            getFiltersRc -> {
                findViewById<View>(R.id.loadingView).visibility = View.GONE
                filters = Gson().fromJson(data, Filters::class.java)
            }

            getSubAdminsRc -> {
                val type = object : TypeToken<ArrayList<User>>() {}.type
                // Replaces the whole sub-dealer list on each reply.
                subAdmins = Gson().fromJson(data, type)
            }

            addListingRc -> {
                findViewById<View>(R.id.loadingView).visibility = View.GONE
                listing = Gson().fromJson(data, Listing::class.java)
                showToast(this, helper.getTranslation("inventory_uploaded"))

                // Upload job input: token, listing id, cover path, title key and the inner image
                // paths. The cover path is passed as chosen, while inner images go through
                // getImagesFromModel first.
                val request = OneTimeWorkRequest.Builder(ImagesUploadService::class.java)
                val inputData = Data.Builder()
                inputData.putString("tokenPassKey", user?.token)
                inputData.putString("listingUuidPassKey", listing.id.toString())
                inputData.putString("dataPassKey", coverImage)
                inputData.putString("titlePassKey", "inventory_uploaded")
                inputData.putStringArray(
                    "extraDataPassKey", getImagesFromModel().toTypedArray()
                )
                request.setInputData(inputData.build())
                val workRequest = request.build()
                WorkManager.getInstance(applicationContext).enqueue(workRequest)
                // RESULT_OK tells the opening screen a listing was added before this screen
                // closes.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }
        }
    }

    /**
     * Builds the inner image path list for the upload job in list order. Entries starting with
     * "http" pass through unchanged; others are treated as local file paths and compressed to a
     * new file at quality 70 within 1280 by 720, whose path is used instead. Compression runs on
     * the calling thread, once per local image.
     */
    private fun getImagesFromModel(): ArrayList<String> {
        val images = ArrayList<String>()
        for (image in innerImages) {
            if (image.image!!.startsWith("http"))
                images.add(image.image!!)
            else {
                val compressedImage = Compressor(this)
                    .setQuality(70)
                    .setMaxWidth(1280)
                    .setMaxHeight(720)
                    .compressToFile(File(image.image!!))
                images.add(compressedImage.absolutePath)
            }
        }
        return images
    }

    /**
     * Wraps plain paths as image models, with the path as image and empty strings in the other two
     * fields.
     */
    private fun getModelsFromStrings(itemPaths: ArrayList<String>): ArrayList<Listing.Image> {
        val images = ArrayList<Listing.Image>()
        for (itemPath in itemPaths) {
            images.add(Listing.Image("", itemPath, ""))
        }
        return images
    }

    /**
     * Every failed request, whatever its code, hides the loading view and shows the reason in a
     * dialog.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    /**
     * Fills the rest of selectedParams from the form. The title joins the maker's value and the
     * model label, so maker value M and model text X give "M X". The model id is found by matching
     * the label against the maker's models and stays null if none matches. Needs selectedMaker
     * set, which areInputsOkay checks before this runs.
     */
    private fun getListingParams(): AddEditListingParams {
        selectedParams.title =
            "${selectedMaker?.value} ${findViewById<TextView>(R.id.modelTv).text}"
        selectedParams.price = findViewById<EditText>(R.id.priceEt).text.toString()
        selectedParams.year = findViewById<TextView>(R.id.yearTv).text.toString()
        selectedParams.mileage = findViewById<EditText>(R.id.mileageEt).text.toString()
        selectedParams.modelId = getIdValuePairByValue(
            findViewById<TextView>(R.id.modelTv).text.toString(),
            selectedMaker!!.models!!
        )?.id
        selectedParams.phone = "+920000000000"
        selectedParams.description = findViewById<EditText>(R.id.moreInfoEt).text.toString()
        selectedParams.features = getArrayListFromString(selectedFeatures)
        selectedParams.userId = selectedSubAdmin?.id
        return selectedParams
    }

    /**
     * Checks in order and stops at the first failure: at least five inner images, price and
     * mileage filled, a maker chosen, every picker label set, and a cover image. Each failure
     * marks its field or shows a toast.
     */
    private fun areInputsOkay(): Boolean {
        if (innerImages.size < 5) {
            showToast(this, "Please add at least 5 images")
            return false
        }
        if (!fieldsNotEmpty(findViewById(R.id.priceEt), findViewById(R.id.mileageEt)))
            return false

        if (selectedMaker == null) {
            findViewById<TextView>(R.id.makerTv).hint = helper.getTranslation("field_is_required.")
            findViewById<TextView>(R.id.makerTv).setHintTextColor(Color.RED)
            findViewById<TextView>(R.id.makerTv).parent
                .requestChildFocus(
                    findViewById<TextView>(R.id.makerTv), findViewById<TextView>(
                        R.id.makerTv
                    )
                )
            return false
        }

        if (!valuesSet(
                findViewById(R.id.makerTv),
                findViewById(R.id.modelTv),
                findViewById(R.id.yearTv),
                findViewById(R.id.cylindersTv),
                findViewById(R.id.transmissionTv),
                findViewById(R.id.typeTv),
                findViewById(R.id.doorsTv),
                findViewById(R.id.colorTv),
                findViewById(R.id.fuelTv),
            )
        ) return false
        if (coverImage == null) {
            showToast(this, "Please add a cover image")
            return false
        }
        return true
    }

    /**
     * Flags the first empty field with an error and focus; later fields are not checked once one
     * fails.
     */
    private fun fieldsNotEmpty(vararg editTexts: EditText): Boolean {
        for (text in editTexts) {
            if (text.text.isEmpty()) {
                text.error = helper.getTranslation("field_is_required.")
                text.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * Picker labels cannot show an error, so the first empty one gets a red hint and its parent
     * scrolls it into view.
     */
    private fun valuesSet(vararg values: TextView): Boolean {
        for (text in values) {
            if (text.text.isEmpty()) {
                text.hint = helper.getTranslation("field_is_required.")
                text.setHintTextColor(Color.RED)
                text.parent.requestChildFocus(text, text)
                return false
            }
        }
        return true
    }

    /**
     * Empty results are ignored. For the cover only the first image is used: it is shown, the
     * previous cover goes back to the end of innerImages, and the new path becomes both coverImage
     * and imageChange. For inner images all paths are appended. Both cases rebuild the list
     * adapter.
     */
    override fun onImageAvailable(images: ArrayList<String>) {
        if (images.size > 0) {
            if (calledForCoverImage) {
                Glide.with(this).load(images[0]).into(findViewById<ImageView>(R.id.coverImageIv))

                if (imageChange != null) {
                    innerImages.add(imageChange!!)
                }

                coverImage = images[0]
                imageChange = Listing.Image("", images[0], "")

                setInnerImages()
            } else {
                innerImages.addAll(getModelsFromStrings(images))
                setInnerImages()
            }
        }
    }

    /**
     * A new adapter and layout manager are created on each call, over the same innerImages list.
     */
    private fun setInnerImages() {
        findViewById<RecyclerView>(R.id.innerImagesRv).adapter =
            InnerImagesRvAdapter(
                innerImages,
                user,
                null,
                this
            )
        findViewById<RecyclerView>(R.id.innerImagesRv).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Returns the first pair whose value equals the text exactly, or null when none does.
     */
    private fun getIdValuePairByValue(
        value: String,
        idValuePairs: ArrayList<Filters.IdValuePair>
    ): Filters.IdValuePair? {
        for (idValuePair in idValuePairs) {
            if (idValuePair.value == value)
                return idValuePair
        }
        return null
    }

    /**
     * Codes below 100 carry one picked pair; only modelRc is acted on there, storing the maker id
     * with the chosen model id in params and showing the model. Codes of 100 and above handle
     * maker and features. Every result, whatever its code or status, is then passed to
     * imageHelper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode < 100) {
            val idValuePair =
                data.getParcelableExtra<Filters.IdValuePair>("dataPassKey")!!
            if (requestCode == modelRc) {
                val make = HomeApiParams.Make(
                    selectedMaker!!.id!!.toInt(),
                    convertIdValuePairsToInts(arrayListOf(idValuePair))
                )
                params.maker = arrayListOf(make)
                findViewById<TextView>(R.id.modelTv).text = idValuePair.value
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                makerRc -> {
                    // A new maker resets params.maker to that maker with no models, and
                    // selectModel opens the model list right away.
                    selectedMaker = data.getParcelableExtra("dataPassKey")
                    val make = HomeApiParams.Make(
                        selectedMaker!!.id!!.toInt(),
                        ArrayList()
                    )
                    params.maker = arrayListOf(make)
                    findViewById<TextView>(R.id.makerTv).text =
                        selectedMaker?.valueLang?.getValue(helper)
                    // The model of the previous maker is cleared, so a cancelled pick leaves the
                    // model required.
                    findViewById<TextView>(R.id.modelTv).text = ""
                    selectedParams.makeId = selectedMaker?.id
                    selectModel()
                }

                featuresRc -> {
                    // Two strings are built from the same selection: the label uses values
                    // translated through helper, while selectedFeatures keeps the raw values sent
                    // in the request.
                    val selected = data.getParcelableArrayListExtra<Filters.IdValuePair>(
                        "dataPassKey"
                    )!!
                    findViewById<TextView>(R.id.featuresTv).text =
                        getStringFromArrayList(
                            convertIdValuePairsToValueStrings(selected, helper), false
                        )
                    selectedFeatures = getStringFromArrayList(
                        convertIdValuePairsToValueStrings(
                            selected
                        ), false
                    )
                }
            }
        }
        imageHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every picker reply uses the last entry of options, so the list must hold at least one.
     * Cylinders, transmission, doors and fuel store the option's value; type and color store its
     * id and keep the value for preselection; sub-admin keeps the whole pair for the request's
     * userId.
     */
    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        val option = options[options.size - 1]
        when (requestCode) {
            cylindersRc -> {
                selectedParams.cylinders = option.value
                findViewById<TextView>(R.id.cylindersTv).text = option.valueLang?.getValue(helper)
            }
            transmissionRc -> {
                selectedParams.transmission = option.value
                findViewById<TextView>(R.id.transmissionTv).text =
                    option.valueLang?.getValue(helper)
            }
            typeRc -> {
                selectedParams.typeId = option.id
                selectedType = option.value ?: ""
                findViewById<TextView>(R.id.typeTv).text = option.valueLang?.getValue(helper)
            }
            doorsRc -> {
                selectedParams.doors = option.value
                findViewById<TextView>(R.id.doorsTv).text = option.valueLang?.getValue(helper)
            }
            colorRc -> {
                selectedParams.colorId = option.id
                selectedColor = option.value ?: ""
                findViewById<TextView>(R.id.colorTv).text = option.valueLang?.getValue(helper)
            }
            fuelRc -> {
                selectedParams.fuel = option.value
                findViewById<TextView>(R.id.fuelTv).text = option.valueLang?.getValue(helper)
            }
            subAdminRc -> {
                selectedSubAdmin = option
                findViewById<TextView>(R.id.subAdminTb).text = option.valueLang?.getValue(helper)
            }
        }
    }

    /**
     * Checks the current permission state whatever the code; if granted, it repeats the action
     * tied to the request code and sets calledForCoverImage as the button would have.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasStoragePermission(this)) {
            when (requestCode) {
                cameraCoverImageRc -> {
                    calledForCoverImage = true
                    imageHelper.dispatchTakePictureIntent()
                }
                libraryCoverImageRc -> {
                    calledForCoverImage = true
                    imageHelper.dispatchPickPictureIntent(false)
                }
                cameraInnerImagesRc -> {
                    calledForCoverImage = false
                    imageHelper.dispatchTakePictureIntent()
                }
                libraryInnerImagesRc -> {
                    calledForCoverImage = false
                    imageHelper.dispatchPickPictureIntent(true)
                }
            }
        } else {
            showToast(this, helper.getTranslation("permission_denied"))
        }
    }

    /**
     * Adds the exit animation to every close, including cancel and after a successful add.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    /**
     * Assigns helper before filling labels; other methods use helper, so this must run first.
     */
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("add_new")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")

        findViewById<TextView>(R.id.labelCoverImage).text = helper.getTranslation("cover_image")
        findViewById<TextView>(R.id.labelLibraryCoverImage).text =
            helper.getTranslation("library")
        findViewById<TextView>(R.id.labelCameraCoverImage).text = helper.getTranslation("camera")

        findViewById<TextView>(R.id.labelInnerImages).text = helper.getTranslation("inner_images")
        findViewById<TextView>(R.id.labelLibraryInnerImages).text =
            helper.getTranslation("library")
        findViewById<TextView>(R.id.labelCameraInnerImages).text = helper.getTranslation("camera")

        findViewById<TextView>(R.id.labelEssentialInfo).text =
            helper.getTranslation("essential_info")
        findViewById<TextView>(R.id.labelPrice).text = helper.getTranslation("price")
        findViewById<TextView>(R.id.labelMaker).text = helper.getTranslation("maker")
        findViewById<TextView>(R.id.lableModel).text = helper.getTranslation("model")
        findViewById<TextView>(R.id.labelYear).text = helper.getTranslation("year")
        findViewById<TextView>(R.id.labelMileage).text = helper.getTranslation("mileage")
        findViewById<TextView>(R.id.labelCylinders).text = helper.getTranslation("cylinder")
        findViewById<TextView>(R.id.labelTransmission).text =
            helper.getTranslation("transmission")
        findViewById<TextView>(R.id.labelType).text = helper.getTranslation("type")
        findViewById<TextView>(R.id.labelDoors).text = helper.getTranslation("doors")
        findViewById<TextView>(R.id.labelColor).text = helper.getTranslation("color")
        findViewById<TextView>(R.id.labelFuel).text = helper.getTranslation("fuel")
        findViewById<TextView>(R.id.labelSubAdmin).text = helper.getTranslation("selectOwner")
        findViewById<TextView>(R.id.labelFeatures).text = helper.getTranslation("features")

        findViewById<TextView>(R.id.labelMoreInfo).text = helper.getTranslation("more_info")
        findViewById<TextView>(R.id.cancelBtn).text = helper.getTranslation("cancel")
        findViewById<Button>(R.id.addBtn).text = helper.getTranslation("add")
    }

    /**
     * DragImages callback from the inner image adapter; refreshes the whole inner list.
     */
    override fun onDragInnerImages() {
        findViewById<RecyclerView>(R.id.innerImagesRv).adapter!!.notifyDataSetChanged()
    }
}
