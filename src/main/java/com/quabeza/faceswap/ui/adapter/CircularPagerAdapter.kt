package com.quabeza.faceswap.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.DataEntityItem

class CircularPagerAdapter(private val images: MutableList<DataEntityItem.Img>) : RecyclerView.Adapter<CircularPagerAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // This maps the virtual position onto the real list. For example, with 3 images position 7
        // shows image 1. An empty list has no positions, so nothing is bound.
        val actualPosition = position % images.size
        holder.bind(images[actualPosition].src)
    }

    override fun getItemCount(): Int {
        // Int.MAX_VALUE is 2147483647 virtual items.
        return if (images.isEmpty()) 0 else Int.MAX_VALUE // Allows infinite scrolling
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.iv_picture)

        fun bind(imageResId: Int) {
            imageView.setImageResource(imageResId)
        }
    }
}
