/*
 * One constant: the idiom game module's name.
 */
package com.game.idiomhero;

public class StatConst {
    public static final String MODULE_NAME = "path_idiomhero";
}
