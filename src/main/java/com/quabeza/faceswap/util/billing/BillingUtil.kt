/*
 * Connects Google Play Billing results to the app's VIP flag, which is stored through SPUtils
 * under Constants.IS_VIP. Purchase updates are passed one purchase at a time to
 * handleSubsPurchase, which acknowledges purchased, unacknowledged purchases and, on success, sets
 * the flag to true and posts VipCompleteEvent through EventBus. queryInAppAndSubsPurchases instead
 * asks the store for owned subscriptions and one-time purchases in nested callbacks and rewrites
 * the flag from what it finds. Neither path connects the BillingClient, so callers must pass one
 * that is ready for requests.
 */
package com.quabeza.faceswap.util.billing

import android.util.Log
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.model.VipCompleteEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.collections.ArrayList
import kotlin.collections.listOf

object BillingUtil {

    /**
     * With an OK code and a non-null list, every purchase goes to handleSubsPurchase. A
     * user-cancel code and any other code are only logged.
     */
    fun onPurchasesUpdated(
        billingClient: BillingClient,
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        LogUtils.e("GoogleBill", "onPurchasesUpdated=== " + billingResult.responseCode)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            for (purchase in purchases) {
                handleSubsPurchase(billingClient, purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 用户取消，不做处理
        }
    }

    fun handleSubsPurchase(billingClient: BillingClient, purchase: Purchase) {
        LogUtils.e("GoogleBill", "onPurchasesUpdated=== " + purchase.products)
        val it: String
        // A purchase with an empty product list returns here, so it is never acknowledged and
        // never sets the VIP flag.
        if (purchase.products.isNotEmpty()) {
            it = purchase.products[0]
        } else
            return

        // The acknowledgement starts in a coroutine on the IO dispatcher and its result arrives
        // later in the listener, so this method returns before the flag is set.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // Pending purchases and ones already acknowledged skip this block, so this path
                // leaves IS_VIP unchanged and posts no event for them.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                    billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams.build()
                    ) { billingResult ->
                        LogUtils.e(
                            "GoogleBill",
                            "acknowledgePurchase=== " + JSON.toJSONString(
                                billingResult
                            )
                        )
                        // Only a successful acknowledgement marks the user as VIP in preferences
                        // and notifies EventBus subscribers.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            SPUtils.getInstance().put(Constants.IS_VIP, true)
                            EventBus.getDefault().post(VipCompleteEvent())
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes VIP status from the purchases the store reports as owned. Subscriptions are
     * queried first, and one-time purchases are queried only inside that callback after an OK
     * result, so the callback receives one combined answer.
     */
    fun queryInAppAndSubsPurchases(
        billingClient: BillingClient,
        callback: (Boolean) -> Unit
    ) {
        // 构建查询参数
        val queryPurchasesParamsSub =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS)
        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP)

        // 查询订阅产品

        billingClient.queryPurchasesAsync(queryPurchasesParamsSub.build()) { subsResult, subsPurchases ->
            if (subsResult.responseCode == BillingClient.BillingResponseCode.OK) {
                billingClient.queryPurchasesAsync(queryPurchasesParams.build()) { inAppResult, inAppPurchases ->
                    Log.d("GoogleBill", "subsResult=== " + JSON.toJSONString(inAppResult))
                    if (inAppResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // 合并订阅和一次性购买的产品列表
                        val listSub: MutableList<Purchase> = ArrayList()

                        // Both lists are merged so that one scan covers the subscriptions and the
                        // lifetime one-time product alike.
                        if (subsPurchases.isNotEmpty()) listSub.addAll(subsPurchases)
                        if (inAppPurchases.isNotEmpty()) listSub.addAll(inAppPurchases)

                        // 打印出已购买的产品
                        // 列出所有需要检查的SKU
                        val skusToCheck = listOf(
                            Constants.introduction_first,
                            Constants.introduction_week,
                            Constants.introduction_mon,
                            Constants.introduction_year,

                            Constants.subscription_year,
                            Constants.subscription_week,

                            Constants.subscription_unlimitedacces
                        )

                        // 使用Set来存储已购买的SKU，以便快速查找
                        val purchasedSkus = mutableSetOf<String>()

                        // 提取所有已购买的SKU
                        for (purchase in listSub) {
                            // A purchase can carry several ids, and only those in skusToCheck are
                            // kept. For example, a purchase holding subscription_week and an
                            // unlisted id adds only subscription_week.
                            for (sku in purchase.skus) {
                                if (sku in skusToCheck) {
                                    purchasedSkus.add(sku)
                                }
                            }
                        }

                        var isPurchased = false
                        // 检查需要检查的每个SKU是否购买
                        for (sku in skusToCheck) {
                            // The first listed id found among owned ids ends the loop with true.
                            // If nothing matches, for example only unlisted ids or no purchases at
                            // all, isPurchased stays false.
                            if (sku in purchasedSkus) {
                                isPurchased = true
                                Log.d("GoogleBill", "$sku 已购买")
                                break
                            }
                        }
                        // Unlike handleSubsPurchase, this writes false as well as true, so the
                        // flag is cleared when no listed id is reported as owned.
                        SPUtils.getInstance().put(Constants.IS_VIP, isPurchased)
                        callback(isPurchased);
                        Log.d("GoogleBill", "打印出已购买的产品===检查完成 ")
                    } else {
                        // When the one-time query fails, only a log line is written: IS_VIP keeps
                        // its previous value and callback is not called.
                        Log.e("GoogleBill", "查询订阅产品失败: ${inAppResult.debugMessage}")
                    }
                }
            } else {
                // The same holds when the subscription query fails, and in that case the one-time
                // purchases are never queried.
                Log.e("GoogleBill", "查询一次性购买产品失败: ${subsResult.debugMessage}")
            }
        }

    }

}
