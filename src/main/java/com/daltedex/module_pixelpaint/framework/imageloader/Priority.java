package com.daltedex.module_pixelpaint.framework.imageloader;

/**
 * Load priority of an ImageLoader request; "priority" loads as LOW.
 */
public enum Priority {
    priority, LOW, NORMAL, HIGH, IMMEDIATE
}
