/*
 * Stand-in for the Realm database (it can't run on a JVM): Realm keeps one live list of stored
 * objects per class in memory; RealmList is a plain list.
 */
package io.realm

class RealmList<E> : ArrayList<E>()

class Realm private constructor() {
    private val tables = HashMap<Class<*>, RealmList<*>>()

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <E> where(type: Class<E>) = tables.getOrPut(type) { RealmList<E>() } as RealmList<E>

    companion object {
        private val default = Realm()

        @JvmStatic
        fun getDefaultInstance() = default
    }
}
