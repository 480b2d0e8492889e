package com.quabeza.faceswap.ui.fragment

import com.quabeza.faceswap.ui.base.BaseFragment

/**
 * Tells a pager page when it becomes visible or hidden: visible means resumed with the user
 * visible hint set (ViewPager + FragmentPagerAdapter sets the hint on the current page).
 */
abstract class BaseLazyFragment : BaseFragment() {
    private var isFirstVisible = true
    private var isVisibleNow = false

    open fun onFirstVisibleToUser() {}
    open fun onVisibleToUser() {}
    open fun onInvisibleToUser() {}

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) dispatchVisible(true)
    }

    override fun onPause() {
        super.onPause()
        dispatchVisible(false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints before onResume are picked up there.
        if (isResumed) dispatchVisible(isVisibleToUser)
    }

    private fun dispatchVisible(visible: Boolean) {
        if (visible == isVisibleNow) return
        isVisibleNow = visible
        if (!visible) {
            onInvisibleToUser()
            return
        }
        if (isFirstVisible) {
            isFirstVisible = false
            onFirstVisibleToUser()
        }
        onVisibleToUser()
    }
}
