package androidx.core.view.inputmethod

import org.greenrobot.eventbus.EventBus

object c {
    @JvmStatic fun b(name: String, bus: EventBus) = bus.post(name)
}
