/*
 * Rewrites integer ids by swapping a leading digit prefix for another, with the rules chosen by
 * the running app's package name. The single-value replace turns the id into text with
 * ValueOf.toString, tests prefixes in a fixed order and converts the first match back with
 * ValueOf.toInt. Packages not listed, or listed with an empty branch, get the id back unchanged.
 * The list overloads all end in the MutableList version, which applies the single-value rule to
 * each non-null entry.
 */
package com.daltedex.ad

import android.content.Context

import com.daltedex.module_pixelpaint.util.ValueOf

import kotlin.jvm.JvmStatic

object TuReplace {

    @JvmStatic
    fun replace(context: Context, tu: Int?): Int? {
        // If packageName is null, the id is returned untouched.
        val pkg = context.applicationContext.packageName ?: return tu
        when (pkg) {
            "com.tool.matrix_pigmoney" -> {
                val alias = ValueOf.toString(tu)
                // startsWith has already matched, so replaceFirst swaps the prefix at index 0:
                // 888123 becomes 167123 and 80123 becomes 67123.
                if (alias.startsWith("888")) {
                    return ValueOf.toInt(alias.replaceFirst("888", "167"))
                }
                if (alias.startsWith("80")) {
                    return ValueOf.toInt(alias.replaceFirst("80", "67"))
                }
            }

            "com.game.matrix_idiommoney" -> {
                val alias = ValueOf.toString(tu)
                if (alias.startsWith("888")) {
                    return ValueOf.toInt(alias.replaceFirst("888", "866"))
                }
                // 888 is tested before 800, and the two never overlap: 800555 becomes 866555.
                if (alias.startsWith("800")) {
                    return ValueOf.toInt(alias.replaceFirst("800", "866"))
                }
            }

            "com.game.matrix_crazygame" -> {

            }

            "com.game.matrix_crazygame.alpha" -> {
                val alias = ValueOf.toString(tu)
                if (alias.startsWith("888")) {
                    return ValueOf.toInt(alias.replaceFirst("888", "877"))
                }
                if (alias.startsWith("80")) {
                    return ValueOf.toInt(alias.replaceFirst("80", "87"))
                }
            }

            "com.game.matrix_crazygame.beta" -> {
                val alias = ValueOf.toString(tu)
                if (alias.startsWith("888")) {
                    return ValueOf.toInt(alias.replaceFirst("888", "754"))
                }
                // 800 and 801 map to different targets: 801007 becomes 244007, while 800007
                // becomes 243007.
                if (alias.startsWith("800")) {
                    return ValueOf.toInt(alias.replaceFirst("800", "243"))
                }
                if (alias.startsWith("801")) {
                    return ValueOf.toInt(alias.replaceFirst("801", "244"))
                }
            }

            "com.game.matrix_topplayer" -> {

            }

            "com.tool.matrix_happybattle" -> {
                val alias = ValueOf.toString(tu)
                if (alias.startsWith("888")) {
                    return ValueOf.toInt(alias.replaceFirst("888", "899"))
                }
                // The order matters only where prefixes share leading digits, and 888, 50 and 80
                // do not, so 50999 becomes 65999 and 80999 becomes 84999.
                if (alias.startsWith("50")) {
                    return ValueOf.toInt(alias.replaceFirst("50", "65"))
                }
                if (alias.startsWith("80")) {
                    return ValueOf.toInt(alias.replaceFirst("80", "84"))
                }
            }
        }
        return tu
    }

    @JvmStatic
    fun replace(context: Context, vararg tuList: Int?): List<Int?>? {
        // toMutableList copies the vararg array, so the caller's array is never rewritten.
        return replace(context, tuList.toMutableList())
    }

    @JvmStatic
    fun replace(context: Context, tuList: ArrayList<Int?>?): List<Int?>? {
        // The cast makes the call resolve to the MutableList overload, so it does not recurse into
        // this one, and the caller's ArrayList is edited in place.
        return replace(context, tuList as MutableList<Int?>?)
    }

    @JvmStatic
    fun replace(context: Context, tuList: MutableList<Int?>?): List<Int?>? {
        // A null list is returned as null, and an empty list comes back unchanged.
        if (tuList != null) {
            tuList.forEachIndexed { index, i ->
                if (i != null) {
                    // Only the value at an index is replaced, not the list's structure, so this
                    // write is allowed during forEachIndexed.
                    tuList[index] = replace(context, i)
                }
            }
        }
        return tuList
    }
}
