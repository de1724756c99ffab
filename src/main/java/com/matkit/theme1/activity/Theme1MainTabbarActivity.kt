/*
 * Launches the list screen, passing the launching intent's extras through as the list fragment's
 * arguments.
 */
package com.matkit.theme1.activity

import android.app.Activity
import android.os.Bundle
import com.matkit.base.fragment.BaseListFragment

/** The launcher: shows the item list screen, with the search given in the intent's extras. */
class Theme1MainTabbarActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start; after recreation the restored fragment
        // stays and no second one is stacked.
        if (savedInstanceState == null) {
            val list = BaseListFragment().apply { arguments = intent.extras }
            fragmentManager.beginTransaction().add(android.R.id.content, list).commit()
        }
    }
}
