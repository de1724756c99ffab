/* Stand-in for the GraphQL client library's query text writers and ID scalar. */
package query

/**
 * Writes field names into the shared builder, with a comma before every field except the first of
 * a selection.
 */
abstract class AbstractQuery<T : AbstractQuery<T>>(@JvmField val builder: StringBuilder) {
    private var firstField = true

    fun startField(name: String) {
        if (!firstField) builder.append(',')
        firstField = false
        builder.append(name)
    }

    /** The next field is the selection's first. */
    fun startFields() {
        firstField = true
    }

    companion object {
        @JvmStatic
        fun appendQuotedString(sb: StringBuilder, s: String) {
            sb.append('"')
            for (c in s) {
                when {
                    c == '"' || c == '\\' -> sb.append('\\').append(c)
                    c < ' ' -> sb.append("\\u%04x".format(c.code))
                    else -> sb.append(c)
                }
            }
            sb.append('"')
        }
    }
}

abstract class Arguments(@JvmField val builder: StringBuilder) {
    @JvmField var empty = true

    fun addArgument(name: String) {
        builder.append(if (empty) '(' else ',').append(name).append(':')
        empty = false
    }
}

class Id(@JvmField val value: String?)
