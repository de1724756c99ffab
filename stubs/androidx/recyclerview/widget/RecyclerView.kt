/*
 * Stand-in for androidx's RecyclerView (not served here): a vertical list of one child view per
 * item, rebuilt on notifyDataSetChanged, that tells its scroll listeners when it is scrolled.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class RecyclerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val scrollListeners = ArrayList<OnScrollListener>()
    private var position = 0
    var adapter: Adapter<*>? = null
        set(value) {
            field = value
            // Setting null throws here, while the real RecyclerView accepts a null adapter.
            value!!.recyclerView = this
            value.notifyDataSetChanged()
        }

    init {
        orientation = VERTICAL
    }

    fun addOnScrollListener(listener: OnScrollListener) {
        scrollListeners.add(listener)
    }

    fun scrollToPosition(position: Int) {
        val dy = position - this.position
        this.position = position
        for (listener in ArrayList(scrollListeners)) listener.onScrolled(this, 0, dy)
    }

    override fun canScrollVertically(direction: Int) = if (direction > 0) position < childCount - 1 else position > 0

    abstract class Adapter<VH : ViewHolder> {
        internal var recyclerView: RecyclerView? = null

        abstract fun getItemCount(): Int

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        fun notifyDataSetChanged() {
            val list = recyclerView ?: return
            list.removeAllViews()
            // Creates and binds a view for every item at once, while the real RecyclerView binds
            // only the visible ones and reuses holders.
            for (i in 0 until getItemCount()) {
                val holder = onCreateViewHolder(list, 0)
                onBindViewHolder(holder, i)
                list.addView(holder.itemView)
            }
        }
    }

    abstract class ViewHolder(val itemView: View)

    abstract class OnScrollListener {
        open fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    }
}
