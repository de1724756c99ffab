/*
 * Holds one item's analytics fields as a plain object; quantity and price start at zero.
 */
package com.matkit.base.model.klaviyo

class FirebaseItem {
    @JvmField var itemId: String? = null

    @JvmField var itemName: String? = null

    @JvmField var quantity = 0

    @JvmField var price = 0.0
}
