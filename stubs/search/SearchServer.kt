/*
 * Stand-in for the search engine's HTTP API on 127.0.0.1 (start(0) takes a free port):
 * GET /search?q=&page=&filter.<field>=<value> answers the products.json items whose name
 * contains q and whose fields match, PAGE_SIZE a page, with {"totalPages", "nextPage"}.
 */
package search

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each request rereads products.json. It keeps items whose name contains q (case-insensitive) and
 * whose filter fields equal the given values, then returns the 1-based page of PAGE_SIZE items. A
 * page value that is not a number gives 400 with no body.
 */
object SearchServer {
    const val PAGE_SIZE = 5

    @JvmStatic
    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/search", ::answer)
        start()
    }

    private fun answer(exchange: HttpExchange) {
        val parameters = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (name, value) = "$it=".split('=').map { part -> URLDecoder.decode(part, "UTF-8") }
            name to value
        }
        try {
            val body = search(parameters).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        } catch (e: RuntimeException) {
            exchange.sendResponseHeaders(400, -1)
        }
        exchange.close()
    }

    private fun search(parameters: Map<String, String>): JSONObject {
        val products = JSONArray(javaClass.getResource("/products.json")!!.readText())
        val q = parameters["q"].orEmpty().lowercase()
        val matches = List(products.length()) { products.getJSONObject(it) }.filter { product ->
            product.optString("name").lowercase().contains(q) &&
                parameters.all { (name, value) -> !name.startsWith("filter.") || product.optString(name.removePrefix("filter.")) == value }
        }
        val page = parameters["page"]?.toInt() ?: 1
        val totalPages = (matches.size + PAGE_SIZE - 1) / PAGE_SIZE
        return JSONObject().put("results", JSONArray(matches.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)))
            .put("pagination", JSONObject().put("totalPages", totalPages).put("nextPage", if (page < totalPages) page + 1 else 0))
    }
}
