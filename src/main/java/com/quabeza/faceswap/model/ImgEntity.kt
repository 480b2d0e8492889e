package com.quabeza.faceswap.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A tile of TemplateListAdapter: a bundled drawable (src) or a file (path, src 0).
 */
class ImgEntity(val src: Int, val path: String, override val itemType: Int) : MultiItemEntity, Serializable
