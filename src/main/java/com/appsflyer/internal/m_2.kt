package com.appsflyer.internal

import app.callback.ShippingProgressTask
import com.matkit.base.fragment.CommonShippingFragment
import jobs.ErrorTask

/** Ends the shipping progress and shows the generic error. */
class m_2(private val fragment: CommonShippingFragment, private val type: Int) : Runnable {
    override fun run() {
        ShippingProgressTask(fragment, 1).run()
        ErrorTask(fragment, null, type).run()
    }
}
