package ae.lanlafen.mobileapp.helpers

/**
 * Posted on EventBus when a listing's images have been uploaded, so lists showing it reload.
 */
class ImagesUpdatedEvent
