/*
 * Shows a listing's images as swipeable pages, one inflated layout per image. Each page loads its
 * image URL with Glide using a cross-fade, and hides its progress bar when loading ends, whether
 * it succeeds or fails. It also registers Zoomy pinch-zoom on the image, and a tap forwards the
 * listing to the optional click callback. The page view itself is the key returned to the pager,
 * and that view is removed again when the page is destroyed.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ImagesVpAdapter(
    private val activity: AppCompatActivity,
    private val listing: Listing,
    private val listingCallback: ListingClickListener? = null
) : PagerAdapter() {

    override fun getCount(): Int {
        // A null image list yields zero pages, so the pager stays empty.
        return listing.images?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view as its key, so a page matches only the view
        // created for it.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        val view = LayoutInflater.from(activity).inflate(R.layout.li_images_vp, container, false)

        val imagesIv = view.findViewById<ImageView>(R.id.imageIv)

        Glide.with(activity).load(listing.images?.get(position)?.image).listener(object :
            com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
            override fun onLoadFailed(
                e: com.bumptech.glide.load.engine.GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                isFirstResource: Boolean
            ): Boolean {

                view.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

                // Returning false lets Glide continue its normal failure handling on the target,
                // so this listener only hides the spinner.
                return false
            }

            override fun onResourceReady(
                resource: android.graphics.drawable.Drawable?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                view.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

                // Returning false lets Glide still put the drawable into imagesIv with the
                // cross-fade.
                return false

            }
        }).transition(DrawableTransitionOptions.withCrossFade()).into(imagesIv)

        Zoomy.Builder(activity).target(imagesIv).tapListener {
            // With no callback supplied, tapping the zoomable image does nothing.
            listingCallback?.onListingClicked(listing)
        }.register()

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem always returns the inflated View.
        container.removeView(`object` as View)
    }

}
