/*
 * Adds nothing; it exposes ContextUtil's activityIsAlive under this class name.
 */
package com.daltedex.module_pixelpaint.util;

public class Util extends ContextUtil {
}
