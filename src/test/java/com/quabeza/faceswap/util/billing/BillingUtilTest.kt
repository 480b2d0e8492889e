package com.quabeza.faceswap.util.billing

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.ui.fragment.introduct.VipEvents
import com.quabeza.faceswap.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingUtilTest {
    private val events = VipEvents()
    private lateinit var client: BillingClient

    @Before
    fun setUp() {
        EventBus.getDefault().register(events)
        client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).enablePendingPurchases()
            .setListener { _, _ -> }.build()
        // The client becomes ready only when the main looper runs the posted setup; before that,
        // queries answer SERVICE_DISCONNECTED with nothing found.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        BillingStandIn.reset()
        SPUtils.getInstance().clear()
    }

    private fun purchase(id: String, type: String, acknowledged: Boolean = true) =
        Purchase(id, type, Purchase.PurchaseState.PURCHASED, acknowledged)

    private fun update(code: Int, purchase: Purchase) {
        BillingStandIn.setOwnedPurchases(purchase)
        BillingUtil.onPurchasesUpdated(client, BillingResult(code, ""), listOf(purchase))
    }

    @Test
    fun aNewPurchaseIsAcknowledgedAndMakesTheUserVip() {
        val bought = purchase(Constants.subscription_year, BillingClient.ProductType.SUBS, acknowledged = false)
        update(BillingClient.BillingResponseCode.OK, bought)
        waitFor { events.count == 1 }
        assertTrue(bought.isAcknowledged)
        assertTrue(SPUtils.getInstance().getBoolean(Constants.IS_VIP))
    }

    @Test
    fun aCancelledOrAlreadyAcknowledgedPurchaseChangesNothing() {
        update(BillingClient.BillingResponseCode.USER_CANCELED,
            purchase(Constants.subscription_year, BillingClient.ProductType.SUBS, acknowledged = false))
        update(BillingClient.BillingResponseCode.OK, purchase(Constants.subscription_week, BillingClient.ProductType.SUBS))
        // No event is expected, so there is nothing to wait for: the sleep gives other threads
        // time, and idle runs what was posted to the main looper.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, events.count)
        assertFalse(SPUtils.getInstance().getBoolean(Constants.IS_VIP))
    }

    private fun assertRestore(expected: Boolean, vararg owned: Purchase) {
        // Starting from the opposite value proves that the restore wrote the flag.
        SPUtils.getInstance().put(Constants.IS_VIP, !expected)
        BillingStandIn.setOwnedPurchases(*owned)
        var answer: Boolean? = null
        BillingUtil.queryInAppAndSubsPurchases(client) { answer = it }
        waitFor { answer != null }
        assertEquals(expected, answer)
        assertEquals(expected, SPUtils.getInstance().getBoolean(Constants.IS_VIP))
    }

    @Test
    fun restoreCountsSubscriptionsAndOneTimePurchasesOfTheAppsProducts() {
        assertRestore(true, purchase(Constants.introduction_week, BillingClient.ProductType.SUBS))
        assertRestore(true, purchase(Constants.subscription_unlimitedacces, BillingClient.ProductType.INAPP))
        assertRestore(false, purchase("another.app.product", BillingClient.ProductType.SUBS))
        assertRestore(false)
    }
}
