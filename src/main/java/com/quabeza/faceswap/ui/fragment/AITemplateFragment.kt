/*
 * Shows one tab of face-swap templates as a 4-column grid and passes the chosen template bitmap to
 * the host AIFaceActivity through getFaceSwap. The tab number set by getInstance decides, in
 * initData, which templates appear: those from the activity's getSpData() and the user's own
 * images saved under filesDir/MY_TEMPLATE. On tab 0 a header lets the user pick a gallery image,
 * which is stored as an own template only if FaceSwapUtil.checkFace reports a face; the activity's
 * refreshFragment is then called. The fragment must be hosted by AIFaceActivity, because it casts
 * requireActivity() to that class throughout.
 */
package com.quabeza.faceswap.ui.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quabeza.faceswap.databinding.FragmentTemplateAiFaceBinding
import com.quabeza.faceswap.databinding.ItemAiAddImgLayoutBinding
import com.quabeza.faceswap.model.DataEntityItem
import com.quabeza.faceswap.ui.activity.AIFaceActivity
import com.quabeza.faceswap.ui.adapter.AITemplateListAdapter
import com.quabeza.faceswap.ui.base.BaseFragment
import com.quabeza.faceswap.util.FaceSwapUtil
import com.quabeza.faceswap.util.GlideEngine
import com.quabeza.faceswap.util.billing.Constants
import com.luck.picture.lib.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.TitleBarStyle
import java.io.File

class AITemplateFragment : BaseFragment() {
    private lateinit var adapter: AITemplateListAdapter
    /**
     * Tab position, set only by getInstance and held only in this field, so any instance not made
     * through getInstance acts as tab 0.
     */
    private var index = 0

    private lateinit var binding: FragmentTemplateAiFaceBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTemplateAiFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView() {
        // Header holding the add button; it is attached only on tab 0.
        val headerBinding = ItemAiAddImgLayoutBinding.inflate(layoutInflater)

        adapter = AITemplateListAdapter(arrayListOf())
        val manager = GridLayoutManager(requireActivity(), 4)
        binding.rvGallery.layoutManager = manager
        binding.rvGallery.adapter = adapter
        if (index == 0) {
            adapter.addHeaderView(headerBinding.root)
            headerBinding.tvAdd.setOnClickListener {
                // Limits the picker to images and to one selection, which is why onResult reads
                // only the first entry.
                val selectionModel = PictureSelector.create(requireActivity())
                    .openGallery(SelectMimeType.ofImage())
                    .setMaxSelectNum(1)
                val selectorStyle = PictureSelectorStyle()
                val titleBarStyle = TitleBarStyle()
                titleBarStyle.titleBackgroundColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_white)
                titleBarStyle.isDisplayTitleBarLine = true
                titleBarStyle.titleDrawableRightResource =
                    com.quabeza.faceswap.R.mipmap.ic_orange_arrow_down
                titleBarStyle.titleLeftBackResource = R.drawable.ps_ic_black_back
                titleBarStyle.titleTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_black)
                titleBarStyle.titleCancelTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_53575e)
                selectorStyle.titleBarStyle = titleBarStyle
                val bottomBarStyle = BottomNavBarStyle()
                bottomBarStyle.bottomNarBarBackgroundColor = Color.parseColor("#EEEEEE")
                bottomBarStyle.bottomPreviewSelectTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_53575e)
                bottomBarStyle.bottomPreviewNormalTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_9b)
                bottomBarStyle.bottomPreviewSelectTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_fa632d)
                bottomBarStyle.setCompleteCountTips(false)
                bottomBarStyle.bottomEditorTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_53575e)
                bottomBarStyle.bottomOriginalTextColor =
                    ContextCompat.getColor(requireActivity(), R.color.ps_color_53575e)
                selectorStyle.bottomBarStyle = bottomBarStyle

                selectionModel.setSelectorUIStyle(selectorStyle)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                            // Takes only the first picked item, matching setMaxSelectNum(1).
                            val media = result?.get(0)
                            // Loads the picked file as a bitmap so the face check can run on its
                            // pixels.
                            Glide.with(context!!)
                                .asBitmap()
                                .load(media?.path)
                                .into(object : CustomTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        // Only keep the picked image as a template if a face is detected
                                        FaceSwapUtil.checkFace(resource) {
                                            // A non-empty result from checkFace counts as a face
                                            // found.
                                            if (it.isNotEmpty()) {
                                                val templatePath =
                                                    requireActivity().filesDir.path + "/" + Constants.MY_TEMPLATE
                                                if (media != null) {
                                                    // The copy keeps the picked file's name, and
                                                    // initData later lists this directory to build the
                                                    // own-template items.
                                                    val imgFile = File(templatePath, media.fileName)
                                                    FileUtils.copy(File(media.realPath), imgFile)
                                                }
                                                (requireActivity() as AIFaceActivity).refreshFragment()
                                            } else {
                                                // No file is written when no face is found.
                                                ToastUtils.showShort(com.quabeza.faceswap.R.string.CartoonNoFaceDetail)
                                            }
                                        }
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}

                                })

                        }

                        override fun onCancel() {}

                    })
            }
        }
        adapter.setOnItemClickCallBack(object : AITemplateListAdapter.OnItemClickCallBack {
            override fun onImgItemClick(position: Int, item: DataEntityItem.Img) {
                // VIP status comes from shared preferences and is false when the key was never
                // stored.
                val vip = SPUtils.getInstance().getBoolean(Constants.IS_VIP)
                // Items with is_vip == 1 open the VIP dialog for non-VIP users. Own templates
                // built in initData have is_vip = 1, so they also need VIP.
                if (item.is_vip == 1 && !vip) {
                    VipListDialog().show(childFragmentManager, "vipdialog")
                } else {
                    var bitmap: Bitmap? = BitmapFactory.decodeResource(
                        resources,
                        ResourceUtils.getMipmapIdByName(item.name)
                    )
                    // initData sets src only for items with a non-empty name. An item with src 0,
                    // such as an own template, is therefore loaded from its path through Glide,
                    // while the rest are decoded from the mipmap named by item.name.
                    if (item.src == 0) {
                        Glide.with(requireActivity()).asBitmap().load(item.path)
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    // Passed on only when Glide finishes, so getFaceSwap is called
                                    // later than in the resource branch.
                                    bitmap = resource
                                    (requireActivity() as AIFaceActivity).getFaceSwap(
                                        bitmap!!,
                                        item
                                    )
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}

                            })
                    } else {
                        bitmap = BitmapFactory.decodeResource(
                            resources,
                            ResourceUtils.getMipmapIdByName(item.name)
                        )
                        (requireActivity() as AIFaceActivity).getFaceSwap(bitmap!!, item)
                    }
                }
            }

            override fun addClick(position: Int) {

            }
        })
        // Fills the grid only after the adapter and click callback are in place.
        initData()
    }

    /**
     * Builds the item list for this tab. Example with own templates present and spData holding 3
     * categories: tab 0 shows own files followed by all 3 categories, tab 1 shows own files only,
     * and tabs 2–3 map to spData[1..2]. Without own files, tab n maps to spData[n]. Either way
     * spData[0] has no tab of its own and shows only in tab 0, as AIFaceActivity's titles have it.
     */
    override fun initData(isRefresh: Boolean) {
        val list = ArrayList<DataEntityItem.Img>()
        val spData = (requireActivity() as AIFaceActivity).getSpData()
        // Own templates saved from the header picker; their count decides whether the data tabs
        // shift by one below.
        val filesInDir = FileUtils.listFilesInDir(requireActivity().filesDir.path + "/" + Constants.MY_TEMPLATE)
        val listTmp = mutableListOf<DataEntityItem.Img>()
        if (index == 0) {
            spData.forEach {
                listTmp.addAll(it.imgs)
            }
            if (filesInDir.size > 0) {
                val listMyTemplate = mutableListOf<DataEntityItem.Img>()
                filesInDir.forEach {
                    // Own-template items carry only a path. The empty name keeps src unset in the
                    // loop below, and is_vip = 1 puts them behind the VIP check.
                    val img = DataEntityItem.Img()
                    img.path = it.path
                    img.name = ""
                    img.is_vip = 1
                    listMyTemplate.add(img)
                }
                // Inserted at position 0 so own templates come before all bundled categories on
                // tab 0.
                listTmp.addAll(0, listMyTemplate)
            }
        } else if (filesInDir.size > 0) {
            // With own templates present, tab 1 shows them and the data tabs shift by one
            if (index == 1) {
                val listMyTemplate = mutableListOf<DataEntityItem.Img>()
                filesInDir.forEach {
                    val img = DataEntityItem.Img()
                    img.path = it.path
                    img.name = ""
                    img.is_vip = 1
                    listMyTemplate.add(img)
                }
                listTmp.addAll(listMyTemplate)
            } else {
                listTmp.addAll(spData[index - 1].imgs)
            }
        } else {
            listTmp.addAll(spData[index].imgs)
        }
        // Resolves each named item to its mipmap id; onImgItemClick uses src to choose between
        // decoding a resource and loading a path.
        listTmp.forEach {
            if (it.name.length > 0) {
                it.src = ResourceUtils.getMipmapIdByName(it.name)
            }
        }
        list.addAll(listTmp)
        // Replaces the adapter's data rather than appending to it, so calling initData again does
        // not duplicate items.
        adapter.setNewInstance(list)
    }

    companion object {
        /**
         * Tab number passed here reaches initView and initData, deciding both the add header and
         * which templates are listed.
         */
        fun getInstance(index: Int): AITemplateFragment {
            val fragment = AITemplateFragment()
            fragment.index = index
            return fragment
        }
    }
}
