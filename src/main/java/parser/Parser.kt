/*
 * Reads the results and paging information from a search response.
 */
package parser

import org.json.JSONObject

class PagingInfo(@JvmField val hasMore: Boolean)

/** Reads a search response: {"results": [...], "pagination": {"totalPages", "nextPage"}}. */
object SearchResultParser {
    /** The results, or null when the response has none. */
    @JvmStatic fun parseItems(json: JSONObject): List<Any>? {
        val results = json.optJSONArray("results") ?: return null
        // Items keep their JSON types, such as JSONObject or String, in array order.
        return List(results.length()) { results.get(it) }
    }

    /**
     * optInt gives 0 when nextPage is missing, which counts as no next page. A missing pagination
     * object throws.
     */
    @JvmStatic fun hasNextPage(json: JSONObject) = json.getJSONObject("pagination").optInt("nextPage") > 0

    /**
     * For example, page 2 of totalPages 3 has more, while page 3 of 3 does not, and a missing
     * totalPages never has more.
     */
    @JvmStatic fun parsePaging(json: JSONObject, pageNumber: Int) = PagingInfo(pageNumber < json.getJSONObject("pagination").optInt("totalPages"))
}
