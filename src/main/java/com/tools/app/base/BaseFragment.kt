/*
 * Fragments get BaseActivity's lazy reflective binding, using the fragment's own layoutInflater.
 */
package com.tools.app.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    protected inline fun <reified T> inflate() = lazy { layoutInflater.binding<T>() }
}
