package com.daltedex.smartdialer.retrofit.model;

public class FateModuleStatusModel {
    /** "1" when ads may show. */
    public String show_status;
}
