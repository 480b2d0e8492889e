/*
 * Shows template images in a grid of equal squares and reports taps to one registered callback.
 * Each row is a fifth of the screen wide. Its picture comes either from a file path or from a
 * mipmap resource looked up by name. The callback is optional, so taps do nothing until
 * setOnItemClickCallBack is called.
 */
package com.quabeza.faceswap.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.DataEntityItem

class AITemplateListAdapter(imgData: MutableList<DataEntityItem.Img>) :
    BaseQuickAdapter<DataEntityItem.Img, BaseViewHolder>(
        R.layout.item_ai_img_layout,
        imgData
    ) {
    private var mCallBack: OnItemClickCallBack? = null

    override fun convert(holder: BaseViewHolder, item: DataEntityItem.Img) {
        // A 1080 px wide screen gives 1080 / 5 = 216 px squares.
        val size = ScreenUtils.getScreenWidth() / 5
        val params = RelativeLayout.LayoutParams(size, size)
        params.topMargin =
            context.resources.getDimensionPixelSize(R.dimen.dp_2)
        params.rightMargin =
            context.resources.getDimensionPixelSize(R.dimen.dp_2)
        params.leftMargin =
            context.resources.getDimensionPixelSize(R.dimen.dp_2)
        holder.itemView.layoutParams = params
        holder.setVisible(R.id.img_vip, item.is_vip() == 1)
        LogUtils.i("Glide", GsonUtils.toJson(item))
        // A zero src together with an empty name marks an image loaded from its path; any other
        // item uses the mipmap whose name is item.name.
        if (item.src == 0 && item.name.isEmpty()) {
            Glide.with(context).load(item.path).into(holder.getView<ImageView>(R.id.iv_picture))
        } else {
            if (item.name.contains("halloween")) {
                LogUtils.d("entity100=== " + GsonUtils.toJson(item))
            }
            holder.setImageResource(R.id.iv_picture, ResourceUtils.getMipmapIdByName(item.name))
        }

        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it still
            // matches after the list shifts.
            mCallBack?.onImgItemClick(holder.bindingAdapterPosition, item)
        }
    }

    public interface OnItemClickCallBack {
        public fun addClick(position: Int)
        public fun onImgItemClick(position: Int, item: DataEntityItem.Img)

    }

    public fun setOnItemClickCallBack(callback: OnItemClickCallBack) {
        mCallBack = callback

    }
}
