/*
 * Lists a listing's images as thumbnails, which the user can reorder by long-press drag and drop
 * or remove one by one. A long press starts a drag whose clip text carries the source position.
 * The item it is dropped on swaps the two entries of images in place and then notifies DragImages.
 * Removing an image that has a non-empty id goes through DealerInventoryServices, and the image
 * leaves the list only when the call succeeds. An image without an id is dropped locally at once.
 * images is internal and mutable, so the owner can read the reordered, trimmed list.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices
import android.content.ClipData
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class InnerImagesRvAdapter(
    internal var images: java.util.ArrayList<Listing.Image>,
    private val user: User?,
    private val listing: Listing?,
    private val dropImages: DragImages,
) :
    RecyclerView.Adapter<InnerImagesRvAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.li_inner_images, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return images.size
    }


    /**
     * Temporary holder for the source image during a swap. It is assigned only when a drop
     * happens, so reading it earlier throws.
     */
    lateinit var draggedImage: Listing.Image

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(images[position])

        /* Drag Drop Image */

        holder.itemView.setOnLongClickListener {
            // The source index travels as text so the drop handler can parse it back with toInt.
            val dragData = ClipData.newPlainText("TAG", position.toString())
            val shadow = View.DragShadowBuilder(holder.itemView)
            // The Boolean returned by startDrag becomes the long-click result.
            it.startDrag(dragData, shadow, images[position], 0)

        }
        // Returning true for every event, including drag start, makes every item eligible to
        // receive the drop.
        holder.itemView.setOnDragListener { view, dragEvent ->

            if (dragEvent.action == DragEvent.ACTION_DROP) {
                Log.i("Swap", "Swap Task" + position)

                // For example, dragging index 3 onto index 0 turns A,B,C,D into D,B,C,A.
                draggedImage = images[dragEvent.clipData.getItemAt(0).text.toString().toInt()]
                images[dragEvent.clipData.getItemAt(0).text.toString().toInt()] = images[position]
                images[position] = draggedImage
                // No notify call is made here, so the views refresh only if the listener triggers
                // one.
                dropImages.onDragInnerImages()

            }
            return@setOnDragListener true
        }


    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val innerImageIv = itemView.findViewById<ImageView>(R.id.innerImageIv)
        private val removeIv = itemView.findViewById<ImageView>(R.id.removeIv)
        fun setData(image: Listing.Image) {
            Glide.with(innerImageIv.context).load(image.image).into(innerImageIv)
            removeIv.setOnClickListener {
                image.id.let { id ->
                    if (!id.isNullOrEmpty()) {
                        DealerInventoryServices(0, object : Result {
                            override fun onSuccess(requestCode: Int, data: String) {
                                images.remove(image)
                                // Runs only on server success. onFailure is empty, so a failed
                                // delete leaves the image in place.
                                notifyDataSetChanged()
                            }

                            override fun onFailure(requestCode: Int, reason: String) {
                            }

                        }).deleteListingImage(
                            user?.token,
                            listing?.id.toString(), image.id!!
                        )
                    } else {
                        // An image with no id has no server record, so it is removed without a
                        // request.
                        images.remove(image)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    interface DragImages {
        fun onDragInnerImages()
    }
}
