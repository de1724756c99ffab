/*
 * A TextView subclass that adds no behaviour and is built from a context and optional attributes.
 */
package com.matkit.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class MatkitTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
