/*
 * Holds a server name and a raw date string; getServerDate passes the stored date through
 * getRegTime, so callers get a normalized form.
 */
package com.norvinor.sdk.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AiwuSdkOpenServerEntity {
    private String ServerName;
    private String ServerDate;

    /**
     * Replaces slashes with dashes, parses the result as "yyyy-MM-dd HH:mm:ss" and formats it
     * again, which zero-pads single-digit fields. On a ParseException the stack trace is printed
     * and the dash-replaced string is returned. A null argument throws at replace.
     */
    public String getRegTime(String sourceTime) {
        String dateString = sourceTime.replace("/", "-");
        // A new formatter is created on each call, so no formatter is shared between threads.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(dateString);
            dateString = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public String getServerDate() {
        return getRegTime(ServerDate);
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerDate(String serverDate) {
        ServerDate = serverDate;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

}
