package events

import org.greenrobot.eventbus.EventBus

object EventHub {
    @JvmStatic fun getDefault(): EventBus = EventBus.getDefault()
}
