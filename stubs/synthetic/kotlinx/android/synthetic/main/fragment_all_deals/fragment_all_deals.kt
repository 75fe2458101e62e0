// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// fragment_all_deals: each property looks its view up by id on a fragment's view inflated from that layout.
package kotlinx.android.synthetic.main.fragment_all_deals

import ae.lanlafen.mobileapp.R
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

val Fragment.clearSearchBtn: ImageView get() = requireView().findViewById(R.id.clearSearchBtn)
val Fragment.filterBtn: ImageView get() = requireView().findViewById(R.id.filterBtn)
val Fragment.listingsRv: RecyclerView get() = requireView().findViewById(R.id.listingsRv)
val Fragment.refreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.searchEt: EditText get() = requireView().findViewById(R.id.searchEt)
val Fragment.sortBtn: ImageView get() = requireView().findViewById(R.id.sortBtn)
