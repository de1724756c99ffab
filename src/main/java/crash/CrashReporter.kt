/*
 * Logs a crash for a class and remembers that class, so isCrashing returns true for it from then
 * on. The set is concurrent, so several threads can report at the same time.
 */
package crash

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object CrashReporter {
    private val crashing = ConcurrentHashMap.newKeySet<Class<*>>()

    @JvmStatic fun report(error: Throwable, type: Class<*>) {
        Log.e("CrashReporter", "${type.name} crashed", error)
        crashing.add(type)
    }

    @JvmStatic fun isCrashing(type: Class<*>) = type in crashing
}
