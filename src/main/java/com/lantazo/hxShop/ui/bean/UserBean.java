/*
 * Keeps the logged-in shop's profile as one shared object for the whole process. LoginPresenter
 * parses a reply's data into a new bean, and setInstance replaces the shared one with any bean
 * passed in. From then on, any screen reads or edits it through getInstance. Because getInstance
 * creates an empty bean on first call, a non-null result does not prove a login; check a field
 * such as token instead.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * The logged-in shop: the "data" of shop/Login, Shop/smsLogin, Shop/reg and Shop/getInfo.
 * getInstance never returns null; before a login it is an empty bean.
 */
public class UserBean {
    /**
     * This stays null until getInstance or setInstance runs. setInstance(null) resets it, so the
     * next getInstance returns a fresh empty bean.
     */
    private static UserBean instance;

    /**
     * Creates the bean on first use. Later calls return that same object until setInstance
     * replaces it, so edits made through its setters are seen by every reader.
     */
    public static UserBean getInstance() {
        if (instance == null) {
            instance = new UserBean();
        }
        return instance;
    }

    /**
     * Replaces the shared bean as a whole. References handed out earlier keep pointing at the old
     * object and no longer follow the shared state.
     */
    public static void setInstance(UserBean userBean) {
        instance = userBean;
    }

    /**
     * With Gson, these fields take the keys of the reply's data object under default naming; for
     * example, the key true_name fills true_name. Unknown keys are ignored, and missing ones leave
     * null or 0.
     */
    private int id;
    private String name;
    private String phone;
    private String openid;
    private String class_id;
    private String pwd;
    /**
     * A fresh empty bean from getInstance has a null token, which makes this field the check for a
     * login.
     */
    private String token;
    private String cover;
    private String title;
    private String nick;
    private String true_name;
    private String id_card;
    private String gender;
    private String city_id;
    private String address;
    private String content;
    private String reviewed;
    private String reject;
    /**
     * working is an int, while most flags here are text, so compare it with == rather than equals.
     */
    private int working;
    private String income;
    private String service_day;
    private String service_time;
    private String service_address;
    private String city;
    private String latitude;
    private String longitude;
    private String rewards;
    private String inviter;
    private String inviter_id;
    private String inviters;
    private String service_range;
    /**
     * balance is a double, while income and rewards stay text; those two need parsing before any
     * arithmetic.
     */
    private double balance;
    private String jmsg_name;
    private String jmsg_pwd;
    /**
     * These times are ints, so widen before converting to milliseconds. create_time * 1000
     * overflows an int for a value like 1000000000, while create_time * 1000L does not.
     */
    private int create_time;
    private int last_time;
    private int status;

    public int getId() {
        return id;
    }

    /**
     * Setters change this object in place. Called on getInstance(), they update what every screen
     * reads, with no setInstance call needed.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    /**
     * Setting the token to null on the shared bean leaves every other field as it was.
     * setInstance(null) drops the whole profile.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReviewed() {
        return reviewed;
    }

    public void setReviewed(String reviewed) {
        this.reviewed = reviewed;
    }

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public int getWorking() {
        return working;
    }

    public void setWorking(int working) {
        this.working = working;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getService_day() {
        return service_day;
    }

    public void setService_day(String service_day) {
        this.service_day = service_day;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getService_address() {
        return service_address;
    }

    public void setService_address(String service_address) {
        this.service_address = service_address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(String inviter_id) {
        this.inviter_id = inviter_id;
    }

    public String getInviters() {
        return inviters;
    }

    public void setInviters(String inviters) {
        this.inviters = inviters;
    }

    public String getService_range() {
        return service_range;
    }

    public void setService_range(String service_range) {
        this.service_range = service_range;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getJmsg_name() {
        return jmsg_name;
    }

    public void setJmsg_name(String jmsg_name) {
        this.jmsg_name = jmsg_name;
    }

    public String getJmsg_pwd() {
        return jmsg_pwd;
    }

    public void setJmsg_pwd(String jmsg_pwd) {
        this.jmsg_pwd = jmsg_pwd;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
