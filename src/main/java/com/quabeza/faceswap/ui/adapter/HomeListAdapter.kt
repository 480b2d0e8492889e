/*
 * Sets up a multi-type list with two view types, mapped in init to their layouts. convert reads
 * only the item type and binds no data, so rows show their layouts as inflated.
 */
package com.quabeza.faceswap.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quabeza.faceswap.R

class HomeListAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data.toMutableList()) {
    private var mCallBack: OnItemClickCallBack? = null

    public interface OnItemClickCallBack {

    }

    public fun setOnItemClickCallBack(callback: OnItemClickCallBack) {
        mCallBack = callback

    }

    companion object {
        /**
         * These ids are read when init registers the types, so they must match the itemType values
         * of the items passed in.
         */
        var HOME_BANNER: Int = 0
        var HOME_BIG_CARD: Int = 1


    }

    init {
        addItemType(HOME_BANNER, R.layout.item_add_img_layout)
        addItemType(HOME_BIG_CARD, R.layout.item_img_layout)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        item.itemType
    }
}
