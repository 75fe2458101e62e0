/*
 * Callbacks for taps on a listing or on its store, call and message actions, each passing that
 * listing.
 */
package ae.lanlafen.mobileapp.interfaces

import ae.lanlafen.mobileapp.models.Listing

interface ListingClickListener {
    fun onListingClicked(listing: Listing);
    fun onViewStoreClicked(listing: Listing)
    fun onCallClicked(listing: Listing)
    fun onMessageClicked(listing: Listing)
}
