package com.quabeza.faceswap.util.billing

object Constants {

    var IS_VIP = "is_vip"

    /*已完成的图片*/
    val COMPLETE_PIC = "complete_pic"

    /*已完成的视频*/
    val COMPLETE_VIDEO = "complete_video"

    /*保存视频资源用的*/
    val VIDEO_TEMP = "video_temp"

    /*用户头像*/
    val MY_AVATAR = "my_avatar"

    /*自定义的模板*/
    val MY_TEMPLATE = "my_template"


    /*引导订阅 年*/
    var introduction_first = "faceswap.introduction.yearly"
    /*引导订阅 周*/
    var introduction_week = "faceswap.introduction.second.weekly"
    /*引导订阅 月*/
    var introduction_mon = "faceswap.introduction.second.monthly"
    /*引导订阅 年*/
    var introduction_year = "faceswap.introduction.second.yearly"
    /*正式的 订阅 年*/
    var subscription_year = "faceswap.subscription.yearly"
    /*正式的 订阅 周*/
    var subscription_week = "faceswap.subscription.weekly"
    /*正式的一次性交易 终身*/
    var subscription_unlimitedacces = "faceswap.iap.unlimitedaccess"

    // 订阅相关的商品ID
    val LIST_OF_SUB_SKUS = arrayListOf(
        subscription_year,
        subscription_week
    )

    // 一次性商品的商品ID
    val LIST_OF_INAPP_SKUS = arrayListOf(
        subscription_unlimitedacces
    )

}
