/*
 * Hosts two TemplateFragment pages, built with indexes 0 and 1, in a ViewPager tied to a tab
 * strip, and keeps the selected index in pos so edit mode and visibility hints reach only the page
 * on screen. Tab taps and swipes both update pos and leave edit mode through clickEdit(false). A
 * stored VIP flag decides whether the upgrade banner shows. When the flag is false, the banner's
 * click handler is also run to open the purchase dialog, and each VipCompleteEvent repeats that
 * check.
 */
package com.quabeza.faceswap.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.FragmentHomeBinding
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.activity.MainActivity
import com.quabeza.faceswap.ui.base.BaseFragment
import com.quabeza.faceswap.util.billing.Constants

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {

    private lateinit var binding: FragmentHomeBinding
    /**
     * Set in onAttach and never cleared; it gates the forwarding of visibility hints in
     * setUserVisibleHint.
     */
    private var isAttach = false
    private lateinit var templateFragment0: TemplateFragment
    private lateinit var templateFragment1: TemplateFragment
    private val mFragments = ArrayList<Fragment>()
    private lateinit var mTitles: Array<String>
    /**
     * Index of the page on screen, 0 or 1; set by both the swipe and tab listeners, and read by
     * clickEdit and setUserVisibleHint.
     */
    private var pos = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard skips a second register when the view is recreated for the same instance,
        // since unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }


    override fun initView() {
        mTitles = arrayOf(resources.getString(R.string.FCSrcImage), resources.getString(R.string.FCTemplateImage))

        templateFragment0 = TemplateFragment.getInstance(0)
        templateFragment1 = TemplateFragment.getInstance(1)
        // Clearing keeps exactly two pages if initView runs again; MyPagerAdapter reads pages and
        // titles from mFragments and mTitles by the same index, so both must stay in the same
        // order.
        mFragments.clear()
        mFragments.add(templateFragment0)
        mFragments.add(templateFragment1)
        binding.vp.offscreenPageLimit = 0
        binding.vp.adapter = MyPagerAdapter(childFragmentManager)
        binding.vp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                pos = position
                clickEdit(false)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding.tl7.setViewPager(binding.vp, mTitles)
        binding.tl7.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                pos = position
                binding.vp.currentItem = position
                clickEdit(false)
            }

            override fun onTabReselect(position: Int) {}
        })

        binding.rlProLayout.setOnClickListener {
            val dialog = VipListDialog()
            dialog.show(childFragmentManager, "vipdialog")
        }


        initVipDialog()

    }


    private fun initVipDialog() {
        val isVip = SPUtils.getInstance().getBoolean(Constants.IS_VIP)
        Log.d("GoogleBill","===检查is_vip= "+isVip+" ")
        if (!isVip) {
            // Running the banner's click handler opens VipListDialog at once, so a non-VIP user
            // gets the dialog each time this check runs, including after a VipCompleteEvent that
            // leaves the flag false.
            binding.rlProLayout.performClick()
            binding.vipLayout.visibility = View.VISIBLE
        } else {
            binding.vipLayout.visibility = View.GONE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerVipCompleteEvent(vipCompleteEvent: VipCompleteEvent?) {
        if (vipCompleteEvent != null) {
            initVipDialog()
        }
    }


    /**
     * Only the child at pos gets the edit state; a pos other than 0 or 1 reaches no page. Leaving
     * edit mode also calls resetEditTV on the host, which must be a MainActivity or the cast
     * fails.
     */
    fun clickEdit(isEdit: Boolean) {
        if (pos == 0) {
            templateFragment0.clickEdit(isEdit)
        }
        if (pos == 1) {
            templateFragment1.clickEdit(isEdit)

        }
        if (!isEdit) (requireActivity() as MainActivity).resetEditTV()
    }


    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        ToastUtils.showShort("onResume")
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.i("main_UserVisible", "\$==home===" + isVisibleToUser + "=====")

        // Forwards the hint only once attached, and only to the page at pos, e.g.
        // templateFragment1 when pos is 1; mFragments must already hold the pages here.
        if (isAttach&&isVisibleToUser){
            mFragments[pos].setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }
}
