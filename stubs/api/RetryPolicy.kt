/* Stand-in for the GraphQL client library's retry policy: how often and how long to wait. */
package api

import util.BackoffStrategy

class RetryPolicy(
    val maxTries: Int,
    val delayMs: Long,
    val multiplier: Float,
    val strategy: BackoffStrategy,
    listener: Any?,
)
