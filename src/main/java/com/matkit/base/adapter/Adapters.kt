/*
 * Provides RecyclerView adapters that show one line of text per item. The base class makes a bare
 * TextView for each row and asks its subclass for the current item list and for each item's label.
 * The blog adapter appends pages of articles. The pickup adapter highlights the row of the store
 * that PickupStoreUtils holds as selected.
 */
package com.matkit.base.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmList
import model.PickupStore
import shop.Schema
import util.PickupStoreUtils

/** A list whose rows show one line of text for each item. */
abstract class TextRowAdapter<T> : RecyclerView.Adapter<TextRowAdapter.Row>() {
    /**
     * This is read on every count and bind call, so it must return the live list, not a copy made
     * once.
     */
    protected abstract fun items(): List<T>

    protected abstract fun label(item: T): String?

    override fun getItemCount() = items().size

    /**
     * No layout is inflated; the row is a plain TextView, which onBindViewHolder casts back to set
     * the label.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context))

    override fun onBindViewHolder(holder: Row, position: Int) {
        (holder.itemView as TextView).text = label(items()[position])
    }

    class Row(itemView: TextView) : RecyclerView.ViewHolder(itemView)
}

class BlogArticleAdapter : TextRowAdapter<Schema.Article>() {
    val articles = RealmList<Schema.Article>()

    fun addArticles(page: RealmList<Schema.Article>) {
        // Pages are appended rather than replaced, so articles build up in load order, and every
        // row is redrawn.
        articles.addAll(page)
        notifyDataSetChanged()
    }

    override fun items() = articles

    override fun label(item: Schema.Article) = item.getTitle()
}

/** The pickup stores' rows: each store's name, the selected store's row selected. */
class LocalPickUpAdapter : TextRowAdapter<PickupStore>() {
    @JvmField var stores: List<PickupStore> = emptyList()

    override fun onBindViewHolder(holder: Row, position: Int) {
        super.onBindViewHolder(holder, position)
        // Stores are compared by id on each bind, so a change of selection shows only after the
        // rows are bound again.
        holder.itemView.isSelected = stores[position].id == PickupStoreUtils.getSelectedStoreId()
        // Unselected rows get colour 0, which clears the background, so a recycled row never keeps
        // an earlier highlight.
        holder.itemView.setBackgroundColor(if (holder.itemView.isSelected) 0xFFBBDEFB.toInt() else 0)
    }

    override fun items() = stores

    override fun label(item: PickupStore) = item.name
}
