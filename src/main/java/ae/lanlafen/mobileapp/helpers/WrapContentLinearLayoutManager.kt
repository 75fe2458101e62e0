package ae.lanlafen.mobileapp.helpers

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose adapter's data may change under it (tabs swap lists and refresh in the
 * background): RecyclerView's "inconsistency detected" error during a layout is logged instead of
 * ending the app; the next layout shows the current data.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("WrapContentLinearLayoutManager", "layout of changed data", e)
        }
    }
}
