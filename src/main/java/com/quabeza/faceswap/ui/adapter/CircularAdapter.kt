/*
 * Binds template images by resource id into RecyclerView rows and passes row taps to an optional
 * onItemClickListener. Each holder installs its click handler once, when it is built, and bindings
 * only change the image and tag. Attach and detach events are logged with the holder's position.
 */
package com.quabeza.faceswap.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.DataEntityItem

class CircularAdapter(private val images: MutableList<DataEntityItem.Img>) : RecyclerView.Adapter<CircularAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(v: View, pos: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.iv_picture)
        var maskView: ImageView = itemView.findViewById(R.id.maskView)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so a holder that is being removed can
                // report RecyclerView.NO_POSITION (-1).
                onItemClickListener?.onItemClick(it, adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val img = images[position]
        // src must be a drawable or mipmap resource id.
        holder.imageView.setImageResource(img.src)
        // The tag holds the bound index, so other code can tell which entry a view shows.
        holder.imageView.tag = position
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        LogUtils.w("angyco", "detach:${holder.adapterPosition}")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        LogUtils.i("angyco", "attach:${holder.adapterPosition}")
    }
}
