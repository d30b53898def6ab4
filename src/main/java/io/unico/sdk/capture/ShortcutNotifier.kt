/*
 * Sends non-null event data to every listener in the holder, each with a fresh Message, and
 * returns true; null data returns null.
 */
package io.unico.sdk.capture

internal class ShortcutNotifier(private val holder: ListenerHolder) : EventHandler<EventData?, Boolean?> {

    override fun handle(data: EventData?): Boolean? {
        if (data != null) {
            for (provider in holder.getListeners()) provider.onEvent(Message.create(), data)
            return true
        }
        return null
    }
}
