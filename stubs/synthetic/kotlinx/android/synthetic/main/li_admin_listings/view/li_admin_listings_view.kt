// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// li_admin_listings: each property looks its view up by id on a row view inflated from that layout.
package kotlinx.android.synthetic.main.li_admin_listings.view

import ae.lanlafen.mobileapp.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * Looks up the views of a row inflated from this layout by id, calling findViewById on the row
 * view each time a property is read.
 */
val View.activeSwitch: SwitchCompat get() = findViewById(R.id.activeSwitch)
val View.adIdTv: TextView get() = findViewById(R.id.adIdTv)
val View.coverImageIv: ImageView get() = findViewById(R.id.coverImageIv)
val View.detailsWrapper: LinearLayout get() = findViewById(R.id.detailsWrapper)
val View.featuredSwitch: SwitchCompat get() = findViewById(R.id.featuredSwitch)
val View.featuredTv: TextView get() = findViewById(R.id.featuredTv)
val View.labelActive: TextView get() = findViewById(R.id.labelActive)
val View.labelFeatured: TextView get() = findViewById(R.id.labelFeatured)
val View.labelLocation: TextView get() = findViewById(R.id.labelLocation)
val View.labelMileage: TextView get() = findViewById(R.id.labelMileage)
val View.labelNoImages: TextView get() = findViewById(R.id.labelNoImages)
val View.labelPosted: TextView get() = findViewById(R.id.labelPosted)
val View.labelYear: TextView get() = findViewById(R.id.labelYear)
val View.locationTv: TextView get() = findViewById(R.id.locationTv)
val View.mileageTv: TextView get() = findViewById(R.id.mileageTv)
val View.moreTv: TextView get() = findViewById(R.id.moreTv)
val View.postedTv: TextView get() = findViewById(R.id.postedTv)
val View.priceTv: TextView get() = findViewById(R.id.priceTv)
val View.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val View.soldTv: TextView get() = findViewById(R.id.soldTv)
val View.storeNameTv: TextView get() = findViewById(R.id.storeNameTv)
val View.titleTv: TextView get() = findViewById(R.id.titleTv)
val View.yearTv: TextView get() = findViewById(R.id.yearTv)
