/*
 * Binds a grid of image entries with two row kinds: an add tile and a picture tile, each a square
 * two sevenths of the screen width. Taps are not handled here; they go to the single
 * OnItemClickCallBack set through setOnItemClickCallBack. Delete taps remove the backing file and
 * then its entry from the adapter's own list. showDelete sets the shared isShowDel flag and
 * rebinds every row, which is how delete icons appear or hide. The index passed to the constructor
 * chooses the add-tile text and how picture tiles are filled.
 */
package com.quabeza.faceswap.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.ImgEntity
import java.io.File

class TemplateListAdapter(imgData: MutableList<ImgEntity>, var index: Int) :
    BaseMultiItemQuickAdapter<ImgEntity, BaseViewHolder>(imgData) {

    /**
     * Item type keys registered with their layouts in init and matched against ImgEntity.itemType
     * in convert.
     */
    companion object {
        var ADD_IMG = 0
        var AVATAR_IMG = 1 //头像
    }

    /**是否显示删除按钮*/
    private var isShowDel = false

    init {
        addItemType(ADD_IMG, R.layout.item_add_img_layout)
        addItemType(AVATAR_IMG, R.layout.item_img_layout)
    }

    fun showDelete(isShow: Boolean) {
        isShowDel = isShow
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ImgEntity) {
        val width = ScreenUtils.getScreenWidth()
        // Integer division truncates: on a 1080 px wide screen, 1080 * 2 / 7 = 308 px per side.
        val itemSize = width * 2 / 7
        holder.itemView.layoutParams = RelativeLayout.LayoutParams(itemSize, itemSize)
            .apply { setMargins(0, context.resources.getDimensionPixelSize(R.dimen.dp_5), 0, 0) }
        when (item.itemType) {
            ADD_IMG -> {
                // An index of 0 shows the ISAddFace text; any other value shows ISAddTemplate.
                if (index == 0) {
                    holder.setText(R.id.tv_add, context.resources.getString(R.string.ISAddFace))
                } else {
                    holder.setText(R.id.tv_add, context.resources.getString(R.string.ISAddTemplate))
                }
                holder.itemView.setOnClickListener {
                    // The position is read when the tap happens, not at bind time, so it still
                    // matches the row after rows move.
                    mCallBack?.addClick(holder.bindingAdapterPosition)
                }
            }
            AVATAR_IMG -> {
                if (index == 0) {
                    // With index 0, a src of 0 means a file picture loaded by Glide from path,
                    // which can show a delete icon; a non-zero src is a drawable resource shown
                    // with no delete icon. An index other than 0 or 1 leaves the picture unset.
                    if (item.src == 0) {
                        holder.setVisible(R.id.img_delete, isShowDel)
                        Glide.with(context).load(item.path).into(holder.getView(R.id.iv_picture))
                    } else {
                        holder.setVisible(R.id.img_delete, false)
                        holder.setImageResource(R.id.iv_picture, item.src)
                    }
                }
                if (index == 1) {
                    holder.setVisible(R.id.img_delete, isShowDel)
                    Glide.with(context).load(item.path).into(holder.getView(R.id.iv_picture))
                }
                holder.itemView.setOnClickListener {
                    mCallBack?.onImgItemClick(holder.bindingAdapterPosition, item)
                }
                // The list changes only when the file exists and delete returns true; otherwise
                // the row stays. The first entry whose path equals this item's path is removed,
                // then every row is rebound.
                holder.getView<ImageView>(R.id.img_delete).setOnClickListener {
                    val file = File(item.path)
                    LogUtils.i("main_UserVisible", "$==file.exists===${file.exists()}=====")
                    if (file.exists()) {
                        try {
                            val delete = file.delete()
                            LogUtils.i("main_UserVisible", "$==delete===${delete}=====")
                            if (delete) {
                                val listIterator = data.listIterator()
                                while (listIterator.hasNext()) {
                                    val next = listIterator.next()
                                    if (item.path == next.path) {
                                        listIterator.remove()
                                        break
                                    }
                                }
                                notifyDataSetChanged()
                            }

                        } catch (e: Exception) {
                            LogUtils.i("main_UserVisible", "$==delete=error==${e.message}=====")
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until setOnItemClickCallBack is called; until then taps do nothing.
     */
    private var mCallBack: OnItemClickCallBack? = null

    interface OnItemClickCallBack {
        fun addClick(position: Int)
        fun onImgItemClick(position: Int, item: ImgEntity)
    }

    fun setOnItemClickCallBack(callback: OnItemClickCallBack) {
        this.mCallBack = callback
    }


}
