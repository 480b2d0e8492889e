/*
 * Hosts a two-page ViewPager of HomeFragment and MyFragment under a tab bar, keeping the selected
 * tab, the visible page and a shared Edit/Done button in step. getIntentData must run before
 * initView, because setupTabLayout hands the tab entries and fragment list it fills to the tab bar
 * and the pager adapter. The field pos records the visible page and decides which fragment
 * receives clickEdit, and every page change, by tap or swipe, returns the button to Edit through
 * resetEdit. Creation also makes the app's private folders and opens a Play Billing connection,
 * and it writes the isFirstLogin flag that SplashActivity reads.
 */
package com.quabeza.faceswap.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.example.appopenexample.AdManager
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.ActivityMainBinding
import com.quabeza.faceswap.model.TabEntity
import com.quabeza.faceswap.ui.base.BaseActivity
import com.quabeza.faceswap.ui.fragment.HomeFragment
import com.quabeza.faceswap.ui.fragment.MyFragment
import com.quabeza.faceswap.util.billing.Constants

import java.io.File
import java.util.ArrayList

class MainActivity : BaseActivity(), OnUserEarnedRewardListener {

    private var exitTime: Long = 0
    private val mFragments = ArrayList<Fragment>()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private lateinit var binding: ActivityMainBinding
    /**
     * Page asked for through the "index" intent extra, applied in onNewIntent and once at the end
     * of setupTabLayout; it starts at 0, the home page.
     */
    private var index = 0
    /**
     * Position of the visible page, 0 or 1, set by both the tab and the pager listeners and read
     * by the edit button and resetEdit.
     */
    private var pos = 0
    private lateinit var homeFragment: HomeFragment
    private lateinit var myFragment: MyFragment
    private lateinit var billingClient:BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Storing false here means SplashActivity, which reads this key with a default of true,
        // goes straight to this activity on every later launch.
        SPUtils.getInstance().put("isFirstLogin", false)
        getIntentData()
        initView()
        // createOrExistsDir keeps a folder that already exists, so these calls can run on every
        // launch without losing saved files.
        FileUtils.createOrExistsDir(File(filesDir, Constants.MY_TEMPLATE))
        FileUtils.createOrExistsDir(File(filesDir, Constants.MY_AVATAR))
        FileUtils.createOrExistsDir(File(filesDir, Constants.COMPLETE_PIC))
        FileUtils.createOrExistsDir(File(filesDir, Constants.COMPLETE_VIDEO))
        FileUtils.createOrExistsDir(File(cacheDir, Constants.VIDEO_TEMP))
        initPurchase()

    }

    /**
     * Fills the fragment and tab lists in the same order, so tab 0 and page 0 both belong to
     * homeFragment. Entries are appended, so the lists hold two items only because this runs once
     * per activity instance.
     */
    override fun getIntentData() {
        homeFragment = HomeFragment()
        myFragment = MyFragment()
        mFragments.add(homeFragment)
        mFragments.add(myFragment)

        mTabEntities.add(
            TabEntity(
                resources.getString(R.string.FCTabNameSwap),
                R.mipmap.icon_faceswap_sel,
                R.mipmap.icon_faceswap_unsel
            )
        )
        mTabEntities.add(
            TabEntity(
                resources.getString(R.string.FCTabNameAvatar),
                R.mipmap.icon_profile_sel,
                R.mipmap.icon_profile_unsel
            )
        )

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // With no extra the default is 0, so a new intent without "index" returns to the home
            // page.
            index = intent.getIntExtra("index", 0)
            binding.mViewPager.currentItem = index
        }
    }

    override fun initView() {
        setupTabLayout()
        binding.tvEdit.setOnClickListener {
            // The button's label is its only state: matching ISEdit means editing is off, so a tap
            // turns it on and switches the label to ISDone.
            val text: CharSequence = binding.tvEdit.text
            if (text == resources.getString(R.string.ISEdit)) {
                if (pos == 0) {
                    homeFragment.clickEdit(true)
                }
                if (pos == 1) {
                    myFragment.clickEdit(true)
                }
                binding.tvEdit.text =
                    resources.getString(R.string.ISDone)
            } else {
                resetEdit()
            }
        }
    }

    /**
     * Ends edit mode only on the fragment at pos, then restores the Edit label.
     */
    private fun resetEdit() {
        if (pos == 0) {
            homeFragment.clickEdit(false)
        }
        if (pos == 1) {
            myFragment.clickEdit(false)
        }
        binding.tvEdit.text = resources.getString(R.string.ISEdit)
    }

    /**
     * Serves the fragments from the shared list by position, so the page count follows the list
     * size, two here.
     */
    private class MyPagerAdapter(
        fm: FragmentManager,
        private val mFragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

    }

    private fun setupTabLayout() {
        binding.mTabLayout2.setTabData(mTabEntities)
        binding.mTabLayout2.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // pos is updated before resetEdit, so clickEdit(false) reaches the newly shown
                // fragment rather than the one just left.
                pos = position
                binding.mViewPager.currentItem = position
                resetEdit()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        binding.mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments)
        binding.mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Moves the tab highlight when the user swipes, so the tab bar matches the visible
                // page; a swipe changes the tab as a tap does.
                binding.mTabLayout2.currentTab = position
                pos = position
                resetEdit()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding.mViewPager.currentItem = index
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts here; only RESULT_OK sets the visible hint on the first page,
        // homeFragment.
        if (resultCode == RESULT_OK) {
            mFragments[0].userVisibleHint = true
        }
    }

    fun initPurchase(){
        // The purchase listener only logs: the list is written as JSON when the result is OK and
        // the list is non-null, and any other outcome logs a fixed message.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    LogUtils.d("GoogleBill"," initPurchase() "+ JSON.toJSONString(list))
                } else {
                    LogUtils.d("GoogleBill","no   verifyPurchase")
                }
            }
            .build()
        establishConnection()
    }


    /**
     * Binds billingClient to the billing service; a success is only logged.
     */
    fun establishConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    Log.d("GoogleBill", "Connected")
                }
            }

            // Calls establishConnection again at once, so each disconnect starts a new connection
            // attempt with no delay or limit.
            override fun onBillingServiceDisconnected() {
                // 重新建立连接
                establishConnection()
            }
        })
    }

    /**
     * Changes only the label; unlike resetEdit, it does not tell any fragment to leave edit mode.
     */
    fun resetEditTV(){
        binding.tvEdit.text= resources.getString(R.string.ISEdit)
    }

    /**
     * visibility is a View visibility value such as View.VISIBLE or View.GONE.
     */
    fun setEditVisible(visibility:Int){
        binding.tvEdit.visibility=visibility
    }

    /**
     * The reward is only logged with its amount; nothing is stored or granted here.
     */
    override fun onUserEarnedReward(reward: RewardItem) {
        Log.d(AdManager.TAG, "User earned reward. == " +reward.amount)
    }

}
