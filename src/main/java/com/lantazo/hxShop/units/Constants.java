/*
 * Holds app-wide mutable static settings: server base URLs, storage path fragments, integer codes
 * and the last known location. It also builds a UserBean from a string map of stored user fields.
 * Any class can read or reassign these fields at any time.
 */
package com.lantazo.hxShop.units;

import com.lantazo.hxShop.ui.bean.UserBean;

import java.util.Map;

public class Constants {
    public static String ENVIRONMENT ="";
    /**
     * Not final, so any code can repoint every request built from it later, including those in
     * OrdertakingModel.
     */
    public static String BASE_URL ="https://api.orderapp.example/Api/";
    public static String IMG_URL ="https://api.orderapp.example/uploads/";
    public static String BASE_USED_URL ="https://trade.orderapp.example/api/";
    public static String IMG_USED_URL ="https://file.orderapp.example/Uploads/";

    /**
     * These are relative fragments with no leading slash, so a root directory has to be prefixed
     * before use.
     */
    public static final String CONFIG_PATH = "com.lantazo.hxShop/config/";
    public static final String CACHE_DATA = "com.lantazo.hxShop/data/";
    public static final String CACHE_DATA_APK = "com.lantazo.hxShop/data/apk/";
    public static int RECHARGE =22;
    public static int PWD_UPDATE =11;
    public static int PAY_SUCCESS =23;
    /**
     * nowCity and nowDistrict start as empty strings, while nowLocationAddress, nowProvince and
     * nowCounty start null and nowLat/nowLon start at 0.0 until assigned.
     */
    public static String nowCity="";
    public static String nowDistrict="";
    public static String nowLocationAddress;
    public static String SIGN_URL="";
    public static double nowLat;
    public static double nowLon;
    public static String nowProvince;
    public static String nowCounty;

    /**
     * Copies each map key into the matching UserBean setter. Missing string keys simply set null,
     * but id, working, create_time, last_time and status go through Integer.parseInt. A missing or
     * non-numeric value there throws NumberFormatException instead of giving a partial bean:
     * "working" of "1" gives 1, while "1.0" throws.
     */
    public static UserBean getUser(Map<String, String> userInfo) {
        UserBean userBean=new UserBean();
        userBean.setId(Integer.parseInt(userInfo.get("id")));
        userBean.setName(userInfo.get("name"));
        userBean.setPhone(userInfo.get("phone"));
        userBean.setOpenid(userInfo.get("openid"));
        userBean.setClass_id(userInfo.get("class_id"));
        userBean.setPwd(userInfo.get("pwd"));
        userBean.setToken(userInfo.get("token"));
        userBean.setCover(userInfo.get("cover"));
        userBean.setTitle(userInfo.get("title"));
        userBean.setNick(userInfo.get("nick"));
        userBean.setTrue_name(userInfo.get("true_name"));
        userBean.setId_card(userInfo.get("id_card"));
        userBean.setGender(userInfo.get("gender"));
        userBean.setCity_id(userInfo.get("city_id"));
        userBean.setAddress(userInfo.get("address"));
        userBean.setContent(userInfo.get("content"));
        userBean.setReviewed(userInfo.get("reviewed"));
        userBean.setReject(userInfo.get("reject"));
        userBean.setWorking(Integer.parseInt(userInfo.get("working")));
        userBean.setIncome(userInfo.get("income"));
        userBean.setService_day(userInfo.get("service_day"));
        userBean.setService_time(userInfo.get("service_time"));
        userBean.setService_address(userInfo.get("service_address"));
        userBean.setCity(userInfo.get("city"));
        userBean.setLatitude(userInfo.get("latitude"));
        userBean.setLongitude(userInfo.get("longitude"));
        userBean.setRewards(userInfo.get("rewards"));
        userBean.setInviter(userInfo.get("inviter"));
        userBean.setInviter_id(userInfo.get("inviter_id"));
        userBean.setInviters(userInfo.get("inviters"));
        userBean.setService_range(userInfo.get("service_range"));
        // Double.valueOf accepts "12.5" but throws NullPointerException when "balance" is absent.
        userBean.setBalance(Double.valueOf(userInfo.get("balance")));
        userBean.setJmsg_name(userInfo.get("jmsg_name"));
        userBean.setJmsg_pwd(userInfo.get("jmsg_pwd"));
        userBean.setCreate_time(Integer.parseInt(userInfo.get("create_time")));
        userBean.setLast_time(Integer.parseInt(userInfo.get("last_time")));
        userBean.setStatus(Integer.parseInt(userInfo.get("status")));
        return userBean;
    }
}
