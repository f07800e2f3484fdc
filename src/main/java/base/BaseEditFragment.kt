/*
 * Base of the editor's pages that hold child panels and background jobs of their own (the layer
 * page): an editing fragment of EditViewActivity that hears of each child fragment attached to it
 * and keeps its jobs by name, so that a finished job is dropped by its name and the rest end with
 * the page.
 */
package base

import android.os.Bundle
import androidx.fragment.app.Fragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import io.reactivex.disposables.Disposable

abstract class BaseEditFragment : EditViewActivity.BaseEditFragment() {

    private val disposables = mutableMapOf<String, Disposable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.addFragmentOnAttachListener { _, fragment -> onFragmentAttached(fragment) }
    }

    /** A child fragment (a panel of the page) was attached. */
    open fun onFragmentAttached(fragment: Fragment?) {
    }

    /** Keeps the job under the key; a job already kept under it is ended. */
    fun addDisposable(disposable: Disposable, key: String) {
        disposables.put(key, disposable)?.dispose()
    }

    /** Drops the job kept under the key, ending it if it still runs. */
    fun removeDisposable(key: String) {
        disposables.remove(key)?.dispose()
    }

    override fun onDestroy() {
        disposables.values.forEach { it.dispose() }
        disposables.clear()
        super.onDestroy()
    }
}
