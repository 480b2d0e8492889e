/*
 * onCreate inflates the binding, reads the path and only then wires the views, because initView
 * loads the path read just before it. Saving first asks XXPermissions for write-storage permission
 * and goes on only when every requested permission is granted. The save then decodes the file
 * afresh and hands the bitmap to ImgUtil, with the current time in milliseconds as its name.
 */
package com.quabeza.faceswap.ui.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.quabeza.faceswap.databinding.ImgDetailDialogBinding
import com.quabeza.faceswap.ui.base.BaseActivity
import com.quabeza.faceswap.util.ImgUtil

/**
 * Shows one finished picture, whose path comes as the "item" extra, and saves it to the gallery.
 */
class ImgDetailActivity : BaseActivity() {
    private lateinit var binding: ImgDetailDialogBinding
    private var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImgDetailDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must come before initView, which passes path to Glide.
        getIntentData()
        initView()
    }

    override fun getIntentData() {
        path = intent.getStringExtra("item")
    }

    override fun initView() {
        Glide.with(this).load(path).into(binding.imgSrc)
        binding.imgBack.setOnClickListener { finish() }
        binding.tvSave.setOnClickListener {
            XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // Runs only when allGranted; a partial grant saves nothing.
                        if (allGranted) {
                            saveResult()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })
        }
    }

    // Saves the picture at full size, not Glide's copy scaled to the view.
    private fun saveResult() {
        // decodeFile returns null for a missing or unreadable file, and the save is then skipped
        // without a message.
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        // The millisecond timestamp is passed as the name, so saves made in different milliseconds
        // get different names.
        ImgUtil.saveBitmapToGallery(this, bitmap, System.currentTimeMillis().toString())
    }
}
