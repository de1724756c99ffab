/*
 * Holds untyped items for the item list, which other classes fill and clear; each change redraws
 * every row.
 */
package com.matkit.theme1.adapter

import com.matkit.base.adapter.TextRowAdapter
import org.json.JSONObject

class Theme1ItemListAdapter : TextRowAdapter<Any?>() {
    private val items = ArrayList<Any?>()

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItems(list: List<*>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun items() = items

    /**
     * A JSON object shows its "name", which optString turns into an empty label when it is absent.
     * Anything else shows its string form, and null shows as "null".
     */
    override fun label(item: Any?) = (item as? JSONObject)?.optString("name") ?: "$item"
}
