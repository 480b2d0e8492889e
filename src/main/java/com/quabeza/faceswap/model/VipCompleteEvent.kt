package com.quabeza.faceswap.model

/** Posted on EventBus once a subscription is bought or restored. */
class VipCompleteEvent
