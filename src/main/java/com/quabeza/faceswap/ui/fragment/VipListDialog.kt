/*
 * Shows a bottom-sheet paywall with an auto-scrolling circular gallery of images read from shared
 * preferences, plus three purchase options. onStart wires the click listeners, builds the gallery
 * and connects a new BillingClient. Once connected, two product-detail queries (two subscriptions
 * and one in-app product) fill the price strings and ProductDetails fields through
 * handlerResponse; on a failed setup or query, handlerFailResponse fills fixed fallback prices
 * instead. Option clicks set index and proDetail, and the pay button launches the billing flow for
 * proDetail. A VipCompleteEvent on the EventBus dismisses the sheet; the subscription is
 * registered in setupDialog and removed in onDestroy.
 */
package com.quabeza.faceswap.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.common.collect.ImmutableList
import com.google.gson.reflect.TypeToken
import com.quabeza.faceswap.App
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.VipListDialogBinding
import com.quabeza.faceswap.model.DataEntityItem
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.activity.WebActivity
import com.quabeza.faceswap.ui.adapter.CircularAdapter
import com.quabeza.faceswap.util.FormatUtil
import com.quabeza.faceswap.util.billing.BillingUtil
import com.quabeza.faceswap.util.billing.Constants
import com.leochuan.CircleScaleLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipListDialog : BottomSheetDialogFragment() {
    private val TAG = VipListDialog::class.java.name
    private lateinit var binding: VipListDialogBinding
    /**
     * Drives the gallery auto-scroll; onDestroy clears its queued runnables so none outlive the
     * fragment.
     */
    private val handler = Handler()
    /**
     * Last gallery position requested by the auto-scroll runnable, advanced by one modulo the
     * adapter's item count.
     */
    private var scrollPosition = 0
    /**
     * Assigned by initBillingKT at the end of onStart; the restore and pay listeners read it only
     * after onStart has run.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Product id of the selected plan. handlerResponse compares it with the Constants ids to
     * decide whether a newly arrived price may replace tvPrice.
     */
    private var index = Constants.subscription_year
    /**
     * Formatted prices shown by the option clicks; they stay empty until a query result or the
     * fallback prices fill them.
     */
    var priceWeek: String = ""
    var priceYear: String = ""
    var priceUnlimited: String = ""
    /**
     * Set only by handlerResponse, so they stay null when the query fails and handlerFailResponse
     * supplies text-only prices.
     */
    private var productDetailWeek: ProductDetails? = null
    private var productDetailYear: ProductDetails? = null
    private var productDetailUnlimited: ProductDetails? = null
    /**
     * Purchase target for the pay button; while it is null, a tap on pay launches nothing.
     */
    var proDetail: ProductDetails? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the bottom-sheet theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    /**
     * The binding is inflated here rather than in onCreateView, so onStart can rely on it. The
     * EventBus registration is paired with the unregister in onDestroy.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        binding = VipListDialogBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog; the
        // expanded state opens the sheet at full height.
        val bottomSheetBehavior = (dialog as BottomSheetDialog).behavior
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        EventBus.getDefault().register(this)
    }

    /**
     * Parses the JSON list stored under "data", flattens every entry's imgs into one list, and
     * resolves each named image to a mipmap resource id for the CircularAdapter.
     */
    fun getSpData(): ArrayList<DataEntityItem.Img> {
        val arrays =
            GsonUtils.fromJson<ArrayList<DataEntityItem>>(
                SPUtils.getInstance().getString("data"),
                object : TypeToken<ArrayList<DataEntityItem?>?>() {}.type
            )

        val imgs: ArrayList<DataEntityItem.Img> = ArrayList()
        for (array in arrays) {
            imgs.addAll(array.imgs)
        }

        for (img in imgs) {
            // Images with an empty name keep whatever src they were parsed with.
            if (img.name.isNotEmpty()) {
                img.src = ResourceUtils.getMipmapIdByName(img.name)
            }
        }


        return imgs
    }

    override fun onStart() {
        super.onStart()
        binding.imgBack.setOnClickListener { dismiss() }
        binding.tvPrivacy.setOnClickListener {
            WebActivity.startWeb(
                requireActivity(),
                "https://docs.example/privacy/read"
            )
        }
        binding.tvCustomTerms.setOnClickListener {
            WebActivity.startWeb(
                requireActivity(),
                "https://docs.example/terms/read"
            )
        }

        // Infinite mode is turned on so the auto-scroll can keep advancing around the circle.
        val layoutManager = CircleScaleLayoutManager(requireActivity())
        layoutManager.setRadius(450)
        layoutManager.setMaxRemoveAngle(80f)
        layoutManager.setCenterScale(1.05f)
        layoutManager.setInfinite(true)
        layoutManager.setGravity(12)
        layoutManager.setZAlignment(6);
        binding.rvGallery.layoutManager = layoutManager

        binding.rvGallery.adapter = CircularAdapter(getSpData())

        // Called after the adapter is set, because the scroll runnable reads the adapter's
        // itemCount.
        startAutoScroll()
        binding.tvRestore.setOnClickListener {
            // The result is stored under IS_VIP and a VipCompleteEvent is posted either way, so
            // the sheet closes even when no purchase is found; the toast appears only when one is
            // found.
            BillingUtil.queryInAppAndSubsPurchases(billingClient){
                SPUtils.getInstance().put(Constants.IS_VIP,it)
                Log.d("GoogleBill","查询是否购买过：$it")
                EventBus.getDefault().post(VipCompleteEvent())
                if(it){
                    ToastUtils.showShort(R.string.ISIAPRestoreDetail)
                }
            }

        }

        // Each option checks only itself, sets index and shows its current price string. proDetail
        // changes only if that plan's details have arrived; otherwise the previously selected
        // target stays in place.
        binding.option1.setOnClickListener {
            binding.option1.isChecked = true
            binding.option2.isChecked = false
            binding.option3.isChecked = false
            index = Constants.subscription_year
            binding.tvPrice.text =
                String.format(
                    App.instance!!.resources.getString(R.string.ISSubscriptionPriceWithPeriodFormat1),
                    priceYear
                )
            productDetailYear?.apply {
                    proDetail = this
            }
        }
        binding.option2.setOnClickListener {
            binding.option1.isChecked = false
            binding.option2.isChecked = true
            binding.option3.isChecked = false
            index = Constants.subscription_week
            binding.tvPrice.text =
                String.format(
                    App.instance!!.resources.getString(R.string.ISSubscriptionPriceWithPeriodFormat1),
                    priceWeek
                )
            productDetailWeek?.apply {
                proDetail = this
            }
        }
        binding.option3.setOnClickListener {
            binding.option1.isChecked = false
            binding.option2.isChecked = false
            binding.option3.isChecked = true
            index = Constants.subscription_unlimitedacces
            binding.tvPrice.text =
                String.format(
                    App.instance!!.resources.getString(R.string.ISSubscriptionPriceWithPeriodFormat1),
                   priceUnlimited
                )
            productDetailUnlimited?.apply {
                proDetail = this
            }
        }

        // Builds one ProductDetailsParams for the selected product. Subscriptions carry an offer
        // token and in-app products do not; any other product type leaves the list empty.
        binding.tvPay.setOnClickListener {
            val productDetailsParamsList: MutableList<BillingFlowParams.ProductDetailsParams> =
                ArrayList<BillingFlowParams.ProductDetailsParams>()
            if (proDetail?.productType == BillingClient.ProductType.SUBS) {
                productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(proDetail!!)
                        // subscriptions need the offer token of the first offer
                        .setOfferToken(proDetail!!.subscriptionOfferDetails?.get(0)?.offerToken.toString())
                        .build()
                )
            }else if(proDetail?.productType == BillingClient.ProductType.INAPP){
                productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(proDetail!!)
                        .build()
                )
            }


            // The purchase outcome arrives later, through the listener set in initBillingKT, not
            // through this returned result, which is only logged.
            if(proDetail!=null){
                LogUtils.e("GoogleBill", "proDetail " + JSON.toJSONString(proDetail))

                // Launch the billing flow
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
                val billingResult = billingClient.launchBillingFlow(requireActivity(), billingFlowParams)
                LogUtils.e("GoogleBill", "billingResult " + JSON.toJSONString(billingResult))
            }

        }


        initBillingKT()
    }

    /**
     * Builds a new client on each onStart. Every purchase update is forwarded to
     * BillingUtil.onPurchasesUpdated. A successful setup triggers the product queries; a failed
     * setup shows the fallback prices.
     */
    private fun initBillingKT() {
        billingClient = BillingClient.newBuilder(requireActivity())
            .enablePendingPurchases()
            .setListener { billingResult, purchases ->
                LogUtils.e(
                    "GoogleBill",
                    "vipdialog purchasesUpdatedListener billingResult===" + JSON.toJSONString(
                        billingResult
                    )
                )
                LogUtils.e(
                    "GoogleBill",
                    "vipdialog purchasesUpdatedListener purchases===" + (purchases?.size ?: 0)
                )
                BillingUtil.onPurchasesUpdated(billingClient,billingResult, purchases)
            }
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can now query purchases here.
                    LogUtils.e("GoogleBill", "vipdialog Connection success")
                    queryBillingDetail(billingClient)
                } else {
                    LogUtils.e("GoogleBill", "vipdialog Connection failed")
                    handlerFailResponse()
                }
            }

            // Disconnection is ignored; no reconnect is attempted.
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Subscriptions and the in-app product are queried separately because their types differ.
     * handlerResponse tells the two results apart by list size. An exception while building or
     * issuing a query is only logged, and no fallback prices are shown.
     */
    private fun queryBillingDetail(billingClient: BillingClient) {
        try {
            val queryProductDetailsParams1 =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Constants.subscription_year)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Constants.subscription_week)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    )
                    .build()

            queryProductDetail(billingClient, queryProductDetailsParams1)
            val queryProductDetailsParams2 =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Constants.subscription_unlimitedacces)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    )
                    .build()

            queryProductDetail(billingClient, queryProductDetailsParams2)
        } catch (e: Exception) {
            Log.e("GoogleBill", "Exception " + e.message)
        }
    }

    private fun queryProductDetail(
        billingClient: BillingClient,
        queryProductDetailsParams: QueryProductDetailsParams
    ) {
        // Either query failing calls handlerFailResponse, which overwrites all three price
        // strings, including any set by the other query's success.
        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, productDetailsList ->
            run {
                val responseCode = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(
                        "GoogleBill",
                        "queryProductDetailsAsync " + JSON.toJSONString(productDetailsList)
                    )
                    handlerResponse(productDetailsList)
                } else {
                    handlerFailResponse()
                }
            }
        }
    }

    /**
     * Sets fixed fallback prices and a saving computed in micros. Example: a week plan paid for a
     * year costs 52 × 5,990,000 = 311,480,000; minus 64,990,000 this gives 246,490,000, and
     * divided by 311,480,000 that is about 0.791, so about 79.1 is passed to formatFloat0. The UI
     * is touched only while the fragment is added, and the update is posted to the main thread.
     */
    fun handlerFailResponse(){
        priceYear = "$64.99"
        priceWeek = "$5.99"
        priceUnlimited = "$149.99"
        val weeklyPriceForAYear = 52 * 5990000L
        val discount = (weeklyPriceForAYear - 64990000L).toFloat() / weeklyPriceForAYear
        if (isAdded) {
            ThreadUtils.runOnUiThread {
                binding.tvPrice.text =
                    String.format(
                        App.instance!!.resources.getString(R.string.ISSubscriptionPriceWithPeriodFormat1),
                        priceYear
                    )
                binding.tvSaving.text =
                    String.format(
                        App.instance!!.resources.getString(R.string.ISSubscriptionSavePercent),
                        FormatUtil.formatFloat0(discount * 100) + "%"
                    )
                binding.tvSaving.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A list of two is treated as the subscription query and a list of one as the in-app query;
     * any other size is ignored. Subscription prices come from the first pricing phase of the
     * first offer, and the in-app price from the one-time offer.
     */
    private fun handlerResponse(productDetailsList: MutableList<ProductDetails>) {
        if (productDetailsList.size == 2) {
            var weekPrice:Long = 0
            var yearPrice:Long = 0
            productDetailsList.forEach {
                if (it.productId == Constants.subscription_week) {
                    weekPrice = it.subscriptionOfferDetails?.get(0)!!.pricingPhases!!.pricingPhaseList[0].priceAmountMicros!!
                    priceWeek = it.subscriptionOfferDetails?.get(0)!!.pricingPhases!!.pricingPhaseList[0].formattedPrice
                    productDetailWeek = it
                }
                if (it.productId == Constants.subscription_year) {
                    yearPrice =it.subscriptionOfferDetails?.get(0)!!.pricingPhases!!.pricingPhaseList[0].priceAmountMicros!!
                    priceYear = it.subscriptionOfferDetails?.get(0)!!.pricingPhases!!.pricingPhaseList[0].formattedPrice
                    productDetailYear = it
                    // Year is the default plan (index starts as subscription_year), so its details
                    // become the purchase target as soon as they arrive, unless another plan is chosen
                    // (onStart queries again after a visit to the privacy or terms page).
                    if (index == Constants.subscription_year) proDetail = it
                }
            }
            // Example: a week price of 5,990,000 and a year price of 64,990,000 micros give a
            // saving of about 0.791, shown as roughly 79%.
            val weeklyPriceForAYear = 52 * weekPrice
            val discount = (weeklyPriceForAYear - yearPrice).toFloat() / weeklyPriceForAYear
            ThreadUtils.runOnUiThread {
                // tvPrice is replaced only while the year plan is selected, so a plan the user has
                // already picked keeps its price on screen; the saving label is always refreshed.
                if (index == Constants.subscription_year) binding.tvPrice.text =
                    String.format(
                        App.instance!!.resources.getString(R.string.ISSubscriptionPriceWithPeriodFormat1),
                        priceYear
                    )
                binding.tvSaving.text =
                    String.format(
                        App.instance!!.resources.getString(R.string.ISSubscriptionSavePercent),
                        FormatUtil.formatFloat0(discount * 100) + "%"
                    )
                binding.tvSaving.visibility = View.VISIBLE
            }
        } else if (productDetailsList.size == 1) {
            productDetailsList.forEach {
                if (it.productId == Constants.subscription_unlimitedacces) {
                    priceUnlimited = it.oneTimePurchaseOfferDetails!!.formattedPrice
                    productDetailUnlimited = it
                    // The unlimited price is shown only when that option is already selected;
                    // otherwise it waits for the option3 click.
                    if (index == Constants.subscription_unlimitedacces) binding.tvPrice.text =
                        String.format(
                            App.instance!!.resources.getString(R.string.ISSubscriptionPriceWithPeriodFormat1),
                            priceUnlimited
                        )
                }
            }
        }
    }

    /**
     * Every 2 seconds the runnable advances one position and reposts itself. Example: with 5 items
     * and scrollPosition 4, the next position is (4 + 1) % 5 = 0, so the gallery wraps back to the
     * start.
     */
    private fun startAutoScroll() {
        val scrollRunnable: Runnable = object : Runnable {
            override fun run() {
                val itemCount = binding.rvGallery.adapter!!.itemCount
                scrollPosition = (scrollPosition + 1) % itemCount
                binding.rvGallery.smoothScrollToPosition(scrollPosition)
                handler.postDelayed(this, 2000) // 每2秒执行一次
            }
        }
        // onStart runs again after a visit to the privacy or terms page: one runnable at a time.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(scrollRunnable, 1000) // 延迟1秒开始自动滚动
    }

    /**
     * Stops the scroll runnable and removes the EventBus subscription made in setupDialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode makes dismiss run on the main thread. Any VipCompleteEvent closes the
     * sheet, whether it comes from the restore button here or from another poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerVipCompleteEvent(vipCompleteEvent: VipCompleteEvent?) {
        if (vipCompleteEvent != null) {
            dismiss()
        }
    }
}
