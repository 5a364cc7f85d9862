package com.meldatra.beauty.beauty

import com.faceunity.nama.FURenderer

/**
 * Holds the beauty SDK's renderer, which every camera frame of BeautyCamera runs through on the
 * GL thread.
 */
class BeautyRender private constructor() {

    companion object {
        val instance by lazy { BeautyRender() }
    }

    val renderer: FURenderer? = FURenderer()
}
