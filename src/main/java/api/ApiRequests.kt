/*
 * Turns a node query definition into a complete query string by wrapping what it writes in braces.
 */
package api

import shop.Schema

object ApiRequests {
    @JvmStatic fun buildQuery(definition: Schema.NodeQueryDefinition) = StringBuilder("{").also { definition.define(Schema.RootQuery(it)) }.append('}').toString()
}
