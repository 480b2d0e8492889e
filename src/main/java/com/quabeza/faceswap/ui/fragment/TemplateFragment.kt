/*
 * Shows a three-column grid of face images for one of two modes chosen by index, and rebuilds its
 * list from files stored in the app's private files directory. Each onResume calls initData, which
 * clears imgData and puts the add tile first. Mode 0 then appends three built-in drawable avatars,
 * while mode 1 appends none, and one entry per stored file is inserted at position 1. Tapping the
 * add tile opens a single-image picker; the picked image is decoded with Glide, checked for a
 * face, copied into the mode's directory and added to the grid. After such changes,
 * setUserVisibleHint leads to onVisibleToUser, which asks MainActivity to show its edit control
 * only while the mode's directory holds files.
 */
package com.quabeza.faceswap.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quabeza.faceswap.databinding.FragmentTemplateBinding
import com.quabeza.faceswap.model.ImgEntity
import com.quabeza.faceswap.ui.activity.AIFaceActivity
import com.quabeza.faceswap.ui.activity.MainActivity
import com.quabeza.faceswap.ui.adapter.TemplateListAdapter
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

/**
 * Lists the user's avatars (index 0) or templates (index 1).
 */
class TemplateFragment : BaseLazyFragment(){

    /**
     * Slot 0 of imgData always holds the ADD_IMG tile, so user images are inserted at position 1
     * to sit right after it.
     */
    private lateinit var adapter: TemplateListAdapter
    /**
     * Assigned in onCreateView; being lateinit, any read before that throws instead of yielding
     * null.
     */
    private lateinit var binding: FragmentTemplateBinding
    /**
     * Becomes true in onAttach and is never reset here. onVisibleToUser does nothing until then,
     * because requireActivity throws while the fragment has no host and setUserVisibleHint can
     * arrive before attachment.
     */
    private var isAttach = false
    /**
     * The list given to TemplateListAdapter in initView; this class edits it in place (clear, add)
     * and then calls notifyDataSetChanged so the grid redraws.
     */
    var imgData = ArrayList<ImgEntity>()
    /**
     * Mode selector, also passed to the adapter: 0 for avatars and 1 for templates. Any other
     * value skips both blocks in initData, leaving imgData as it was, and skips the edit check.
     */
    var index = 0

    companion object {
        /**
         * Sets index straight on the field of the new instance before it is returned to the
         * caller.
         */
        fun getInstance(index: Int): TemplateFragment {
            val fragment = TemplateFragment()
            fragment.index = index
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root to
        // container itself.
        binding = FragmentTemplateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView() {
        //定义适配器
        adapter = TemplateListAdapter(imgData,index)
        //定义一个布局管理器
        val gridLayoutManager = GridLayoutManager(requireActivity(), 3)
        // Three columns. For example, with two stored avatars listed as a then b, the grid reads
        // add, b, a on the first row and boy, female, girl on the second.
        binding.rvGallery.layoutManager = gridLayoutManager
        //设置适配器
        binding.rvGallery.adapter = adapter

        //列表监听回调
        adapter.setOnItemClickCallBack(object : TemplateListAdapter.OnItemClickCallBack {
            override fun addClick(position: Int) {
                val selectorStyle = PictureSelectorStyle()
                val titleBarStyle = TitleBarStyle()
                // context!! throws if the add tile is tapped while the fragment is detached.
                titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context!!, R.color.ps_color_white))
                titleBarStyle.setTitleDrawableRightResource(com.quabeza.faceswap.R.mipmap.ic_orange_arrow_down)
                titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back)
                titleBarStyle.setTitleTextColor(ContextCompat.getColor(context!!, R.color.ps_color_black))
                titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(context!!, R.color.ps_color_53575e))
                titleBarStyle.setDisplayTitleBarLine(true)
                selectorStyle.setTitleBarStyle(titleBarStyle)
                val bottomNavBarStyle = BottomNavBarStyle()
                bottomNavBarStyle.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"))
                bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context!!, R.color.ps_color_53575e))
                bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context!!, R.color.ps_color_9b))
                bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context!!, R.color.ps_color_fa632d))
                bottomNavBarStyle.setCompleteCountTips(false)
                bottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(context!!, R.color.ps_color_53575e))
                bottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(context!!, R.color.ps_color_53575e))
                selectorStyle.setBottomBarStyle(bottomNavBarStyle)
                // Image-only picker limited to one selection, with thumbnails drawn by the Glide
                // engine; the choice comes back asynchronously to the listener below.
                PictureSelector.create(requireActivity())
                    .openGallery(SelectMimeType.ofImage())
                    .setMaxSelectNum(1)
                    .setSelectorUIStyle(selectorStyle)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                            // With at most one item allowed, the first entry is the pick; its path
                            // is what Glide decodes for the face check.
                            val media = result?.get(0)
                            val picturePath = media?.path
                            // The no-arg CustomTarget asks Glide for the bitmap at its original
                            // size, and onResourceReady receives it on completion.
                            Glide.with(context!!)
                                .asBitmap()
                                .load(picturePath)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // The copy and list insert happen only when checkFace
                                        // reports a non-empty result; otherwise the user gets a
                                        // toast and nothing is stored.
                                        FaceSwapUtil.checkFace(resource) { face ->
                                            if (!face.isEmpty()) {
                                                // Avatar mode copies the pick into the MY_AVATAR
                                                // folder, the same folder initData and the edit
                                                // check read.
                                                if (index == 0) {
                                                    //增加一个头像
                                                    val outFile = requireActivity().filesDir.path + "/" + Constants.MY_AVATAR
                                                    val selected = result?.get(0)
                                                    if (selected != null) {
                                                        // The stored file keeps the picked file's name, and
                                                        // the copy reads from realPath rather than the path
                                                        // Glide loaded.
                                                        val file = File(outFile, selected.fileName)
                                                        FileUtils.copy(
                                                            File(selected.realPath),
                                                            file
                                                        )
                                                        // Inserting at 1 matches the order initData builds,
                                                        // so the grid looks the same after the next onResume
                                                        // rebuild. Resource id 0 plus a file path marks a
                                                        // file-backed image, not a built-in drawable. The
                                                        // setUserVisibleHint(true) that follows reruns the
                                                        // edit check now that the folder holds a file.
                                                        imgData.add(1,
                                                            ImgEntity(
                                                                0,
                                                                file.path,
                                                                TemplateListAdapter.AVATAR_IMG,
                                                            )
                                                        )
                                                        //更新视图。
                                                        adapter.notifyDataSetChanged()
                                                        //更新
                                                        setUserVisibleHint(true);
                                                    }
                                                }
                                                // Template mode repeats the same steps into
                                                // MY_TEMPLATE; entries are typed AVATAR_IMG here
                                                // just as in initData.
                                                if (index == 1) {
                                                    //增加一个模板
                                                    val outFile = requireActivity().filesDir.path + "/" + Constants.MY_TEMPLATE
                                                    val selected = result?.get(0)
                                                    if (selected != null) {
                                                        val file = File(outFile, selected.fileName)
                                                        FileUtils.copy(
                                                            File(selected.realPath),
                                                            file
                                                        )
                                                        imgData.add(1,
                                                            ImgEntity(
                                                                0,
                                                                file.path,
                                                                TemplateListAdapter.AVATAR_IMG,
                                                            )
                                                        )
                                                        //更新视图。
                                                        adapter.notifyDataSetChanged()
                                                        //更新
                                                        setUserVisibleHint(true);
                                                    }
                                                }
                                            } else {
                                                // No face found: no file is written and the list
                                                // stays unchanged.
                                                ToastUtils.showShort(com.quabeza.faceswap.R.string.CartoonNoFaceDetail)
                                            }
                                        }
                                    }

                                    // Nothing in this target holds the bitmap after
                                    // onResourceReady, so there is nothing to drop here.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                })

                        }

                        // Cancelling leaves both the files and the list untouched.
                        override fun onCancel() {
                            // 取消
                        }
                    })

            }

            // Only avatar mode reacts, sending the tapped entry under the "item" extra; tapping a
            // template does nothing here.
            override fun onImgItemClick(position: Int, item: ImgEntity) {
                if(index == 0){
                    val intent = Intent(requireActivity(), AIFaceActivity::class.java)
                    intent.putExtra("item", item)
                    startActivity(intent)
                }
            }

        })
    }

    /**
     * Switches the adapter's delete mode, then reruns the visibility path so the edit control
     * matches whether files are still stored.
     */
    fun clickEdit(isEdit: Boolean) {
        adapter.showDelete(isEdit)
        setUserVisibleHint(true)
    }

    /**
     * Rebuilding on every resume picks up files added or removed while the fragment was off
     * screen.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Each mode clears imgData first, so repeated calls never duplicate entries.
     */
    override fun initData(isRefresh: Boolean) {

        if(index == 0) {
            imgData.clear()
            // The add tile carries id 0 and an empty path; only its type tells the adapter to draw
            // it.
            imgData.add(ImgEntity(0, "", TemplateListAdapter.ADD_IMG))
            imgData.add(
                ImgEntity(
                    com.quabeza.faceswap.R.mipmap.boy,
                    "",
                    TemplateListAdapter.AVATAR_IMG
                )
            )
            imgData.add(
                ImgEntity(
                    com.quabeza.faceswap.R.mipmap.female,
                    "",
                    TemplateListAdapter.AVATAR_IMG
                )
            )
            imgData.add(
                ImgEntity(
                    com.quabeza.faceswap.R.mipmap.girl,
                    "",
                    TemplateListAdapter.AVATAR_IMG
                )
            )
            // Each file is inserted at 1, so stored images come out in the reverse of listing
            // order, ahead of the three built-ins.
            val files = FileUtils.listFilesInDir(requireActivity().filesDir.path + "/" + Constants.MY_AVATAR)
            for (file in files) {
                imgData.add(1,
                    ImgEntity(
                        0,
                        file.path,
                        TemplateListAdapter.AVATAR_IMG
                    )
                )
            }
        }

        // Template mode has no built-in images, so an empty folder leaves only the add tile.
        if(index == 1) {
            imgData.clear()
            imgData.add(ImgEntity(0, "", TemplateListAdapter.ADD_IMG))
            val files = FileUtils.listFilesInDir(requireActivity().filesDir.path + "/" + Constants.MY_TEMPLATE)
            for (file in files) {
                imgData.add(1,
                    ImgEntity(
                        0,
                        file.path,
                        TemplateListAdapter.AVATAR_IMG
                    )
                )
            }
        }

        // One full refresh after the list is rebuilt, covering either mode.
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs onVisibleToUser whether the hint is true or false; the log line records the mode and
     * the flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.i("main_UserVisible", "${index}=====${isVisibleToUser}=====")
        onVisibleToUser()
    }

    /**
     * Only avatar mode sets the edit control here, by whether at least one avatar file exists.
     */
    override fun onFirstVisibleToUser() {
        if(index ==0 ) {
            if (FileUtils.listFilesInDir(requireActivity().filesDir.path + "/" + Constants.MY_AVATAR).size > 0) {
                (requireActivity() as MainActivity).setEditVisible(View.VISIBLE)
            } else {
                (requireActivity() as MainActivity).setEditVisible(View.GONE)
            }
        }
    }

    /**
     * The cast assumes the host is MainActivity and throws ClassCastException otherwise;
     * filesDir.toString() gives the same string as filesDir.path.
     */
    override fun onVisibleToUser() {
        if(isAttach) {
            if (index == 0) {
                if (FileUtils.listFilesInDir(requireActivity().filesDir.toString() + "/" + Constants.MY_AVATAR).size > 0) {
                    (requireActivity() as MainActivity).setEditVisible(View.VISIBLE)
                } else {
                    (requireActivity() as MainActivity).setEditVisible(View.GONE)
                }
            } else if (index == 1) {
                if (FileUtils.listFilesInDir(requireActivity().filesDir.toString() + "/" + Constants.MY_TEMPLATE).size > 0) {
                    (requireActivity() as MainActivity).setEditVisible(View.VISIBLE)
                } else {
                    (requireActivity() as MainActivity).setEditVisible(View.GONE)
                }
            }
        }
    }

    /**
     * Hiding the fragment triggers no action.
     */
    override fun onInvisibleToUser() {
    }

    /**
     * From here on, onVisibleToUser may use requireActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }
}
