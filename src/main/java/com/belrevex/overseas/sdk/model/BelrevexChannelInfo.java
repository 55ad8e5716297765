/*
 * Holds the switches from the init answer together with the current login, in one object shared by
 * the whole process. The switches are the UI type, which login buttons and float window to show,
 * which pay channels to use, the captcha app id and the client IP. setInstance installs the object
 * and getInstance returns it. After construction, only clientShow and the login user can be
 * changed through setters. FacebookLogin reads isShowLoginView and the login user's access token
 * to choose between logging in and binding.
 */
package com.belrevex.overseas.sdk.model;

/**
 * The channel settings the server answers to init, plus the current login.
 */
public class BelrevexChannelInfo extends ChannelInfo {
    /**
     * Stays null until setInstance runs, because nothing in this class creates an instance.
     */
    private static BelrevexChannelInfo instance;

    private int uitype;
    private boolean showLoginView;
    private boolean showFloatWindow;
    private boolean showGoogleLogin;
    private boolean showFBLogin;
    private boolean showVKLogin;
    private boolean useGoogleGame;
    private boolean useGooglePay;
    private boolean useMolPay;
    private boolean useBluePay;
    private boolean useCodaPay;
    private boolean useMycard;
    private boolean useXsolla;
    private String captchaAppId;
    private String clientIp;
    private boolean clientShow;
    /**
     * Stays null until setUserLoginInfo is called. FacebookLogin treats a non-null value whose
     * user has a non-empty access token as a logged-in user that a new Facebook account binds to.
     */
    private LoginInfo userLoginInfo;
    /**
     * Starts as an empty BindLoginInfo rather than null, so callers can fill it through its
     * setters without creating one first.
     */
    private BindLoginInfo bindLoginInfo = new BindLoginInfo();

    public static BelrevexChannelInfo getInstance() {
        return instance;
    }

    public static void setInstance(BelrevexChannelInfo info) {
        instance = info;
    }

    public int getUitype() {
        return uitype;
    }

    public boolean isShowLoginView() {
        return showLoginView;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public boolean isShowGoogleLogin() {
        return showGoogleLogin;
    }

    public boolean isShowFBLogin() {
        return showFBLogin;
    }

    public boolean isShowVKLogin() {
        return showVKLogin;
    }

    public boolean isUseGoogleGame() {
        return useGoogleGame;
    }

    public boolean isUseGooglePay() {
        return useGooglePay;
    }

    public boolean isUseMolPay() {
        return useMolPay;
    }

    public boolean isUseBluePay() {
        return useBluePay;
    }

    public boolean isUseCodaPay() {
        return useCodaPay;
    }

    public boolean isUseMycard() {
        return useMycard;
    }

    public boolean isUseXsolla() {
        return useXsolla;
    }

    public String getCaptchaAppId() {
        return captchaAppId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public boolean isClientShow() {
        return clientShow;
    }

    public void setClientShow(boolean clientShow) {
        this.clientShow = clientShow;
    }

    public LoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
    }

    public BindLoginInfo getBindLoginInfo() {
        return bindLoginInfo;
    }
}
