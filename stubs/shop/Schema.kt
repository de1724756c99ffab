/*
 * Stand-in for the storefront client's generated schema: query builders that write the query
 * text, and response types read from the response JSON.
 */
package shop

import org.json.JSONObject
import query.AbstractQuery
import query.Arguments
import query.Id
import service.NodeFragment

/**
 * Responses wrap the JSON object itself, so setShippingLine changes what later getters read. A key
 * that is missing or null reads as null. ResultNode.of picks Checkout or Customer by __typename,
 * and a plain ResultNode for any other type.
 */
class Schema {
    fun interface NodeQueryDefinition {
        fun define(query: RootQuery)
    }

    class RootQuery(builder: StringBuilder) : AbstractQuery<RootQuery>(builder)

    class NodeQuery(builder: StringBuilder) : AbstractQuery<NodeQuery>(builder) {
        fun withFragment(fragment: NodeFragment) = apply { fragment.define(this) }
    }

    class BlogQuery(builder: StringBuilder) : AbstractQuery<BlogQuery>(builder) {
        inner class ArticlesArguments(builder: StringBuilder) : Arguments(builder)
    }

    class ArticleQuery(builder: StringBuilder) : AbstractQuery<ArticleQuery>(builder)

    class ImageQuery(builder: StringBuilder) : AbstractQuery<ImageQuery>(builder)

    enum class ArticleSortKeys { PUBLISHED_AT }

    abstract class Response(val json: JSONObject) {
        protected fun text(key: String): String? = if (json.isNull(key)) null else json.optString(key)

        protected fun <T> get(key: String, type: (JSONObject) -> T) = json.optJSONObject(key)?.let(type)
    }

    open class ResultNode(json: JSONObject) : Response(json) {
        fun getId() = Id(text("id"))

        companion object {
            @JvmStatic
            fun of(json: JSONObject) = when (json.optString("__typename")) {
                "Checkout" -> Checkout(json)
                "Customer" -> Customer(json)
                else -> ResultNode(json)
            }
        }
    }

    class Checkout(json: JSONObject) : ResultNode(json) {
        fun getShippingLine() = get("shippingLine", ::ShippingRate)

        fun setShippingLine(rate: ShippingRate) {
            json.put("shippingLine", rate.json)
        }

        fun getLineItems() = get("lineItems") { it.optJSONArray("edges") }?.let { edges -> List(edges.length()) { LineItemEdge(edges.getJSONObject(it)) } }
    }

    class Customer(json: JSONObject) : ResultNode(json)

    class ShippingRate(json: JSONObject) : Response(json) {
        fun getTitle() = text("title")

        fun getPrice() = get("price", ::MoneyV2)
    }

    class MoneyV2(json: JSONObject) : Response(json) {
        fun getAmount() = text("amount")

        fun getCurrencyCode() = text("currencyCode")
    }

    class LineItemEdge(json: JSONObject) : Response(json) {
        fun getNode() = get("node", ::LineItem)
    }

    class LineItem(json: JSONObject) : Response(json) {
        fun getTitle() = text("title")

        fun getQuantity() = if (json.isNull("quantity")) null else json.optInt("quantity")

        fun getVariant() = get("variant", ::ProductVariant)
    }

    class ProductVariant(json: JSONObject) : Response(json) {
        fun getId() = text("id")

        fun getPrice() = get("price", ::MoneyV2)

        fun getProduct() = get("product", ::ResultNode)
    }

    class Article(json: JSONObject) : Response(json) {
        fun getTitle() = text("title")
    }

    class ShippingRequest
}
