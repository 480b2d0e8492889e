/*
 * Connects to Google Play Billing, asks for details of three subscription plans, shows their
 * prices on three option views and starts the purchase flow for the plan the user picks. onCreate
 * wires the click handlers first and then builds and connects the billing client. A successful
 * product query goes to handlerResponse, which stores the product list, fills in the labels and
 * attaches the pay button. A failed or empty query goes to handlerFailResponse, which shows fixed
 * USD prices instead. goPay only acts once currentProductDetailsList is non-empty, so option taps
 * made before details arrive start no purchase.
 */
package com.quabeza.faceswap.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.common.collect.ImmutableList
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.ActivityIntroductionBinding
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.base.BaseActivity
import com.quabeza.faceswap.util.FormatUtil
import com.quabeza.faceswap.util.billing.BillingUtil
import com.quabeza.faceswap.util.billing.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class IntroductionActivity : BaseActivity() {

    companion object {
        /**
         * Tag shared by every log call in this activity.
         */
        private const val TAG = "GoogleBill"
    }

    lateinit var binding:ActivityIntroductionBinding
    /**
     * Only handlerResponse replaces this list. While it is empty, goPay returns without launching
     * anything.
     */
    private  var currentProductDetailsList:MutableList<ProductDetails> = mutableListOf()
    /**
     * goPay matches it against ProductDetails.productId. The yearly plan is the default.
     */
    private var selectedProductId = Constants.introduction_year
    /**
     * Assigned in initBillingKT during onCreate. The restore handler in initView reads it only
     * when tapped, so by then it is set.
     */
    private lateinit var billingClient: BillingClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroductionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()

        initBillingKT()

    }

    override fun initView() {
        binding.imgClose.setOnClickListener {
            ActivityUtils.startActivity(MainActivity::class.java)
        }
        binding.tvPay.isSelected = true
        binding.tvRePlan.setOnClickListener {
            // The restore result is saved under IS_VIP and VipCompleteEvent is posted whether
            // isVip is true or false. Only a true result shows the restore toast and opens
            // MainActivity.
            BillingUtil.queryInAppAndSubsPurchases(billingClient){ isVip ->
                SPUtils.getInstance().put(Constants.IS_VIP,isVip)
                Log.d(TAG,"查询是否购买过："+isVip)

                EventBus.getDefault().post(VipCompleteEvent())

                if (isVip){
                    ToastUtils.showShort(R.string.ISIAPRestoreDetail)
                    ActivityUtils.startActivity(MainActivity::class.java)
                }

            }
        }
        // Each option handler unchecks the other two, records its product id and calls goPay at
        // once, so choosing a plan is also the purchase tap.
        binding.optionYear.setOnClickListener {
            binding.optionYear.isChecked = true
            binding.optionMonth.isChecked = false
            binding.optionWeek.isChecked = false
            selectedProductId = Constants.introduction_year
            goPay()
        }
        binding.optionMonth.setOnClickListener {
            binding.optionYear.isChecked = false
            binding.optionMonth.isChecked = true
            binding.optionWeek.isChecked = false
            selectedProductId = Constants.introduction_mon
            goPay()

        }
        binding.optionWeek.setOnClickListener {
            binding.optionYear.isChecked = false
            binding.optionMonth.isChecked = false
            binding.optionWeek.isChecked = true
            selectedProductId = Constants.introduction_week
            goPay()
        }

    }


    private fun initBillingKT() {
        // Every purchase update from the billing flow is logged and then handed to
        // BillingUtil.onPurchasesUpdated together with this same client.
        billingClient = BillingClient.newBuilder(this) // context
            .enablePendingPurchases()
            .setListener { billingResult, list ->
                LogUtils.e(TAG, "introduction purchasesUpdatedListener " + JSON.toJSONString(billingResult))
                LogUtils.e(TAG, "introduction purchasesUpdatedListener " + JSON.toJSONString(list))
                BillingUtil.onPurchasesUpdated(billingClient, billingResult, list)
            }
            .build()
        // Connection is asynchronous. Product details are requested only from the setup callback,
        // after the service reports ready.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any non-OK setup code skips the query and shows the fallback prices.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The three product ids match the values the option handlers store in
                    // selectedProductId, which is what lets goPay find the chosen plan in the
                    // returned list.
                    val productList: ImmutableList<QueryProductDetailsParams.Product> =
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Constants.introduction_year)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Constants.introduction_mon)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Constants.introduction_week)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
                    // The callback gets its own billingResult, which shadows the setup result.
                    // Only an OK query result reaches handlerResponse.
                    billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            LogUtils.e(TAG, "queryProductDetailsAsync " + JSON.toJSONString(productDetailsList))
                            handlerResponse(billingResult, productDetailsList)
                        } else {
                            handlerFailResponse(billingResult)
                        }
                    }
                } else {
                    handlerFailResponse(billingResult)
                }
            }

            // Nothing reconnects here after a disconnect, so product details are requested only on
            // the first successful setup.
            override fun onBillingServiceDisconnected() {}
        })

    }

    /**
     * Shows hard-coded USD prices on the three options, but only when loadJSONFromAsset returns
     * non-empty text. The asset's contents are not used beyond that check. This path never fills
     * currentProductDetailsList or attaches the tvPay listener, so no purchase can start from it.
     * The debug message is logged in every case.
     */
    private fun handlerFailResponse(billingResult: BillingResult) {
        val jsonObject = loadJSONFromAsset(this, "introduct_details.json")
        if (!TextUtils.isEmpty(jsonObject)){
            try {
                // Posted to the UI thread because this method is also called from billing
                // callbacks that may run off the main thread.
                runOnUiThread{
                    @SuppressLint("StringFormatMatches")
                    binding.optionWeek.text = resources?.let {
                        String.format(
                            it.getString(R.string.ISSubscriptionWeeklyExplain),
                            "$5.99"
                        )
                    }
                    @SuppressLint("StringFormatMatches")
                    binding.optionMonth.text = resources?.let {
                        String.format(
                            it.getString(R.string.ISSubscriptionMonthlyExplain),
                            "$12.99"
                        )
                    }
                    // Spreads the fixed yearly price over 52 weeks: 64.99 / 52 ≈ 1.2498.
                    // FormatUtil.formatFloatBigOne formats it before "USD" is appended.
                    val weekPrice = 64.99/52
                    val weekPriceText = FormatUtil.formatFloatBigOne(weekPrice.toFloat())

                    @SuppressLint("StringFormatMatches")
                    binding.optionYear.text = resources?.let {
                        String.format(
                            it.getString(R.string.ORIntroductionYearly),
                            "$64.99"
                        ) + "(" +  String.format(
                            it.getString(R.string.ISSubscriptionWeeklyExplain),
                            weekPriceText + "USD"
                        )+")"
                    }

                    }
            }catch (e:Exception){
                Log.e(TAG, "查询商品详情失败 Exception  : " + e.message)
            }

        }
        Log.e(TAG, "查询商品详情失败: " + billingResult.debugMessage)

    }

    /**
     * Stores the list even when it is empty. A non-empty list updates the views on
     * Dispatchers.Main. An empty list falls back to handlerFailResponse with the query's result.
     */
    private fun handlerResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        currentProductDetailsList = productDetailsList
        if (productDetailsList.size > 0) {
            GlobalScope.launch {
                // 切换到主线程更新UI
                withContext(Dispatchers.Main) {
                    for (i in productDetailsList) {
                        if (i.productId == Constants.introduction_week) {
                            // Only the first offer, and the first pricing phase within it,
                            // supplies the displayed price.
                            val offerDetail = i.subscriptionOfferDetails?.get(0)
                            @SuppressLint("StringFormatMatches")
                            binding.optionWeek.text = resources?.let {
                                String.format(
                                    it.getString(R.string.ISSubscriptionWeeklyExplain),
                                    offerDetail?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                                )
                            }
                        }
                        // The monthly label follows the same first-offer, first-phase rule as the
                        // weekly one.
                        if (i.productId == Constants.introduction_mon) {
                            val offerDetail = i.subscriptionOfferDetails?.get(0)
                            @SuppressLint("StringFormatMatches")
                            binding.optionMonth.text = resources?.let {
                                String.format(
                                    it.getString(R.string.ISSubscriptionMonthlyExplain),
                                    offerDetail?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                                )
                            }
                        }
                        if (i.productId == Constants.introduction_year) {
                            val offerDetail = i.subscriptionOfferDetails?.get(0)
                            // 价格单位为百万分之一，换算成货币单位后按 52 周均摊
                            val priceAmountMicros = offerDetail?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros!!
                            // Micros are millionths of the currency unit. For example, 64990000 /
                            // 1000000 = 64.99, then / 52 ≈ 1.2498 per week. The result is shown
                            // with the first phase's currency code.
                            val weekPrice = priceAmountMicros.toFloat() / 1000000 /52
                            val weekPriceText = FormatUtil.formatFloatBigOne(weekPrice)

                            @SuppressLint("StringFormatMatches")
                            binding.optionYear.text = resources?.let {
                                String.format(
                                    it.getString(R.string.ORIntroductionYearly),
                                    offerDetail!!.pricingPhases.pricingPhaseList[0]?.formattedPrice
                                ) + "(" +  String.format(
                                    it.getString(R.string.ISSubscriptionWeeklyExplain),
                                    weekPriceText + offerDetail!!.pricingPhases.pricingPhaseList[0]?.priceCurrencyCode
                                )+")"
                            }

                        }
                    }

                    // This listener is attached only once product details have loaded, and it buys
                    // whichever plan selectedProductId currently names.
                    binding.tvPay.setOnClickListener {
                        // Buys whichever plan selectedProductId names at tap time, which is the
                        // yearly plan unless an option was tapped.
                        goPay()
                    }
                }
            }

        } else {
            handlerFailResponse(billingResult)
        }

    }

    /**
     * Scans every stored product, so if ids repeat the last match wins. It builds the purchase
     * parameters from the first subscription offer's token of the matched product.
     */
    internal fun goPay() {
        if (currentProductDetailsList.size > 0) {
            var proDetail : ProductDetails ?= null
            var offerDetail: ProductDetails.SubscriptionOfferDetails? = null
            currentProductDetailsList.forEach {
                if (it.productId == selectedProductId) {
                    proDetail = it
                    offerDetail = it.subscriptionOfferDetails?.get(0)
                }
            }

            // The billing flow receives a single-element list holding the chosen product and its
            // offer token.
            val productDetailsParamsList = listOf(
                proDetail?.let { offerDetail?.offerToken?.let { it1 ->
                    ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(it)
                        .setOfferToken(it1)
                        .build()
                } },
            )

            // Logs the chosen product details before the purchase flow starts.
            LogUtils.d(TAG,"proDetail "+JSON.toJSONString(proDetail))
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

// Launch the billing flow
            val billingResult = billingClient.launchBillingFlow(this, billingFlowParams)
            LogUtils.e(TAG, "billingResult " + JSON.toJSONString(billingResult))

        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Releases the connection opened in initBillingKT. This relies on billingClient having
        // been assigned in onCreate.
        billingClient.endConnection()
    }

}
