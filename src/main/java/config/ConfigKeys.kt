/*
 * Holds a query definition that writes the articles query for the current customer's id. The id is
 * read each time the definition runs, and it throws then if no customer is set.
 */
package config

import app.callback.ArticlesQueryCallback
import com.matkit.MatkitApplication
import shop.Schema

object ConfigKeys {
    val queryBuilder = Schema.NodeQueryDefinition { ArticlesQueryCallback(MatkitApplication.instance.currentUser!!.getId()).define(it) }
}
