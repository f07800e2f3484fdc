/*
 * The short names under which the activity screens call androidx's fragment manager and
 * transaction.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/** isDestroyed: the manager's host is gone. */
fun FragmentManager.J0(): Boolean = isDestroyed

/** isStateSaved: a transaction committed now would be lost. */
fun FragmentManager.R0(): Boolean = isStateSaved

/** findFragmentByTag */
fun FragmentManager.k0(tag: String?): Fragment? = findFragmentByTag(tag)

/** remove */
fun FragmentTransaction.q(fragment: Fragment): FragmentTransaction = remove(fragment)

/** addToBackStack */
fun FragmentTransaction.g(name: String?): FragmentTransaction = addToBackStack(name)
