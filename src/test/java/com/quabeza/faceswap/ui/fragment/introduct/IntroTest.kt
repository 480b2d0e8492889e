/*
 * Tests the intro pages hosted by SplashActivity, up to the paywall at page index 3. VipEvents
 * counts each VipCompleteEvent posted on the default EventBus; it is registered before each test
 * and unregistered after, so a test can check how many VIP completions a purchase or restore
 * posted. Billing is driven through BillingStandIn, and tearDown resets it together with the
 * preferences. The tests cover the Next buttons and the page indicator, the yearly price from
 * billing or its fallback, paying, skip and all-plans navigation, and restore with and without an
 * owned purchase.
 */
package com.quabeza.faceswap.ui.fragment.introduct

import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.activity.SplashActivity
import com.quabeza.faceswap.util.billing.Constants
import com.quabeza.faceswap.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class VipEvents {
    /**
     * Counts every VipCompleteEvent delivered while this object is registered.
     */
    var count = 0

    @Subscribe
    fun on(event: VipCompleteEvent) {
        count++
    }
}

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    /**
     * A new counter for each test instance, so every test starts counting from zero.
     */
    private val events = VipEvents()

    @Before
    fun setUp() {
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        // EventBus.getDefault() is one bus for the whole process, so unregistering keeps this
        // counter from receiving later tests' events.
        EventBus.getDefault().unregister(events)
        BillingStandIn.reset()
        SPUtils.getInstance().clear()
    }

    private fun paywall(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Jumps straight to index 3, the paywall page, and idles so the page switch finishes
        // before any check.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        shadowOf(activity.mainLooper).idle()
        return activity
    }

    /**
     * Builds the expected price text: the free-trial line filled with 7, a line break, then the
     * yearly explanation filled with price, for example "$79.99".
     */
    private fun price(activity: SplashActivity, price: String) =
        String.format(activity.getString(R.string.ISSubscriptionFreeTrialTimeFormat), 7) + "\n" +
            String.format(activity.getString(R.string.ISSubscriptionOneYearExplain), price)

    @Test
    fun nextTurnsThePagesAndTheLastPageHidesTheIndicator() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val indicator = activity.findViewById<View>(R.id.indicatorView)
        // Pages 0 to 2 hold Fragment1 to Fragment3, each with its own Next button.
        for (page in 0..2) {
            val fragment = activity.supportFragmentManager.fragments.first { it.javaClass.simpleName == "Fragment${page + 1}" }
            fragment.requireView().findViewById<View>(R.id.tv_next).performClick()
            shadowOf(activity.mainLooper).idle()
            assertEquals(page + 1, pager.currentItem)
            // Trace: pages 0 and 1 move to items 1 and 2 with the indicator shown, while page 2
            // moves to item 3, the last page, and hides it.
            assertEquals(if (page < 2) View.VISIBLE else View.GONE, indicator.visibility)
        }
    }

    @Test
    fun paywallShowsTheYearlyPriceAndPayBuysIt() {
        // A single yearly product whose offer starts with a free weekly phase before the paid
        // yearly phase.
        BillingStandIn.setProducts(ProductDetails.subscription(Constants.introduction_first,
            ProductDetails.SubscriptionOfferDetails("trial", ProductDetails.PricingPhase("P1W", 0, "USD", "Free"),
                ProductDetails.PricingPhase("P1Y", 79_990_000, "USD", "$79.99"))))
        // Armed before the paywall opens, so the later pay tap completes the purchase.
        BillingStandIn.completeNextPurchase()
        val activity = paywall()
        val video = activity.findViewById<ViewGroup>(R.id.surface_container)
        // The paywall puts a TextureView into surface_container for its video.
        assertTrue(video.getChildAt(0) is TextureView)
        val priceView = activity.findViewById<TextView>(R.id.tv_price)
        // The price text does not appear at once, so the test waits until it matches.
        waitFor { priceView.text.toString() == price(activity, "$79.99") }

        activity.findViewById<View>(R.id.tv_pay).performClick()
        waitFor { SPUtils.getInstance().getBoolean(Constants.IS_VIP) }
        // Only introduction_first was launched, and exactly one VipCompleteEvent followed.
        assertEquals(listOf(Constants.introduction_first), BillingStandIn.launchedProducts())
        assertEquals(1, events.count)
    }

    @Test
    fun paywallFallsBackToItsOwnPriceWhenBillingFails() {
        BillingStandIn.failSetup(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        val activity = paywall()
        val priceView = activity.findViewById<TextView>(R.id.tv_price)
        // With setup failing, the page shows 99.99 without billing data, and the pay tap launches
        // no purchase.
        waitFor { priceView.text.toString() == price(activity, "$99.99") }
        activity.findViewById<View>(R.id.tv_pay).performClick()
        shadowOf(activity.mainLooper).idle()
        assertTrue(BillingStandIn.launchedProducts().isEmpty())
    }

    @Test
    fun skipAndAllPlansOpenTheirScreens() {
        val activity = paywall()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        activity.findViewById<View>(R.id.tv_skip).performClick()
        // Each click starts one activity, and nextStartedActivity reads them back in order:
        // MainActivity, then IntroductionActivity.
        assertTrue(app.nextStartedActivity.component!!.className.endsWith(".MainActivity"))
        activity.findViewById<View>(R.id.tv_all_plan).performClick()
        assertTrue(app.nextStartedActivity.component!!.className.endsWith(".IntroductionActivity"))
    }

    @Test
    fun restoreFinishesTheIntroOnlyWhenAPurchaseIsFound() {
        // Starts as VIP so that the first restore writing the flag to false can be seen.
        SPUtils.getInstance().put(Constants.IS_VIP, true)
        val activity = paywall()
        activity.findViewById<View>(R.id.tv_re_plan).performClick()
        // A restore that finds nothing still posts one event, writes IS_VIP as false and leaves
        // the intro open.
        waitFor { events.count == 1 }
        // The default is true, so false here means the flag was written as false rather than
        // simply missing.
        assertFalse(SPUtils.getInstance().getBoolean(Constants.IS_VIP, true))
        assertFalse(activity.isFinishing)

        // An owned, purchased weekly subscription for the second restore to find.
        BillingStandIn.setOwnedPurchases(Purchase(Constants.subscription_week, BillingClient.ProductType.SUBS,
            Purchase.PurchaseState.PURCHASED, true))
        activity.findViewById<View>(R.id.tv_re_plan).performClick()
        waitFor { events.count == 2 }
        assertTrue(SPUtils.getInstance().getBoolean(Constants.IS_VIP))
        // With a purchase found, VIP is set and the intro finishes.
        assertTrue(activity.isFinishing)
    }
}
