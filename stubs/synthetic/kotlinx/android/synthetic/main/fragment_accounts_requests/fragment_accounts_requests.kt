// Stands in for the kotlinx.android.synthetic accessors (Kotlin Android Extensions) of layout
// fragment_accounts_requests: each property looks its view up by id on a fragment's view inflated from that layout.
package kotlinx.android.synthetic.main.fragment_accounts_requests

import ae.lanlafen.mobileapp.R
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

val Fragment.accountsRv: RecyclerView get() = requireView().findViewById(R.id.accountsRv)
val Fragment.clearSearchBtn: ImageView get() = requireView().findViewById(R.id.clearSearchBtn)
val Fragment.filterBtn: ImageView get() = requireView().findViewById(R.id.filterBtn)
val Fragment.refreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.searchEt: EditText get() = requireView().findViewById(R.id.searchEt)
val Fragment.sortBtn: ImageView get() = requireView().findViewById(R.id.sortBtn)
