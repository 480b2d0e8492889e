/*
 * Shows a grid of image files, a quarter of the screen wide, each with an optional delete button.
 * showDelete switches every button on or off. A tap on a picture reports its position and file. A
 * tap on delete removes the file from storage and from the list, then tells the callback.
 */
package com.quabeza.faceswap.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quabeza.faceswap.R
import java.io.File

class MyListAdapter(imgData: MutableList<File>) : BaseQuickAdapter<File, BaseViewHolder>(
    R.layout.item_my_img_layout,
    imgData
) {
    private var mCallBack: OnItemClickCallBack? = null
    private var isShowDel = false
    override fun convert(holder: BaseViewHolder, item: File) {
        // A 1080 px wide screen gives 1080 / 4 = 270 px squares.
        val size = ScreenUtils.getScreenWidth() / 4
        val params = RelativeLayout.LayoutParams(size, size)
        params.topMargin =
            context.resources.getDimensionPixelSize(R.dimen.dp_2)
        params.rightMargin =
            context.resources.getDimensionPixelSize(R.dimen.dp_2)
        params.leftMargin =
            context.resources.getDimensionPixelSize(R.dimen.dp_2)
        holder.itemView.layoutParams = params
        holder.setVisible(R.id.img_delete, isShowDel)

        Glide.with(context).load(item.path).into(holder.getView<ImageView>(R.id.iv_picture))

        holder.itemView.setOnClickListener {
            mCallBack?.onImgItemClick(holder.bindingAdapterPosition, item)
        }
        holder.getView<ImageView>(R.id.img_delete).setOnClickListener {
            // If the file is missing or cannot be deleted, the list and the callback are left
            // alone.
            if (item.exists() && item.delete()) {//如果文件存在并且删除成功
                val iterator = data.iterator()
                while (iterator.hasNext()) {
                    val currentItem = iterator.next()
                    // Entries are matched by path, not by object, so an equal File object is also
                    // removed. Only the first match is removed.
                    if (item.path.equals(currentItem.path)) {
                        iterator.remove()
                        break // Remove the first matching element
                    }
                }
                // A full refresh is used because the index of the removed entry is not tracked.
                notifyDataSetChanged()
                mCallBack?.onImgItemDelete(item)
            }

        }
    }

    public interface OnItemClickCallBack {
        public fun onImgItemClick(position: Int, item: File)
        public fun onImgItemDelete(item: File)

    }

    public fun setOnItemClickCallBack(callback: OnItemClickCallBack) {
        mCallBack = callback

    }

    public fun showDelete(isShow: Boolean) {
        // The flag is read in convert, so every row has to be rebound for the change to show.
        isShowDel = isShow
        notifyDataSetChanged()

    }
}
