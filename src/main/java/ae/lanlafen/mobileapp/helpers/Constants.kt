package ae.lanlafen.mobileapp.helpers

/**
 * Values shared across the app at run time.
 */
object Constants {
    /**
     * The push id, copied from the preference "fcmTokenPersistenceKey" at start and sent with every
     * request as the Fcm-Token header. Empty until one is known.
     */
    var fcmToken: String = ""
}
