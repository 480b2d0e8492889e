package com.quabeza.faceswap.model

/** Posted on EventBus after a result picture is saved. */
class RefreshCompleteEvent
