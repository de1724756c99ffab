/*
 * Stand-in for the storefront GraphQL client and server: a call runs its query on a worker thread
 * with graphql-java on storefront.graphqls and storefront.json, tried as the retry policy says.
 */
package network

import android.os.Handler
import api.RetryPolicy
import graphql.GraphQL
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import graphql.schema.idl.*
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject
import service.ResultCallback

/**
 * Answers each query in process rather than over the network. The nodes from storefront.json are
 * loaded once. node and blog look a node up by id, fields without their own fetcher read the JSON
 * key of the same name, and articles pages by cursor. RequestExecutor runs execute on a new thread
 * for each enqueue and passes the data, or the last error message, to the callback through the
 * handler.
 */
class GraphClient {
    private val nodes = list(JSONObject(read("/storefront.json")).getJSONArray("nodes"))
    private val graphQL: GraphQL

    init {
        val wiring = RuntimeWiring.newRuntimeWiring()
            .wiringFactory(object : WiringFactory {
                override fun getDefaultDataFetcher(environment: FieldWiringEnvironment) =
                    DataFetcher { plain(it.getSource<JSONObject>()!!.opt(it.fieldDefinition.name)) }
            })
            .type("Query") { it.dataFetcher("node", ::node).dataFetcher("blog", ::node) }
            .type("Node") { it.typeResolver { env -> env.schema.getObjectType(env.getObject<JSONObject>()!!.optString("__typename")) } }
            .type("Blog") { it.dataFetcher("articles", ::articles) }
            .build()
        graphQL = GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(SchemaParser().parse(read("/storefront.graphqls")), wiring)).build()
    }

    fun createCall(query: String) = RequestExecutor(this, query)

    internal fun execute(query: String): JSONObject {
        val result = graphQL.execute(query)
        if (result.errors.isNotEmpty()) throw IOException(result.errors.toString())
        return JSONObject(result.getData<Map<*, *>>())
    }

    private fun node(env: DataFetchingEnvironment) = nodes.find { (it as JSONObject).optString("id") == env.getArgument("id") }

    /** One page of the blog's articles, sorted as asked, after the cursor (an article's id). */
    private fun articles(env: DataFetchingEnvironment): JSONObject {
        var all = list(env.getSource<JSONObject>()!!.getJSONArray("articles")).map { it as JSONObject }
        if (env.getArgument<String>("sortKey") == "PUBLISHED_AT") all = all.sortedBy { it.optString("publishedAt") }
        if (env.getArgument<Boolean>("reverse") == true) all = all.reversed()
        val start = env.getArgument<String>("after")?.let { after -> all.indexOfFirst { it.optString("id") == after } + 1 } ?: 0
        val end = minOf(all.size, start + (env.getArgument<Int>("first") ?: all.size))
        val edges = JSONArray(all.subList(start, end).map { JSONObject().put("cursor", it.optString("id")).put("node", it) })
        return JSONObject().put("edges", edges)
            .put("pageInfo", JSONObject().put("hasNextPage", end < all.size).put("hasPreviousPage", start > 0))
    }

    private fun plain(value: Any?): Any? = if (value is JSONArray) list(value) else value.takeIf { it != JSONObject.NULL }

    private fun list(array: JSONArray) = List(array.length()) { plain(array.opt(it)) }

    private fun read(resource: String) = javaClass.getResource(resource)!!.readText()
}

class RequestExecutor internal constructor(private val client: GraphClient, private val query: String) {
    fun enqueue(handler: Handler?, retry: RetryPolicy, callback: ResultCallback) {
        Thread {
            var delay = retry.delayMs
            var tries = 1
            while (true) {
                val data = try {
                    if (tries > 1) Thread.sleep(delay).also { delay = (delay * retry.multiplier).toLong() }
                    client.execute(query)
                } catch (e: Exception) {
                    if (tries++ >= retry.maxTries || !retry.strategy.shouldRetry(e)) {
                        return@Thread answer(handler, callback, false, "${e.message} (tries: ${tries - 1})")
                    }
                    continue
                }
                return@Thread answer(handler, callback, true, data)
            }
        }.start()
    }

    private fun answer(handler: Handler?, callback: ResultCallback, success: Boolean, result: Any) {
        val task = Runnable { callback.onResult(success, arrayOf(result)) }
        if (handler == null) task.run() else handler.post(task)
    }
}
