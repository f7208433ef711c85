/*
 * Page identifier strings, each commented with its screen. Several values differ from their
 * constant names, for example MINE is "my" and BENEFIT is "welfare", so match against the values
 * rather than the names.
 */
package com.daltedex.gamecenter.gamerecord.constant;

public class Pages {

    public static final String HOME_VIDEO = "home_video";   //金币视频
    public static final String RECOMMEND = "recommend";     //推荐
    public static final String NOTIFY = "notification";       //快报

    public static final String SEARCH = "search_result_page"; //搜索结果页
    public static final String BENEFIT = "welfare";           //福利
    public static final String WITHDRAW = "withdrawal";       //提现
    public static final String COUPON_CENTER = "coupon_center";//券中心，
    public static final String MILLION_COUPON = "million_coupon_page"; // 百万券页面
    public static final String BEAN_SHOP = "bean_page";           //金币商场
    public static final String MINE = "my";                        //我的

}
