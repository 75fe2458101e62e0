package ae.lanlafen.mobileapp.helpers

import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import org.greenrobot.eventbus.EventBus

import java.io.IOException

/**
 * Uploads a new listing's images after AddInventoryActivity has saved it: the cover
 * ("dataPassKey") as the listing's first image, then the inner images ("extraDataPassKey", local
 * paths; "http" ones are already on the server), for listing "listingUuidPassKey" with
 * "tokenPassKey". When done it posts ImagesUpdatedEvent and notifies the user with the translated
 * "titlePassKey".
 */
class ImagesUploadService(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val token = inputData.getString("tokenPassKey")
        val listingId = inputData.getString("listingUuidPassKey") ?: return Result.failure()
        val cover = inputData.getString("dataPassKey")
        val images = ArrayList((inputData.getStringArray("extraDataPassKey") ?: arrayOf()).toList())
        val services = uploadServices()
        return try {
            val coverDone = cover == null ||
                    services.addCoverImageSynchronously(listingId, token, cover).also { it.body()?.close() }.isSuccessful
            val imagesDone = coverDone && (images.all { it.startsWith("http") } ||
                    services.addListingImagesSynchronously(listingId, token, images).also { it.body()?.close() }.isSuccessful)
            if (imagesDone) {
                uploaded(applicationContext, listingId, inputData.getString("titlePassKey"))
                Result.success()
            } else Result.failure()
        } catch (e: IOException) {
            Result.failure()
        }
    }
}

private const val UPLOADS_CHANNEL = "uploads"

/** The synchronous upload calls need no callback: their answer is the returned response. */
internal fun uploadServices() = DealerInventoryServices(0, object : ae.lanlafen.mobileapp.services.Result {
    override fun onSuccess(requestCode: Int, data: String) {}
    override fun onFailure(requestCode: Int, reason: String) {}
})

/** Tells the lists and the user that the listing's images are up. */
internal fun uploaded(context: Context, listingId: String, titleKey: String?) {
    EventBus.getDefault().post(ImagesUpdatedEvent())
    val helper = TranslationsHelper.getInstance(context)
    val manager = NotificationManagerCompat.from(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(
            NotificationChannel(UPLOADS_CHANNEL, helper.getTranslation("upload"), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
    manager.notify(
        listingId.hashCode(), NotificationCompat.Builder(context, UPLOADS_CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
            .setContentTitle(helper.getTranslation("lanlafen"))
            .setContentText(helper.getTranslation(titleKey ?: "success"))
            .setAutoCancel(true)
            .build()
    )
}
