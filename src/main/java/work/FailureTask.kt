/*
 * An ErrorTask for the edit-profile screen, which shows results[0] when it is text and the generic
 * error otherwise.
 */
package work

import com.matkit.base.fragment.CommonEditProfileFragment
import jobs.ErrorTask

class FailureTask(fragment: CommonEditProfileFragment, results: Array<Any?>?, type: Int) : ErrorTask(fragment, results, type)
