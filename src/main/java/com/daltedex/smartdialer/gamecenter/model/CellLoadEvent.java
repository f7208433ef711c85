package com.daltedex.smartdialer.gamecenter.model;

/**
 * Posted on the RxBus when a game was started: which kind of event, the game and its APK.
 */
public class CellLoadEvent {
    public int type;
    public String code;
    public String apkName;

    public static CellLoadEvent newInstance(int type, String code, String apkName) {
        CellLoadEvent event = new CellLoadEvent();
        event.type = type;
        event.code = code;
        event.apkName = apkName;
        return event;
    }
}
