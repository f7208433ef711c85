/*
 * Adds nothing; it exposes DensityUtil's dp2px under this class name.
 */
package com.daltedex.module_pixelpaint.util;

public class DimentionUtil extends DensityUtil {
}
