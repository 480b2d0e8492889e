/*
 * Shows a source image from the intent and a tabbed pager of template category pages, then swaps
 * the face in that image onto a chosen template and displays the result. onCreate registers with
 * EventBus and reads the intent before initView, because initView needs imgEntity. The avatar
 * bitmap may load asynchronously, so getFaceSwap does nothing until it exists. The swap result
 * decides the button states: VIP users get the full image and a save button, while non-VIP users
 * on templates with is_vip 0 get a pulsing pay button. A VipCompleteEvent later reloads the stored
 * result URL and unlocks saving.
 */
package com.quabeza.faceswap.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.example.appopenexample.AdManager
import com.google.gson.reflect.TypeToken
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.ActivityAiFaceBinding
import com.quabeza.faceswap.model.DataEntityItem
import com.quabeza.faceswap.model.ImgEntity
import com.quabeza.faceswap.model.RefreshCompleteEvent
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.base.BaseActivity
import com.quabeza.faceswap.ui.fragment.AITemplateFragment
import com.quabeza.faceswap.ui.fragment.VipListDialog
import com.quabeza.faceswap.util.FaceSwapUtil
import com.quabeza.faceswap.util.ImgUtil
import com.quabeza.faceswap.util.VideoUtil
import com.quabeza.faceswap.util.billing.Constants
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.opencv.android.OpenCVLoader
import java.io.File
import java.util.ArrayList

class AIFaceActivity : BaseActivity() {
    private lateinit var binding: ActivityAiFaceBinding
    private lateinit var imgEntity: ImgEntity
    /**
     * Set in one of two ways: synchronously from the entity's drawable resource, or later when
     * Glide delivers the bitmap for a non-empty path.
     */
    lateinit var mAvatarBitmap: Bitmap
    private lateinit var mTitles: Array<String?>
    /**
     * Holds one AITemplateFragment per title, created with getInstance(i), so its size always
     * equals mTitles.size after initView.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Written in the getFaceSwap callback and read by listenerVipCompleteEvent to reload the
     * result image.
     */
    private lateinit var orgImgUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityAiFaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be matched by the unregister in onDestroy so the bus does not keep delivering
        // events to a finished activity.
        EventBus.getDefault().register(this)
        getIntentData()

        initView()

        initAd()


        // Loads the native OpenCV library for this process; the boolean result is ignored.
        OpenCVLoader.initDebug()

    }

    override fun getIntentData() {
        // The cast throws if the "item" extra is absent or is not an ImgEntity.
        imgEntity = intent.getSerializableExtra("item") as ImgEntity

    }

    override fun initView() {
        binding.imgBack.setOnClickListener {
            finish()
        }
        val userDefaultSP = SPUtils.getInstance()
        val isVip = userDefaultSP.getBoolean(Constants.IS_VIP)
        // If the saved-template directory holds any file, a Yours tab is inserted at index 1. That
        // gives 15 tabs instead of 14 and shifts every later category by one, so Halloween becomes
        // index 2 rather than 1.
        if (FileUtils.listFilesInDir("$filesDir/${Constants.MY_TEMPLATE}")
                .size > 0
        ) {
            mTitles = arrayOf(
                resources?.getString(R.string.All),
                resources?.getString(R.string.Yours),
                resources?.getString(R.string.Halloween),
                resources?.getString(R.string.Christmas),
                resources?.getString(R.string.Poster),
                resources?.getString(R.string.LunarNewYear),
                resources?.getString(R.string.Multiplayer),
                resources?.getString(R.string.Celebrity),
                resources?.getString(R.string.Medieval),
                resources?.getString(R.string.Alien),
                resources?.getString(R.string.Ancient),
                resources?.getString(R.string.Cosplay),
                resources?.getString(R.string.Children),
                resources?.getString(R.string.Foreign),
                resources?.getString(R.string.Female),
            )
        } else {
            mTitles = arrayOf(
                resources?.getString(R.string.All),
                resources?.getString(R.string.Halloween),
                resources?.getString(R.string.Christmas),
                resources?.getString(R.string.Poster),
                resources?.getString(R.string.LunarNewYear),
                resources?.getString(R.string.Multiplayer),
                resources?.getString(R.string.Celebrity),
                resources?.getString(R.string.Medieval),
                resources?.getString(R.string.Alien),
                resources?.getString(R.string.Ancient),
                resources?.getString(R.string.Cosplay),
                resources?.getString(R.string.Children),
                resources?.getString(R.string.Foreign),
                resources?.getString(R.string.Female),
            )
        }
        // Clearing first keeps a second initView call, such as from refreshFragment, from
        // appending duplicate fragments.
        mFragments.clear()
        for (i in mTitles.indices) {
            mFragments.add(AITemplateFragment.getInstance(i))
        }
        binding.vp.adapter = MyPagerAdapter(supportFragmentManager)
        // Keeps up to five pages on each side of the current page alive.
        binding.vp.offscreenPageLimit = 5
        binding.tl7.setViewPager(binding.vp, mTitles)
        if (imgEntity.path.isNotEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(imgEntity.path)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure as usual; mAvatarBitmap
                        // then stays uninitialized and getFaceSwap keeps returning early.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,

                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        mAvatarBitmap = resource
                        // Returning false still lets Glide place the bitmap into imgSrc.
                        return false
                    }
                }).into(binding.imgSrc)

        } else {
            binding.imgSrc.setImageResource(imgEntity.src)
            // Renders the drawable that was just set into a bitmap, so the avatar is available
            // immediately.
            mAvatarBitmap = binding.imgSrc.drawable.toBitmap()
        }
        binding.tvPay.setOnClickListener {
            // The VIP handler is called directly right after the ad call returns, without waiting
            // for any ad result.
            AdManager.showRewardedInterstitialAd(this)
            listenerVipCompleteEvent(VipCompleteEvent())
        }
        binding.imgWaterMark.setOnClickListener {
            VipListDialog().show(supportFragmentManager, "vipdialog")
        }
        binding.tvSave.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // Saving happens only when every requested permission is granted; a denial
                        // does nothing.
                        if (allGranted) {
                            saveResult()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })
        }
        if (isVip) {
            binding.imgWaterMark.visibility = View.GONE
        } else {
            binding.imgWaterMark.visibility = View.VISIBLE
        }

    }

    fun saveResult() {
        // Saves whatever imgSrc shows right now, named by the current epoch milliseconds.
        ImgUtil.saveBitmapToGallery(baseContext, binding.imgSrc.drawable.toBitmap(), System.currentTimeMillis().toString())

    }

    /**
     * Saves the current image first, then copies the first file in the complete-video directory to
     * the gallery and empties that directory. The success toast appears even when the directory is
     * empty, and any exception in the try block shows the failure toast instead.
     */
    private fun saveVideo() {
        saveResult()
        try {
            val videoTempDir = "$filesDir/${Constants.COMPLETE_VIDEO}"
            val videoFiles: List<File> = FileUtils.listFilesInDir(videoTempDir)
            if (videoFiles.size > 0) {
                VideoUtil.saveVideoToGallery(this, videoFiles[0].path)
            }
            ToastUtils.showShort(resources?.getString(R.string.ISSavedToAlbum))
            FileUtils.deleteAllInDir(videoTempDir)
        } catch (e: Exception) {
            ToastUtils.showShort(resources?.getString(R.string.ISSavedToAlbumFailed))
        }

    }


    /**
     * Reads mFragments and mTitles on every call, so both must stay the same length.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    fun getFaceSwap(templateImage: Bitmap, img: DataEntityItem.Img) {
        // Nothing to swap until the avatar has loaded.
        if (!this::mAvatarBitmap.isInitialized) return
        val userDefaultSP = SPUtils.getInstance()
        // The VIP flag is read again on each swap, so a VIP change made after initView still
        // counts here.
        val isVip = userDefaultSP.getBoolean(Constants.IS_VIP)
        FaceSwapUtil.getFaceSwap(
            this,
            mAvatarBitmap,
            templateImage,
            img.name,
            isVip
        ) { imageUrl, resultBitmap ->
            binding.imgSrc.setImageBitmap(resultBitmap)
            orgImgUrl = imageUrl
            // With an empty URL only the bitmap is shown and no button state changes.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (isVip) {
                    binding.tvSave.visibility = View.VISIBLE
                    Glide.with(this)
                        .load(imageUrl)
                        .into(binding.imgSrc)
                } else {
                    // A non-VIP user on a template with any is_vip value other than 0 sees the
                    // bitmap with the buttons unchanged.
                    if (img.is_vip == 0) {
                        binding.tvSave.visibility = View.GONE
                        binding.tvPay.visibility = View.VISIBLE
                        // Scales from 1.0 to 1.05 around the view's centre, since the pivots are
                        // 0.5 relative to itself. The animation repeats every 700 ms until
                        // clearAnimation, and fillAfter false leaves the button at normal size
                        // afterwards.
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
                        scaleAnimation.duration = 700 // 动画持续时间，单位毫秒
                        scaleAnimation.fillAfter = false
                        scaleAnimation.repeatCount = Animation.INFINITE
                        binding.tvPay.startAnimation(scaleAnimation)
                    }
                }
            }

        }
    }

    fun refreshFragment() {
        // Re-runs all of initView, rebuilding tabs, fragments, adapter and click listeners, and
        // reloading the avatar from imgEntity.
        initView()
    }

    fun getSpData(): ArrayList<DataEntityItem> {
        // Parses the JSON string stored under the "data" key into a list of DataEntityItem.
        val gson = SPUtils.getInstance().getString("data")
        return GsonUtils.fromJson(
            gson,
            object : TypeToken<ArrayList<DataEntityItem>>() {}.type
        )
    }

    /**
     * Runs on the main thread when posted through EventBus. The tvPay click also calls it directly
     * with a fresh event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerVipCompleteEvent(vipCompleteEvent: VipCompleteEvent?) {
        if (vipCompleteEvent != null) {
            // Unlocks the result: hides the watermark, shows save, reloads orgImgUrl into imgSrc,
            // and stops and hides the pulsing pay button.
            binding.imgWaterMark.visibility = View.GONE
            binding.tvSave.visibility = View.VISIBLE
            Glide.with(this)
                .load(orgImgUrl)
                .into(binding.imgSrc)
            binding.tvPay.clearAnimation()
            binding.tvPay.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerRefreshCompleteEvent(refreshCompleteEvent: RefreshCompleteEvent?) {

    }
}
