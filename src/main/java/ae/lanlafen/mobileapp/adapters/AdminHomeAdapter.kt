/*
 * Feeds a three-page admin pager: all deals, account requests, then ad requests. Only the visible
 * page is resumed.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.fragments.AccountsRequestFragment
import ae.lanlafen.mobileapp.fragments.AdsRequestsFragment
import ae.lanlafen.mobileapp.fragments.AllDealsFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class AdminHomeAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> AllDealsFragment()
            1 -> AccountsRequestFragment()
            else -> AdsRequestsFragment()
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
