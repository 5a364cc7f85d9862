package com.meldatra.example

import android.content.Context
import android.os.Looper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Flutter host's part under Robolectric: a binding over the application context, and calls
 * delivered to a channel by name.
 */
class Host {
    val context: Context = RuntimeEnvironment.getApplication()
    val binding = FlutterPlugin.FlutterPluginBinding(context, BinaryMessenger(), PlatformViewRegistry())

    /** A reply: kind is "success", "error" or "notImplemented". */
    data class Reply(val kind: String, val value: Any?)

    fun attach(plugin: FlutterPlugin) = plugin.onAttachedToEngine(binding)

    /** Delivers the call, then runs the main looper until the reply comes, or null after timeoutMs. */
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 5000): Reply? {
        var reply: Reply? = null
        // A second reply fails, as in Flutter.
        fun reply(r: Reply) { check(reply == null) { "Reply already submitted" }; reply = r }
        binding.binaryMessenger.send(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) = reply(Reply("success", result))
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                reply(Reply("error", errorMessage))
            override fun notImplemented() = reply(Reply("notImplemented", null))
        })
        val end = System.currentTimeMillis() + timeoutMs
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }
}
