package com.daltedex.smartdialer.thirdgame.view

import android.view.View

/**
 * One part of a game float (its logo, a menu, an attached layout): finds the views inside it.
 */
class GameFloatFrame(val view: View) {
    fun <T : View?> getView(id: Int): T? = view.findViewById<View>(id) as T?
}
