/*
 * Runs at launch and either forwards to MainActivity or shows a four-page introduction in a
 * ViewPager with a slider indicator. The choice rests on the isFirstLogin preference, which reads
 * as true until MainActivity writes false, so the introduction appears only until MainActivity has
 * opened once. Before the pages are built, the text of the data.json asset is copied into
 * preferences under the key "data". The public next method lets code outside this class advance
 * the pager one page.
 */
package com.quabeza.faceswap.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.ActivitySplashBinding
import com.quabeza.faceswap.ui.base.BaseActivity
import com.quabeza.faceswap.ui.fragment.introduct.Fragment1
import com.quabeza.faceswap.ui.fragment.introduct.Fragment2
import com.quabeza.faceswap.ui.fragment.introduct.Fragment3
import com.quabeza.faceswap.ui.fragment.introduct.Fragment4

import java.util.ArrayList

class SplashActivity : BaseActivity() {
    private lateinit var binding: ActivitySplashBinding
    private val mFragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isFirstUse = SPUtils.getInstance().getBoolean("isFirstLogin", true)
        // Returning straight after finish skips inflating the layout, so binding stays
        // uninitialised on this path.
        if (!isFirstUse) {
            ActivityUtils.startActivity(MainActivity::class.java)
            finish()
            return
        }
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before the pager is built, so the "data" preference is written before any
        // introduction page is created.
        initJson()
        setupViewPager()
    }

    private fun setupViewPager() {
        mFragments.add(Fragment1())
        mFragments.add(Fragment2())
        mFragments.add(Fragment3())
        mFragments.add(Fragment4())
        binding.viewpager.adapter = MyPagerAdapter(supportFragmentManager)
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Page 3 is the last of the four fragments, so the indicator is hidden only on the
                // final page and reappears if the user swipes back.
                if (position == 3) {
                    binding.indicatorView.visibility = View.GONE
                } else {
                    binding.indicatorView.visibility = View.VISIBLE
                }
            }
        })
        // Both slider widths and the height come from dimension resources, and setupWithViewPager
        // ties the indicator to the same pager that the listener above controls.
        binding.indicatorView
            .setSliderColor(
                ContextCompat.getColor(binding.indicatorView.context, R.color.color_803DBFFE),
                ContextCompat.getColor(binding.indicatorView.context, R.color.color_3DBFFE)
            )
            .setSliderWidth(binding.indicatorView.resources.getDimension(R.dimen.dp_8), binding.indicatorView.resources.getDimension(R.dimen.dp_8))
            .setSliderHeight(binding.indicatorView.resources.getDimension(R.dimen.dp_3))
            .setSlideMode(3)
            .setIndicatorStyle(0)
            .setupWithViewPager(binding.viewpager)
    }

    /**
     * Moves to the next page with animation, but only while one remains: from page 3, i becomes 4,
     * which is not below the list size of 4, so nothing happens.
     */
    fun next() {
        val i: Int = binding.viewpager.currentItem + 1
        if (i < mFragments.size) {
            binding.viewpager.setCurrentItem(i, true)
        }
    }

    /**
     * An inner class so it reads the activity's own mFragments list; the pages come from that list
     * in the order setupViewPager added them.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    private fun initJson() {
        val json = loadJSONFromAsset(this,"data.json")
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty asset result leaves
        // any earlier "data" value in place.
        if(!TextUtils.isEmpty(json)){
            SPUtils.getInstance().put("data",json)
        }
    }
}
