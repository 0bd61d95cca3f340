/*
 * Holds one injected, mutable record of whether the main activity is showing and which main and
 * admin activities are current.
 */
package com.dortero.symbols

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GlobalState(
    var isInMainActivity: Boolean,
    var mainActivity: MainActivity?,
    var adminActivity: AdminActivity?
) {
    @Inject
    constructor() : this(false, null, null)
}
