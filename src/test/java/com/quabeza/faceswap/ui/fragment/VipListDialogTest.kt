/*
 * Tests VipListDialog, the subscription sheet, with billing driven through BillingStandIn. The
 * tests tell BillingStandIn which products exist, which purchases are owned, whether setup fails
 * and whether the next purchase completes. Sheets are shown either by MainActivity's home tab for
 * a non-VIP user or on a bare AppCompatActivity host through openOnHost. Results are read from the
 * sheet's views, from WebActivity intents, from the VIP flag in SPUtils, and from ownedProducts,
 * which asks a separate BillingClient what the store holds. Every launched controller is kept in
 * started, so tearDown destroys it before resetting BillingStandIn and the preferences.
 */
package com.quabeza.faceswap.ui.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.ui.activity.MainActivity
import com.quabeza.faceswap.ui.activity.WebActivity
import com.quabeza.faceswap.util.billing.Constants
import com.quabeza.faceswap.waitFor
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VipListDialogTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The three products offered to the sheet; the expected price texts below are their formatted
     * prices.
     */
    private val year = ProductDetails.subscription(Constants.subscription_year,
        SubscriptionOfferDetails("y-offer", PricingPhase("P1Y", 52_000_000, "USD", "$52.00")))
    private val week = ProductDetails.subscription(Constants.subscription_week,
        SubscriptionOfferDetails("w-offer", PricingPhase("P1W", 2_000_000, "USD", "$2.00")))
    private val unlimited = ProductDetails.oneTime(Constants.subscription_unlimitedacces, "$99.00")

    @Before
    fun setUp() {
        // Stores the bundled data.json as "data" before any activity starts, as SplashActivity
        // does on a first launch.
        SPUtils.getInstance().put("data", app.assets.open("data.json").reader().readText())
    }

    @After
    fun tearDown() {
        // Destroys every activity launched in the test, in launch order, before the shared billing
        // state is reset.
        started.forEach { it.pause().stop().destroy() }
        SPUtils.getInstance().clear()
        BillingStandIn.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * The expected tv_price text: the given price placed into the period format string.
     */
    private fun price(p: String) = app.getString(R.string.ISSubscriptionPriceWithPeriodFormat1, p)
    private fun VipListDialog.text(id: Int) = dialog!!.findViewById<TextView>(id)
    /**
     * Idles after the click so that posted work, such as showing or dismissing, runs before the
     * next check.
     */
    private fun VipListDialog.click(id: Int) = dialog!!.findViewById<View>(id).performClick().also { idle() }

    private val started = ArrayList<ActivityController<*>>()
    /**
     * Reassigned by each openOnHost call, so it always refers to the host of the latest sheet.
     */
    private lateinit var host: ActivityController<AppCompatActivity>

    private fun <T : Activity> launch(type: Class<T>) = Robolectric.buildActivity(type).setup().also { started += it }

    private fun openOnHost(): VipListDialog {
        host = launch(AppCompatActivity::class.java)
        return VipListDialog().also { it.show(host.get().supportFragmentManager, "vip"); idle() }
    }

    /** The products the stand-in's store says the user owns. */
    private fun ownedProducts(): List<String> {
        val owned = ArrayList<String>()
        // A separate client from the sheet's; its listener ignores purchase updates because only
        // queries are made.
        val client = BillingClient.newBuilder(app).setListener { _, _ -> }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Both subscriptions and one-time products are queried, so the list can hold any
                // of the three offered products.
                for (type in listOf(ProductType.SUBS, ProductType.INAPP)) {
                    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, list ->
                        list.forEach { owned += it.products }
                    }
                }
            }
            override fun onBillingServiceDisconnected() {}
        })
        // Returns what was gathered by the time the main looper is idle; a callback arriving later
        // would be missed.
        idle()
        return owned
    }

    @Test
    fun sheetOpensForNonVipWithScrollingGalleryAndYearlyPriceAndPayBuysTheYear() {
        BillingStandIn.setProducts(year, week, unlimited)
        // IS_VIP is never set here, so MainActivity's home tab opens the sheet itself under the
        // tag "vipdialog".
        val main = launch(MainActivity::class.java).get()
        idle()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        val sheet = home.childFragmentManager.findFragmentByTag("vipdialog") as VipListDialog
        val gallery = sheet.dialog!!.findViewById<RecyclerView>(R.id.rv_gallery)
        assertEquals(147, gallery.adapter!!.itemCount)
        // Sums the horizontal scroll offsets; a non-zero total after 1.5 s shows that the gallery
        // scrolls without any touch.
        var scrolled = 0
        gallery.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) { scrolled += dx }
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(scrolled != 0)

        // The yearly option is checked before any tap.
        assertTrue(sheet.dialog!!.findViewById<CheckedTextView>(R.id.option1).isChecked)
        assertEquals(price("$52.00"), sheet.text(R.id.tv_price).text)
        // a year of weekly payments (52 x 2.00) against 52.00 a year
        assertEquals(app.getString(R.string.ISSubscriptionSavePercent, "50%"), sheet.text(R.id.tv_saving).text)

        // Armed before tapping pay, so the purchase flow started by the click completes.
        BillingStandIn.completeNextPurchase()
        sheet.click(R.id.tv_pay)
        // The sheet is not dismissed within the click itself, so the test waits for it to be
        // removed.
        waitFor { !sheet.isAdded }
        // Closed, the sheet leaves no gallery scrolling behind on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // nextScheduledTaskTime is Duration.ZERO only when the main looper has no queued task.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
        assertEquals(listOf(Constants.subscription_year), ownedProducts())
        assertTrue(SPUtils.getInstance().getBoolean(Constants.IS_VIP))
    }

    @Test
    fun eachOptionChecksAloneShowsItsPriceAndPayLaunchesItsProductAlsoAfterVisitingTheTerms() {
        BillingStandIn.setProducts(year, week, unlimited)
        val options = listOf(R.id.option1, R.id.option2, R.id.option3)
        // Week, then unlimited, then the year, each paired with the price text the sheet must show
        // for it.
        for ((option, product, shown) in listOf(
            Triple(R.id.option2, Constants.subscription_week, "$2.00"),
            Triple(R.id.option3, Constants.subscription_unlimitedacces, "$99.00"),
            Triple(R.id.option1, Constants.subscription_year, "$52.00"))) {
            // Clears owned purchases so that ownedProducts later reports only this round's
            // purchase.
            BillingStandIn.setOwnedPurchases()
            val sheet = openOnHost()
            sheet.click(option)
            // Opening the terms starts WebActivity; the host lifecycle cycle that follows plays
            // the return from that page, and the chosen option must survive it.
            sheet.click(R.id.tv_custom_terms)
            host.pause().stop().restart().start().resume()
            idle()
            // Exactly one option may be checked: the one tapped in this round.
            options.forEach { assertEquals(it == option, sheet.dialog!!.findViewById<CheckedTextView>(it).isChecked) }
            assertEquals(price(shown), sheet.text(R.id.tv_price).text)
            BillingStandIn.completeNextPurchase()
            sheet.click(R.id.tv_pay)
            waitFor { !sheet.isAdded }
            assertEquals(listOf(product), ownedProducts())
        }
    }

    @Test
    fun failedBillingShowsTheFallbackPrices() {
        // Setup fails, so no product details arrive and the sheet must show its own prices.
        BillingStandIn.failSetup(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        val sheet = openOnHost()
        assertEquals(price("$64.99"), sheet.text(R.id.tv_price).text)
        // 79% matches the yearly fallback of 64.99 against 52 weekly fallbacks of 5.99 each: 64.99
        // is about 20.9% of 311.48.
        assertEquals(app.getString(R.string.ISSubscriptionSavePercent, "79%"), sheet.text(R.id.tv_saving).text)
        sheet.click(R.id.option2)
        assertEquals(price("$5.99"), sheet.text(R.id.tv_price).text)
        sheet.click(R.id.option3)
        assertEquals(price("$149.99"), sheet.text(R.id.tv_price).text)
    }

    @Test
    fun linksOpenWebPagesRestoreMakesVipAndBackCloses() {
        val sheet = openOnHost()
        // Privacy, then terms; each must start WebActivity with its page under the "url" extra.
        for ((link, url) in listOf(R.id.tv_privacy to "https://docs.example/privacy/read",
            R.id.tv_custom_terms to "https://docs.example/terms/read")) {
            sheet.click(link)
            val page = shadowOf(host.get()).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
        }

        // An owned, purchased weekly subscription; restore must find it, set IS_VIP and close the
        // sheet.
        BillingStandIn.setOwnedPurchases(Purchase(Constants.subscription_week, ProductType.SUBS, Purchase.PurchaseState.PURCHASED, true))
        sheet.click(R.id.tv_restore)
        assertTrue(SPUtils.getInstance().getBoolean(Constants.IS_VIP))
        assertFalse(sheet.isAdded)

        // A second sheet on a new host checks that the back image alone dismisses it.
        val next = openOnHost()
        next.click(R.id.img_back)
        assertFalse(next.isAdded)
    }
}
