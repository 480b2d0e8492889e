/*
 * Drives IntroductionActivity's three subscription plans through BillingStandIn: the prices it
 * reports, or the activity's fallback prices when setup fails, then buying a plan, closing and
 * restoring. VipEvents is registered on EventBus for each test and counts the events restore
 * posts. tearDown unregisters it, resets the billing state and clears the preferences where IS_VIP
 * is stored.
 */
package com.quabeza.faceswap.ui.activity

import android.view.View
import android.widget.CheckedTextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.ui.fragment.introduct.VipEvents
import com.quabeza.faceswap.util.billing.Constants
import com.quabeza.faceswap.waitFor
import org.greenrobot.eventbus.EventBus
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

@RunWith(RobolectricTestRunner::class)
class IntroductionActivityTest {
    /**
     * A new instance per test, so its count starts at zero in each test.
     */
    private val events = VipEvents()

    @Before
    fun setUp() {
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        BillingStandIn.reset()
        SPUtils.getInstance().clear()
    }

    /**
     * Builds a subscription with one offer and one weekly pricing phase. The price is given in
     * micros as well as in display text, so 78_000_000 micros is 78 in the given currency.
     */
    private fun plan(id: String, micros: Long, currency: String, price: String) = ProductDetails.subscription(id,
        ProductDetails.SubscriptionOfferDetails("$id-offer", ProductDetails.PricingPhase("P1W", micros, currency, price)))

    /**
     * The week text is awaited because the prices arrive from billing asynchronously. The year
     * option joins the yearly text with a weekly share in parentheses.
     */
    private fun texts(activity: IntroductionActivity, year: String, weekShare: String, month: String, week: String) {
        fun text(id: Int) = activity.findViewById<CheckedTextView>(id).text.toString()
        waitFor { text(R.id.option_week) == String.format(activity.getString(R.string.ISSubscriptionWeeklyExplain), week) }
        assertEquals(String.format(activity.getString(R.string.ISSubscriptionMonthlyExplain), month), text(R.id.option_month))
        assertEquals(String.format(activity.getString(R.string.ORIntroductionYearly), year) + "(" +
            String.format(activity.getString(R.string.ISSubscriptionWeeklyExplain), weekShare) + ")", text(R.id.option_year))
    }

    @Test
    fun plansShowTheirPricesAndChoosingOneBuysIt() {
        BillingStandIn.setProducts(plan(Constants.introduction_year, 78_000_000, "EUR", "€78.00"),
            plan(Constants.introduction_mon, 9_000_000, "EUR", "€9.00"), plan(Constants.introduction_week, 3_000_000, "EUR", "€3.00"))
        // The next launched purchase succeeds, so the month tap below ends with IS_VIP stored as
        // true.
        BillingStandIn.completeNextPurchase()
        val activity = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()
        // The weekly share fits the yearly price over 52 weeks to one decimal: 78 / 52 = 1.5.
        texts(activity, "€78.00", "1.5EUR", "€9.00", "€3.00")

        // One tap checks only that option and also launches its purchase.
        activity.findViewById<View>(R.id.option_month).performClick()
        val options = listOf(R.id.option_year, R.id.option_month, R.id.option_week).map { activity.findViewById<CheckedTextView>(it).isChecked }
        assertEquals(listOf(false, true, false), options)
        waitFor { SPUtils.getInstance().getBoolean(Constants.IS_VIP) }
        assertEquals(listOf(Constants.introduction_mon), BillingStandIn.launchedProducts())

        // Tapping week launches it, and Pay launches the checked plan again. That is why week
        // appears twice in the list.
        activity.findViewById<View>(R.id.option_week).performClick()
        activity.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals(listOf(Constants.introduction_mon, Constants.introduction_week, Constants.introduction_week),
            BillingStandIn.launchedProducts())
    }

    @Test
    fun withoutBillingThePlansShowTheFallbackPricesAndBuyNothing() {
        // Billing setup fails, so the activity falls back to its own USD prices; 64.99 / 52 ≈ 1.25
        // is shown as 1.2.
        BillingStandIn.failSetup(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
        val activity = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()
        texts(activity, "$64.99", "1.2USD", "$12.99", "$5.99")
        activity.findViewById<View>(R.id.option_year).performClick()
        // Running the looper first lets any pending purchase launch happen before the list is
        // checked for emptiness.
        shadowOf(activity.mainLooper).idle()
        assertTrue(BillingStandIn.launchedProducts().isEmpty())
    }

    @Test
    fun closeOpensMainAndRestoreStoresTheAnswer() {
        val activity = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Close starts MainActivity.
        activity.findViewById<View>(R.id.img_close).performClick()
        assertTrue(app.nextStartedActivity.component!!.className.endsWith(".MainActivity"))

        // With no owned purchases, restore posts one event and starts nothing. Reading IS_VIP with
        // a default of true proves that false was actually written.
        activity.findViewById<View>(R.id.tv_re_plan).performClick()
        waitFor { events.count == 1 }
        assertFalse(SPUtils.getInstance().getBoolean(Constants.IS_VIP, true))
        assertEquals(null, app.nextStartedActivity)

        // Once a purchased subscription is owned, the second restore stores IS_VIP as true and
        // opens MainActivity.
        BillingStandIn.setOwnedPurchases(Purchase(Constants.subscription_unlimitedacces, BillingClient.ProductType.INAPP,
            Purchase.PurchaseState.PURCHASED, true))
        activity.findViewById<View>(R.id.tv_re_plan).performClick()
        waitFor { events.count == 2 }
        assertTrue(SPUtils.getInstance().getBoolean(Constants.IS_VIP))
        assertTrue(app.nextStartedActivity.component!!.className.endsWith(".MainActivity"))
    }
}
