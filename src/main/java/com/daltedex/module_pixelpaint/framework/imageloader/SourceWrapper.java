package com.daltedex.module_pixelpaint.framework.imageloader;

public class SourceWrapper {

    /** A file path as a file URI. */
    public static String file(String path) {
        return "file://" + path;
    }
}
