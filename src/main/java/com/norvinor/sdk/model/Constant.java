package com.norvinor.sdk.model;

import android.content.Context;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * Request codes and the server's URLs. Every URL is built on the server address that the game
 * gives in its manifest (meta-data AIWU_SERVER_URL), read when the SDK initialises.
 */
public class Constant {
    public static final int AIWU_REQUEST_PERMISSION_CODE = 1024;

    /**
     * Empty until init, so a URL asked for earlier is only a relative path.
     */
    public static String SERVER_URL = "";
    /**
     * Asks the server for its backup addresses; never retried on a backup itself.
     */
    public static String REQUEST_SERVER_ADDRESS_URL = "";

    /**
     * AiwuSDK.init calls this. The server address must end with a slash, because the paths are
     * appended to it directly.
     */
    public static void init(Context context) {
        SERVER_URL = NormalUtil.getAiwuServerUrl(context);
        REQUEST_SERVER_ADDRESS_URL = SERVER_URL + "Api/ServerAddress.aspx";
    }

    /**
     * Built on each call, so the getters follow SERVER_URL if it changes after init.
     */
    public static String getInitUrl() {
        return SERVER_URL + "Api/Init.aspx";
    }

    public static String getLoginUrl() {
        return SERVER_URL + "Api/Login.aspx";
    }

    public static String getReportRoleUrl() {
        return SERVER_URL + "Api/ReportRole.aspx";
    }

    public static String getOrderUrl() {
        return SERVER_URL + "Api/Order.aspx";
    }

    public static String getMonthCardDataUrl() {
        return SERVER_URL + "Api/MonthCard.aspx";
    }

    public static String getMonthCardAddPackageRecordUrl() {
        return SERVER_URL + "Api/OrderRecord.aspx";
    }
}
