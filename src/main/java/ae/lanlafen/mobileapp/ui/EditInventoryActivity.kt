/*
 * Edits an existing inventory listing that arrives through the launching intent. onCreate asks for
 * the filter catalogue and the sub-admin list. When the filters arrive, setData fills the form
 * from the listing and attaches every click handler, so no field works before that response. Picks
 * come back through onActivityResult (maker, model, features, camera and gallery),
 * onOptionSelected (single-choice dialogs) and onImageAvailable, and all of them write into the
 * shared selectedParams, params, coverImage and innerImages state. Saving validates the form and
 * sends the edit request; on success it queues a background WorkManager job for the images and
 * then closes the screen.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.InnerImagesRvAdapter
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.helpers.EditImagesUploadService
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.convertBiLingualIdValuePairsToInts
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToInts
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToValueStrings
import ae.lanlafen.mobileapp.helpers.convertIntsToIdValuePair
import ae.lanlafen.mobileapp.helpers.convertStringsToIdValuePair
import ae.lanlafen.mobileapp.helpers.copyToClipboard
import ae.lanlafen.mobileapp.helpers.getArrayListFromString
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.getStringFromArrayListOfIdValuePairs
import ae.lanlafen.mobileapp.helpers.hasStoragePermission
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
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
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.zelory.compressor.Compressor

import kotlinx.android.synthetic.main.activity_edit_inventory.*

import java.io.File
import java.io.IOException

/**
 * Implements the image, network-result, drag and option callbacks itself, so every helper,
 * service, adapter and dialog it creates reports back into this one instance.
 */
class EditInventoryActivity : AppCompatActivity(), ImageHelper.ImageCallback, Result,
    InnerImagesRvAdapter.DragImages, OptionSelectListener {

    /**
     * Read from the intent in setData; decides which message key the save toast and the upload job
     * use.
     */
    private var calledByAdmin: Boolean = false
    /**
     * When true, leaving the screen opens the dealer home instead of returning to the caller.
     */
    private var startedFromSplash: Boolean = false

    /**
     * Preselected owner. It is built from the listing in setData and replaced in onOptionSelected;
     * null means no owner, which getListingParams sends as a null userId.
     */
    private var selectedSubAdmin: Filters.IdValuePair? = null
    /**
     * Filled when the sub-admin response arrives; until then the owner picker offers nothing.
     */
    private var subAdmins = arrayListOf<User>()

    /**
     * Request codes for the three network calls; onSuccess tells the responses apart by these.
     */
    private val getFiltersRc = 100
    private val getSubAdminsRc = 200
    private val editListingRc = 300

    /**
     * Option codes for the single-choice dialogs, matched in onOptionSelected. modelRc is also an
     * activity request code and stays below 100, because onActivityResult routes codes under 100
     * to its model branch.
     */
    private val cylindersRc = 1
    private val transmissionRc = 2
    private val typeRc = 3
    private val doorsRc = 4
    private val colorRc = 5
    private val fuelRc = 6
    private val modelRc = 7

    /**
     * Codes of 100 or more. makerRc and featuresRc are handled by the second branch of
     * onActivityResult, while subAdminRc goes to an options dialog instead.
     */
    private val makerRc = 108
    private val featuresRc = 109
    private val subAdminRc = 110

    /**
     * Permission request codes; onRequestPermissionsResult maps each one back to the camera or
     * gallery action that asked for it.
     */
    private val libraryCoverImageRc = 1
    private var cameraCoverImageRc = 0
    private val cameraInnerImagesRc = 2
    private val libraryInnerImagesRc = 3

    private lateinit var imageHelper: ImageHelper
    /**
     * Tells onImageAvailable whether the next result replaces the cover or adds to the inner
     * images; it is set just before each camera or gallery dispatch.
     */
    private var calledForCoverImage: Boolean = true

    /**
     * Inner images never include the cover, which is held in coverImage. allImages is filled only
     * after a successful save, with the cover first.
     */
    private val innerImages = arrayListOf<Listing.Image>()
    private val allImages = arrayListOf<Listing.Image>()
    private var selectedMaker: Filters.Make? = null
    /**
     * Current maker and model filter, handed to the maker and model screens so they can show the
     * current choice.
     */
    private var params = HomeApiParams()

    /**
     * Builds up the edit request. Option picks write into it as they happen, and getListingParams
     * fills in the rest at save time.
     */
    private var selectedParams = AddEditListingParams()
    /**
     * Raw values of the last picked type and colour, used only to preselect those dialogs; empty
     * until a pick is made.
     */
    private var selectedType = ""
    private var selectedColor = ""
    /**
     * Feature values joined with ", "; the string is split again when the features screen opens
     * and at save time.
     */
    private var selectedFeatures = ""

    private var coverImage: Listing.Image? = null
    /**
     * Set when an image is dropped on the cover or picked as the new cover.
     */
    private var imageChange: Listing.Image? = null

    private lateinit var listing: Listing
    private var user: User? = null
    private lateinit var filters: Filters
    private lateinit var helper: TranslationsHelper



    /**
     * setLabels runs first because it creates helper, which setData and the validation need. The
     * listing is not shown yet: setData runs only when the filters response reaches onSuccess,
     * because it looks the maker up in filters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_edit_inventory)
        setLabels()

        // Room query on the main thread; a null user means the filter and sub-admin services
        // receive a null token.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        HomeServices(getFiltersRc, this).getFilters()

        SubDealersServices(getSubAdminsRc, this).getUsers(user?.token)



        imageHelper = ImageHelper(this, this)

        doneBtn.visibility = View.GONE
        initDragContainer()
    }

    private fun initDragContainer()
    {
        // The cover container accepts inner images dragged from the list. Returning true for every
        // event, including the start event, keeps this listener receiving the later events of the
        // drag.
        coverImageContainer1.setOnDragListener { v, event ->
            when(event.action)
            {
                DragEvent.ACTION_DRAG_ENTERED -> {
                    coverImageContainer1.setBackgroundColor(ContextCompat.getColor(this,
                        R.color.transparent_back))
                }
                DragEvent.ACTION_DROP -> {
                    try {

                        // The dragged image arrives as local state and its list position as the
                        // clip text. A failed cast, non-numeric text, a missing cover or an
                        // out-of-range index all reach the catch below before either image
                        // changes.
                        imageChange = event.localState as Listing.Image
                        val item = event.clipData.getItemAt(0)
                        val dragData = item.text
                        fixImageOnThatIndex(dragData.toString().toInt(), imageChange!!)
                        Glide.with(this)
                            .load(coverImage!!.image)
                            .into(coverImageIv)
                        // The list was changed in place, so the whole adapter is redrawn.
                        innerImagesRv.adapter!!.notifyDataSetChanged()
                    }
                    catch (e:Exception)
                    {
                        Log.i("IMAGE LOAD", "IMAGE ERROR$e")
                    }
                }
                // Drag end arrives whether or not the drop landed here, so the highlight is
                // cleared on every path.
                DragEvent.ACTION_DRAG_ENDED ->{
                    coverImageContainer1.setBackgroundColor(ContextCompat.getColor(this,
                        android.R.color.white))
                }

            }
            return@setOnDragListener true
        }

    }


    // Swaps the dropped inner image with the current cover image
    private fun fixImageOnThatIndex(
        imageIndex: Int,
        coverImgChange: Listing.Image,

        ) {
        // Needs a cover; with none, the !! here throws and the caller's catch logs it.
        Log.i("COVER IMAGE", "COVER IMAGE CHANGE${coverImage!!.image}${coverImgChange.image}")


        // Order matters: the old cover is written into the slot before coverImage is replaced.
        // Example: inner [A, B, C] with cover X; dropping B with index 1 gives inner [A, X, C] and
        // cover B. The list size never changes.
        innerImages[imageIndex] = coverImage!!
        coverImage = coverImgChange
    }


    /**
     * Fills the form from the listing, copies its picked values into selectedParams so an
     * untouched field is sent unchanged, and attaches every click handler. The listing is read
     * from the intent with !!, so the screen cannot open without one.
     */
    private fun setData() {
        listing = intent.getParcelableExtra("dataPassKey")!!
        if (listing.status == "denied") {
            deniedLabel.visibility = View.VISIBLE
            denidReasonLabel.visibility = View.VISIBLE
            deniedReasonText.text = listing.remarks
        }
        calledByAdmin = intent.getBooleanExtra("extraDataPassKey", false)
        startedFromSplash = intent.getBooleanExtra("startedFromSplashPassKey", false)
        priceEt.setText(listing.price.toString())
        // Maker and model show the English value only for locale "en"; any other locale gets the
        // Arabic value, which getIdValuePairByValue must later match back.
        if (helper.locale == "en") {
            makerTv.text = listing.make?.value
            modelTv.text = listing.model?.value
        } else {
            makerTv.text = listing.make?.arabicValue
            modelTv.text = listing.model?.arabicValue
        }

        inventryIDFill.text = listing.id.toString()
        yearTv.text = listing.year.toString()
        mileageEt.setText(listing.mileage.toString())
        cylindersTv.text = (listing.cylinders)
        // selectedParams gets the same form the option picks store: raw values for cylinders,
        // transmission, doors and fuel, and ids for type and colour.
        selectedParams.cylinders = listing.cylinders
        typeTv.text = listing.type?.getValue(helper)
        selectedParams.typeId = listing.type?.id
        transmissionTv.text = listing.transmissionLan?.getValue(helper)
        selectedParams.transmission = listing.transmission
        doorsTv.text = listing.doors.toString()
        selectedParams.doors = listing.doors
        colorTv.text = listing.color?.getValue(helper)
        selectedParams.colorId = listing.color?.id
        fuelTv.text = listing.fuelLan?.getValue(helper)
        selectedParams.fuel = listing.fuel
        // Features are shown translated but kept as raw values in selectedFeatures.
        featuresTv.text = getStringFromArrayList(listing.tags!!, helper, false)
        selectedFeatures = getStringFromArrayListOfIdValuePairs(listing.tags!!)
        moreInfoEt.setText(listing.description)
        essentialInfoPostedTv.text = listing.createdAt


        // All listing images go into innerImages first; the first one is then moved out to become
        // the cover.
        innerImages.addAll(listing.images!!)

        // The owner's name fills both language slots, so it shows the same in either locale.
        if (listing.subAdminUser != null) {
            subAdminTb.text = listing.subAdminUser?.name
            selectedSubAdmin = Filters.IdValuePair(
                listing.subAdminUser!!.id.toString(),
                listing.subAdminUser!!.name,
                Filters.ValueLang(listing.subAdminUser!!.name, listing.subAdminUser!!.name)
            )
        }

        // Example: images [P, Q, R] give cover P and inner [Q, R]. With no images, no cover is
        // set.
        if (innerImages.size > 0) {
            Glide.with(this)
                .load(innerImages[0].image)
                .into(coverImageIv)
            coverImage = innerImages[0]
            innerImages.removeAt(0)
        }

        setInnerImages()

        // Find the selected maker and setup the default values for params
        for (maker in filters.make) {
            if (listing.make?.id == maker.id) {
                selectedMaker = maker
                params.maker = arrayListOf(
                    HomeApiParams.Make(
                        maker.id!!.toInt(),
                        arrayListOf()
                    )
                )
                break
            }
        }

        // Replaces the entry made in the loop with one that also carries the listing's model id.
        // It relies on the loop having found the listing's maker; otherwise selectedMaker is null
        // and the !! throws.
        params.maker = arrayListOf(HomeApiParams.Make(
            selectedMaker!!.id!!.toInt(),
            convertBiLingualIdValuePairsToInts(arrayListOf(listing.model!!))
        ))

        inventryIDFill.setOnClickListener {
            copyToClipboard(this, inventryIDFill.text.toString())
        }

        makerContainer.setOnClickListener {
            // The maker screen gets the current params so it can mark the chosen maker; its result
            // comes back in onActivityResult under makerRc.
            moveToForResult(this, MakersActivity.newInstance(this, filters.make, true, params), makerRc)
        }

        modelContainer.setOnClickListener {
            selectModel()
        }

        // The dialog only sets the label text; getListingParams reads the year back from it.
        yearTv.setOnClickListener {
            YearPickerDialog(this, object : YearPickerDialog.YearPickerCallback {
                override fun onYearSelected(year: String) {
                    yearTv.text = year
                }
            }).show()
        }

        // Each options dialog gets the choices, a translated title, the current selection rebuilt
        // from the stored value, and a code that onOptionSelected uses to route the pick. An empty
        // stored value gives an empty preselection.
        cylinderContainer.setOnClickListener {
            OptionsFragment.newInstance(
                convertIntsToIdValuePair(filters.cylinder),
                helper.getTranslation("cylinders"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.cylinders ?: "")),
                cylindersRc
            ).show(supportFragmentManager,null)
        }

        transmissionContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.transmission,
                helper.getTranslation("transmission"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.transmission ?: "")),
                transmissionRc
            ).show(supportFragmentManager,null)
        }

        typeContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.type,
                helper.getTranslation("type"),
                convertStringsToIdValuePair(getArrayListFromString(selectedType)),
                typeRc
            ).show(supportFragmentManager,null)
        }

        doorsContainer.setOnClickListener {
            OptionsFragment.newInstance(
                convertIntsToIdValuePair(filters.doors),
                helper.getTranslation("doors"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.doors ?: "")),
                doorsRc
            ).show(supportFragmentManager,null)
        }

        colorContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.color,
                helper.getTranslation("color"),
                convertStringsToIdValuePair(getArrayListFromString(selectedColor)),
                colorRc
            ).show(supportFragmentManager,null)
        }

        fuelContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.fuel,
                helper.getTranslation("fuel"),
                convertStringsToIdValuePair(getArrayListFromString(selectedParams.fuel ?: "")),
                fuelRc
            ).show(supportFragmentManager,null)
        }

        // Without storage permission the click only asks for it; onRequestPermissionsResult then
        // replays the same action using the code passed here.
        labelCameraCoverImage.setOnClickListener {
            if (hasStoragePermission(this)) {
                calledForCoverImage = true
                imageHelper.dispatchTakePictureIntent()
            } else {
                requestStoragePermission(this, cameraCoverImageRc)
            }
        }

        labelLibraryCoverImage.setOnClickListener {
            if (hasStoragePermission(this)) {
                calledForCoverImage = true
                imageHelper.dispatchPickPictureIntent(false)
            } else {
                requestStoragePermission(this, libraryCoverImageRc)
            }
        }

        labelCameraInnerImages.setOnClickListener {
            // The limit of 10 counts inner images only and is checked before the camera opens.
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

        labelLibraryInnerImages.setOnClickListener {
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

        featuresContainer.setOnClickListener {
            // The filter drops the empty string that splitting an empty selection produces: ""
            // splits to [""], which becomes [], so no features means no preselection.
            moveToForResult(this, OptionsActivity.newInstance(this, filters.tag, convertStringsToIdValuePair(ArrayList(selectedFeatures.split(", ").filter { it.isNotEmpty() })), false), featuresRc)
        }

        subAdminContainer.setOnClickListener {
            OptionsFragment.newInstance(
                subAdmins.toIdValuePair(),
                helper.getTranslation("sub_admin"),
                if (selectedSubAdmin == null) null else arrayListOf(selectedSubAdmin!!),
                subAdminRc
            ).show(supportFragmentManager,null)
        }

        discardBtn.setOnClickListener {
            // Discard goes through onBackPressed so the splash case is handled there.
            onBackPressed()
        }

        saveBtn.setOnClickListener {
            // Validation stops at the first problem. The token is read from the database again
            // here instead of using the copy loaded in onCreate.
            if (areInputsOkay()) {
                loadingView.visibility = View.VISIBLE
                DealerInventoryServices(editListingRc, this).editListing(LanlafenDb.getInstance(this).userDao().getLoggedInUser()?.token, getListingParams())
            }
        }
        backContainer.visibility = View.INVISIBLE
    }

    /**
     * Opens the model list for the chosen maker. A maker without a models list only gets a toast.
     * With no maker at all, the maker field is marked required in red and brought into view
     * instead.
     */
    private fun selectModel() {
        selectedMaker?.let {
            val models = it.models
            if (models != null) {
                moveToForResult(
                    this,
                    ModelsActivity.newInstance(
                        this,
                        models,
                        it.value ?: "Models",
                        true,
                        params
                    ),
                    modelRc
                )
            } else {
                showToast(this, helper.getTranslation("no_models"))
            }
        } ?: run {
            makerTv.hint = helper.getTranslation("field_is_required.")
            makerTv.setHintTextColor(Color.RED)
            makerTv.parent.requestChildFocus(makerTv, makerTv)
        }
    }

    /**
     * Routes by request code. The filters response hides the loader and triggers setData, while
     * the sub-admin list is only stored. A successful edit closes the screen after queueing the
     * image upload, so the upload goes on after the activity is gone.
     */
    override fun onSuccess(requestCode: Int, data: String) {
        when {
            requestCode == getFiltersRc -> {
                loadingView.visibility = View.GONE
                filters = Gson().fromJson(data, Filters::class.java)
                setData()
            }
            requestCode == getSubAdminsRc -> {
                subAdmins = Gson().fromJson(data, object : TypeToken<ArrayList<User>>() {}.type)
            }

            requestCode == editListingRc -> {
                loadingView.visibility = View.GONE
                showToast(this, helper.getTranslation(if (calledByAdmin) "success" else "inventory_changes_pending_approval"))

                // Hand the cover and inner images to the background upload worker
                coverImage?.let { allImages.add(it) }
                // allImages ends up as the cover followed by the inner images in their on-screen
                // order. The worker gets it as JSON, and the cover path separately.
                allImages.addAll(innerImages)
                val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<EditImagesUploadService>()
                    .setInputData(Data.Builder()
                        .putString("tokenPassKey", user?.token)
                        .putString("listingUuidPassKey", listing.id.toString())
                        .putString("showroomIdPassKey", listing.showroomId.toString())
                        .putString("dataPassKey", coverImage?.image)
                        .putString("titlePassKey", if (calledByAdmin) "success" else "inventory_changes_pending_approval")
                        .putString("imagesAll", Gson().toJson(allImages))
                        .build())
                    .build()


                WorkManager.getInstance(applicationContext).enqueue(workRequest)


                // RESULT_OK tells the caller the edit succeeded; it is set before leaving so the
                // caller receives it.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }
        }
    }

    fun createInputData() = Data.Builder()
        .put("Object", allImages)
        .build()



    /**
     * Shared by every request code: a failed filters, sub-admin or save call all just hide the
     * loader and show the reason.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        loadingView.visibility = View.GONE
        showMessageDialog(this, reason)
    }

    /**
     * Fills the remaining fields from the visible inputs at save time and keeps the option fields
     * already written by setData and onOptionSelected. Called only after areInputsOkay, which
     * ensures selectedMaker is set.
     */
    private fun getListingParams() : AddEditListingParams {

        selectedParams.uuid = listing.id.toString()

        // Example: maker value "X" and model text "Y" give the title "X Y". The maker's own value
        // is used whatever the screen locale.
        selectedParams.title = selectedMaker?.value + " " + modelTv.text
        selectedParams.price = priceEt.text.toString()
        selectedParams.year = yearTv.text.toString()
        selectedParams.mileage = mileageEt.text.toString()
        selectedParams.makeId = selectedMaker?.id
        // The model id is recovered from the displayed text, which may be English or Arabic. If no
        // model of the current maker matches, the id is sent as null.
        selectedParams.modelId = getIdValuePairByValue(modelTv.text.toString(), selectedMaker!!.models!!)?.id
        selectedParams.phone = "+971500000000"
        selectedParams.description = moreInfoEt.text.toString()
        selectedParams.features = getArrayListFromString(selectedFeatures)
        selectedParams.showroomId = listing.showroomId.toString()
        // An owner id that is null, empty or the text "null" is sent as no owner.
        selectedParams.userId = if (selectedSubAdmin?.id.isNullOrEmpty() || selectedSubAdmin?.id == "null") null else selectedSubAdmin?.id

        return selectedParams
    }

    /**
     * Checks in a fixed order and returns false at the first failure, so each tap flags only one
     * problem. The image count leaves out the cover: four inner images plus a cover are still
     * rejected.
     */
    private fun areInputsOkay(): Boolean {
        if (innerImages.size < 5)
        {
            showToast(this,"Please add at least 5 images")
            return false
        }

        val areEtsOkay: Boolean = fieldsNotEmpty(priceEt, mileageEt)
        if (!areEtsOkay) {
            return false
        }

        if (selectedMaker == null) {
            showToast(this, "Please select a maker")
            return false
        }

        // An empty model is caught here, which is how a maker change without a model pick blocks
        // saving.
        val tvsSetCorrectly = valuesSet(
            makerTv,
            modelTv,
            yearTv,
            cylindersTv,
            transmissionTv,
            typeTv,
            doorsTv,
            colorTv,
            fuelTv
        )
        if (!tvsSetCorrectly) {
            return false
        }

        return true
    }

    /**
     * Marks the first empty TextView with a red required hint and asks its parent to bring it into
     * view; later fields are not checked.
     */
    private fun valuesSet(vararg fields: TextView): Boolean {
        for (field in fields) {
            if (field.text.isEmpty()) {
                field.hint = helper.getTranslation("field_is_required.")
                field.setHintTextColor(Color.RED)
                (field.parent).requestChildFocus(field, field)
                return false
            }
        }
        return true
    }

    /**
     * Same rule for EditTexts, using the error indicator and focus instead of a hint. Only
     * emptiness is checked, not whether the text is a number.
     */
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        for (field in fields) {
            if (field.text.isEmpty()) {
                field.error = helper.getTranslation("field_is_required.")
                field.requestFocus()
                return false
            }
        }
        return true
    }

    @Throws(IOException::class)
    private fun getImagesFromModel(): ArrayList<String> {
        val pathsList: ArrayList<String> = ArrayList()

        for (image: Listing.Image in innerImages) {
            val path: String = image.image!!
            if (!path.startsWith("http")) {
                val compressedImageFile = Compressor(this).setQuality(80)
                    .setMaxWidth(1280)
                    .setMaxHeight(720)
                    .compressToFile(File(path))
                    .absolutePath
                pathsList.add(compressedImageFile)
            }
        }

        return pathsList
    }

    /**
     * Wraps each local path as an image with empty first and third fields, keeping the order of
     * the picked paths.
     */
    private fun getModelsFromStrings(images: ArrayList<String>): ArrayList<Listing.Image> {
        val models: ArrayList<Listing.Image> = ArrayList()
        for (path in images) {
            models.add(
                Listing.Image(
                    "",
                    path,
                    ""
                )
            )
        }
        return models
    }

    override fun onImageAvailable(images: ArrayList<String>) {
        // An empty list changes nothing.
        if (images.size > 0) {
            // Only the first picked image is used as the cover. The previous cover, if any, moves
            // to the end of the inner images instead of being dropped.
            if (calledForCoverImage) {
                val image = Listing.Image("", images[0], "")
                coverImage?.let { innerImages.add(it) }
                coverImage = image
                Glide.with(this)
                    .load(coverImage!!.image)
                    .into(coverImageIv)
                imageChange = Listing.Image("", images[0], "")

                setInnerImages()
            } else {
                // Every picked path is appended after the existing inner images.
                innerImages.addAll(getModelsFromStrings(images))
                setInnerImages()
            }
        }
    }

    /**
     * Builds a fresh adapter and horizontal layout each time the image set changes. It uses
     * listing, so it runs only after setData has set it.
     */
    private fun setInnerImages() {


        innerImagesRv.adapter = InnerImagesRvAdapter(innerImages, user, listing, this)
        innerImagesRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

    }

    /**
     * Returns the first pair whose English value or Arabic text equals value, or null. Both are
     * checked because the model label shows either language depending on locale.
     */
    private fun getIdValuePairByValue(value: String?, pairs: ArrayList<Filters.IdValuePair>): Filters.IdValuePair? {
        for (pair in pairs) {
            if (pair.value == value) {
                return pair
            } else if (pair.valueLang?.ar == value) {
                return pair
            }
        }
        return null
    }

    /**
     * Only results with RESULT_OK and data are handled here. Codes under 100 are the model pick;
     * 100 and above are maker and features. Every result, handled or not, is then passed to
     * imageHelper, which deals with camera and gallery results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK) && (data != null) && (requestCode < 100)) {
            val pair = data.getParcelableExtra<Filters.IdValuePair>("dataPassKey")!!
            when (requestCode) {
                modelRc -> {
                    params.maker = arrayListOf(
                        HomeApiParams.Make(
                            selectedMaker!!.id!!.toInt(),
                            convertIdValuePairsToInts(arrayListOf(pair))
                        )
                    )
                    // Shows the raw value, not the translated one; getIdValuePairByValue matches
                    // it either way.
                    modelTv.text = pair.value
                }
            }
        } else if ((resultCode == Activity.RESULT_OK) && (data != null))  {
            if (requestCode == makerRc) {
                selectedMaker = data.getParcelableExtra("dataPassKey")
                // The model part of params is reset to an empty list, because the previous model
                // belongs to the old maker.
                params.maker = arrayListOf(
                    HomeApiParams.Make(
                        selectedMaker!!.id!!.toInt(),
                        arrayListOf()
                    )
                )
                // selectModel runs right after a maker is chosen, so the maker and its model are
                // picked in one flow. The model of the previous maker is cleared, so a cancelled
                // pick leaves the model required.
                makerTv.text = selectedMaker?.valueLang?.getValue(helper)
                modelTv.text = ""
                selectModel()
            }
            else if (requestCode == featuresRc) {
                // The label gets translated values and selectedFeatures gets raw values, both
                // joined by the same helper.
                val features = data.getParcelableArrayListExtra<Filters.IdValuePair>("dataPassKey")!!
                featuresTv.text = getStringFromArrayList(features.convertIdValuePairsToValueStrings(helper), false)
                selectedFeatures = getStringFromArrayList(features.convertIdValuePairsToValueStrings(), false)
            }
        }
        imageHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every dialog is treated as single-choice: the last entry of options is taken, so the list
     * must not be empty. Cylinders, transmission, doors and fuel store the raw value. Type and
     * colour store the id, plus the raw value for the next preselection. The owner stores the
     * whole pair.
     */
    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        val pair = options[options.size -1]
        if (requestCode == cylindersRc) {
            selectedParams.cylinders = pair.value
            cylindersTv.text = pair.valueLang?.getValue(helper)
        }
        else if (requestCode == transmissionRc) {
            selectedParams.transmission = pair.value
            transmissionTv.text = pair.valueLang?.getValue(helper)
        }
        else if (requestCode == typeRc) {
            selectedParams.typeId = pair.id
            selectedType = pair.value ?: ""
            typeTv.text = pair.valueLang?.getValue(helper)
        }
        else if (requestCode == doorsRc) {
            selectedParams.doors = pair.value
            doorsTv.text = pair.valueLang?.getValue(helper)
        }
        else if (requestCode == colorRc) {
            selectedParams.colorId = pair.id
            selectedColor = pair.value ?: ""
            colorTv.text = pair.valueLang?.getValue(helper)
        }
        else if (requestCode == fuelRc) {
            selectedParams.fuel = pair.value
            fuelTv.text = pair.valueLang?.getValue(helper)
        }
        else if (requestCode == subAdminRc) {
            selectedSubAdmin = pair
            subAdminTb.text = pair.valueLang?.getValue(helper)
        }
    }

    /**
     * Checks the permission state again instead of reading grantResults, then replays the camera
     * or gallery action that the code stands for. A denial shows a toast and opens nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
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
     * From the splash path there is no screen to return to, so the dealer home opens with no
     * history instead. The exit animation runs on both paths.
     */
    override fun onBackPressed() {
        if (startedFromSplash) {
            moveToWithNoHistory(this, DealerHomeActivity::class.java)
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    /**
     * Creates helper, so it must run before anything that translates. Every visible label is set
     * from its translation key.
     */
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        titleTv.text = helper.getTranslation("edit_inventory")
        labelBack.text = helper.getTranslation("back")
        labelCoverImage.text = helper.getTranslation("cover_image")
        labelLibraryCoverImage.text = helper.getTranslation("library")
        labelCameraCoverImage.text = helper.getTranslation("camera")
        labelInnerImages.text = helper.getTranslation("inner_images")
        labelLibraryInnerImages.text = helper.getTranslation("library")
        labelCameraInnerImages.text = helper.getTranslation("camera")
        labelEssentialInfo.text = helper.getTranslation("essential_info")
        labelPrice.text = helper.getTranslation("price")
        labelMaker.text = helper.getTranslation("maker")
        lableModel.text = helper.getTranslation("model")
        labelYear.text = helper.getTranslation("year")
        labelMileage.text = helper.getTranslation("mileage")
        labelCylinders.text = helper.getTranslation("cylinder")
        labelTransmission.text = helper.getTranslation("transmission")
        labelType.text = helper.getTranslation("type")
        labelDoors.text = helper.getTranslation("doors")
        labelColor.text = helper.getTranslation("color")
        labelFuel.text = helper.getTranslation("fuel")
        labelSubAdmin.text = helper.getTranslation("selectOwner")
        labelFeatures.text = helper.getTranslation("features")
        labelMoreInfo.text = helper.getTranslation("more_info")
        discardBtn.text = helper.getTranslation("discard")
        saveBtn.text = helper.getTranslation("save_changes")
        titleDenied.text = helper.getTranslation("rejection_reason")
    }

    /**
     * Called by the adapter after it reorders images; the whole list is redrawn.
     */
    override fun onDragInnerImages() {
        innerImagesRv.adapter!!.notifyDataSetChanged()
    }

    companion object {
        /**
         * The three extra keys must match the ones read in setData: the listing, the admin flag
         * and the splash flag. Both flags default to false.
         */
        fun newInstance(context: Context, listing: Listing, calledByAdmin: Boolean = false, startedFromSplash: Boolean = false) : Intent {
            val intent = Intent(context, EditInventoryActivity::class.java)
            intent.putExtra("dataPassKey", listing)
            intent.putExtra("extraDataPassKey", calledByAdmin)
            intent.putExtra("startedFromSplashPassKey", startedFromSplash)
            return intent
        }
    }
}
