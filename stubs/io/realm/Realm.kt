/*
 * Stand-in for Realm (it can't run on a JVM): m0_2, the database, keeps one live list of stored
 * objects per class in memory; w0_2, its list type, is a plain list.
 */
package io.realm

class w0_2<E> : ArrayList<E>()

class m0_2 private constructor() {
    private val tables = HashMap<Class<*>, w0_2<*>>()

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <E> where(type: Class<E>) = tables.getOrPut(type) { w0_2<E>() } as w0_2<E>

    companion object {
        private val default = m0_2()

        @JvmStatic
        fun Q() = default
    }
}
