/*
 * Login reply; data carries the session token, the profile, the VIP values and the account binding
 * flags.
 */
package com.mitaza.lschool.model;

public class LoginBean {
    public int code;
    public String message;
    public LoginParamsBean data;

    public static class LoginParamsBean {
        public String token;
        public String name;
        public String portraitUrl;
        public String mobile;
        public String vipTime;
        public int vip;
        public int isWeiXinBinding;
        public int isQqBinding;
        public int isMobileBinding;
    }
}
