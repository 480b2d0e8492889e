/*
 * Shows one onboarding page that plays a looping video, pulses the pay button and sells one
 * subscription through Google Play Billing. When the view is created, the fragment builds a
 * BillingClient and connects it. On a successful setup it queries Constants.introduction_first as
 * a subscription, and handlerResponse fills the price text and makes the pay button start the
 * billing flow. Setup or query failures go to handlerFailResponse, which can write fixed fallback
 * price text. The billingClient field is shared by the purchase listener, the restore button, the
 * pay button and onDestroy, so initBillingKT must run before any of them.
 */
package com.quabeza.faceswap.ui.fragment.introduct

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.common.collect.ImmutableList
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.FragmentSplash4Binding
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.activity.IntroductionActivity
import com.quabeza.faceswap.ui.activity.MainActivity
import com.quabeza.faceswap.ui.activity.SplashActivity
import com.quabeza.faceswap.ui.base.BaseFragment
import com.quabeza.faceswap.util.billing.BillingUtil
import com.quabeza.faceswap.util.billing.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class Fragment4 : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSplash4Binding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSplash4Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Billing is set up first so billingClient is assigned before the restore handler below
        // can use it; the pay button's click handler is attached only later, once product details
        // arrive.
        initBillingKT()
        // Builds an android.resource URI from the package name and raw resource id, so the video
        // is read from the app package rather than from a file path.
        val videoUrl =
            "android.resource://" + requireActivity().packageName + "/" + R.raw.crop_1
        binding.videoPlayer.setUp(videoUrl, true, "")
        binding.videoPlayer.setLooping(true)
        binding.videoPlayer.startPlayLogic()
        // Scales from 1x to 1.05x on both axes, pivoting on the view's centre (0.5 of its own
        // width and height), which gives a 5% pulse.
        val scaleAnimation = ScaleAnimation(
            1f,
            1.05f,
            1f,
            1.05f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 700

        // With fillAfter false, the button does not hold the 1.05x size once the animation ends.
        scaleAnimation.fillAfter = false
        // The pulse repeats until the view is cleared or detached.
        scaleAnimation.repeatCount = Animation.INFINITE
        binding.tvPay.startAnimation(scaleAnimation)
        binding.tvAllPlan.setOnClickListener {
            ActivityUtils.startActivity(IntroductionActivity::class.java)
        }
        binding.tvSkip.setOnClickListener {
            ActivityUtils.startActivity(MainActivity::class.java)
        }
       binding.tvRePlan.setOnClickListener {
            // Asks BillingUtil whether any in-app or subscription purchase exists and stores the
            // answer under Constants.IS_VIP. VipCompleteEvent is posted whether or not a purchase
            // is found; only a found purchase shows the toast and finishes the host activity.
            BillingUtil.queryInAppAndSubsPurchases(billingClient) { hasPurchases ->
                SPUtils.getInstance().put(Constants.IS_VIP, hasPurchases)
                Log.d("GoogleBill", "查询是否购买过：$hasPurchases")
                EventBus.getDefault().post(VipCompleteEvent())
                if (hasPurchases) {
                    ToastUtils.showShort(R.string.ISIAPRestoreDetail)
                    requireActivity().finish()
                }
            }
        }

        // Joins the refund policy and the auto-renew notice into one two-line text.
        binding.tvPayDesc.text =  resources.getString(R.string.OROnBoardV3RefundPolicy) + "\n" +  resources.getString(R.string.ORIntroductionSubscriptionAutoRenew)
    }


    private fun initBillingKT() {
        // Every purchase update for this client, including ones started by the pay button, reaches
        // this listener and is passed to BillingUtil.onPurchasesUpdated together with the same
        // client.
        billingClient = BillingClient.newBuilder(requireActivity())
            .enablePendingPurchases()
            .setListener { billingResult, purchases ->
                LogUtils.e("GoogleBill", "fragment4 purchasesUpdatedListener ${JSON.toJSONString(billingResult)}")
                LogUtils.e("GoogleBill", "fragment4 purchasesUpdatedListener ${JSON.toJSONString(purchases)}")
                BillingUtil.onPurchasesUpdated(billingClient, billingResult, purchases)
            }
            .build()



        // startConnection returns at once; the product query runs later, inside
        // onBillingSetupFinished.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {

                // Only an OK setup result leads to the product query; any other code goes straight
                // to the fallback path.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    //查询单个订阅商品：

                    val queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(Constants.introduction_first) // 您的订阅商品 ID
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                                )
                            )
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams.build()) { billingResult, productDetailsList ->
                        LogUtils.e("GoogleBill", "queryProductDetailsAsync ${JSON.toJSONString(productDetailsList)}")
                        // A successful query can still return an empty list, which handlerResponse
                        // checks for.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                            handlerResponse(productDetailsList)

                        } else {
                            handlerFailResponse(billingResult)
                        }
                    }
                } else {
                    handlerFailResponse(billingResult)

                }

            }

            override fun onBillingServiceDisconnected() {
                Log.e("GoogleBill", "Billing service disconnected, trying to reconnect...")
                // Reconnecting with this same listener means a later successful setup repeats the
                // product query and the price update.
                billingClient.startConnection(this)
            }
        })
    }

    /**
     * Shows fallback price text only when the host's loadJSONFromAsset returns non-empty text for
     * sub_year.json, and it casts the host to SplashActivity to call it.
     */
    private fun handlerFailResponse(billingResult: BillingResult) {
        // Show the default price text when the local subscription data is present
        if (!TextUtils.isEmpty((requireActivity() as SplashActivity).loadJSONFromAsset(
                requireActivity(),
                "sub_year.json"
            ))
        ) {
            try {
                // The text change is posted to the UI thread because this method is called from
                // billing callbacks.
                requireActivity().runOnUiThread {
                    // First line formats the free-trial string with the literal 7; the second line
                    // formats the one-year string with the fixed text "$99.99".
                    binding.tvPrice.text = String.format(
                        resources.getString(R.string.ISSubscriptionFreeTrialTimeFormat),
                        7
                    ) + "\n" + String.format(
                        resources.getString(R.string.ISSubscriptionOneYearExplain),
                        "\$99.99",
                    )
                }

            } catch (e: Exception) {
                Log.e("GoogleBill", "查询商品详情失败 Exception  : " + e.message)
            }

        }
        // Logged in every case, whether or not the fallback text was shown.
        Log.e("GoogleBill", "查询商品详情失败: ${billingResult.debugMessage}")
    }

    /**
     * Keeps only pricing phases whose billingPeriod is "P1Y", the ISO 8601 period for one year. It
     * returns null when the offer or its phase list is null, and an empty list when no phase
     * matches.
     */
    fun findYearlySubscription(subscriptionOfferDetails: ProductDetails.SubscriptionOfferDetails?): List<ProductDetails.PricingPhase>? {
        return subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.filter {
            it.billingPeriod == "P1Y" // Yearly subscription period format
        }
    }

    private fun handlerResponse(productDetailsList: MutableList<ProductDetails>) {
        // With an empty list, the price text and the pay button are left unchanged.
        if (productDetailsList.size > 0) {
            val productDetails = productDetailsList[0]
            // Uses the first product and its first subscription offer; the offer is null when the
            // product has none.
            val subscriptionOfferDetails = productDetails.subscriptionOfferDetails?.get(0)
            GlobalScope.launch {
                // Switches to the main thread because the views below may only be changed there.
                withContext(Dispatchers.Main) {
                    val yearlyPricingPhases =
                        findYearlySubscription(subscriptionOfferDetails)
                    // For example, if an offer's phases are a one-week phase and a P1Y phase, the
                    // filter keeps only the P1Y phase, and its formattedPrice becomes the second
                    // line's price.
                    binding.tvPrice.text = String.format(
                        resources.getString(R.string.ISSubscriptionFreeTrialTimeFormat),
                        7
                    ) + "\n" + String.format(
                        resources.getString(R.string.ISSubscriptionOneYearExplain),
                        yearlyPricingPhases?.get(0)?.formattedPrice,
                    )
                    // Each click builds params from the captured product details and the first
                    // offer's token. launchBillingFlow opens the Play purchase sheet; the purchase
                    // outcome arrives in the listener set in initBillingKT, so the result returned
                    // here is only logged.
                    binding.tvPay.setOnClickListener { view ->
                        val billingParams =
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(
                                    listOf(
                                        subscriptionOfferDetails?.offerToken?.let { offerToken ->
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)
                                                .build()
                                        }
                                    )
                                ).build()
                        val billingResult: BillingResult = billingClient.launchBillingFlow(
                            requireActivity(), billingParams
                        )
                        LogUtils.e("GoogleBill", "billingResult ${JSON.toJSONString(billingResult)}")
                    }
                }

            }

        }

    }

    /**
     * Opens this app's Play Store page in the store app, found by package name. If startActivity
     * throws, for example when no store app is installed, it opens the web listing instead in
     * whatever app handles the link. FLAG_ACTIVITY_NEW_TASK lets the call work with a context that
     * is not an Activity.
     */
    fun openGooglePlay(context: Context) {
        try {
            if (context.packageName != null) {
                val marketUrl: Uri = Uri.parse(
                    "market://details?id="
                            + context.packageName
                )
                val intent = Intent(Intent.ACTION_VIEW, marketUrl)
                intent.setPackage("com.android.vending")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }  catch (e: Exception) {
            e.printStackTrace()
            val marketUrl: Uri =
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, marketUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned in initBillingKT and shared by the listeners, the click handlers and onDestroy.
     */
    lateinit var billingClient: BillingClient
    override fun onDestroy() {
        super.onDestroy()
        // Ending the connection releases the billing service; after this, the client cannot be
        // used again.
        billingClient.endConnection()
    }
}
