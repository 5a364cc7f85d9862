// Stand-in for the Flutter engine (a host that no registry serves): platform views and the
// registry of their factories, by view type.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View?

    fun dispose()
}

abstract class PlatformViewFactory(val createArgsCodec: StandardMessageCodec?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    val factories = HashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.put(viewTypeId, factory) == null
}
