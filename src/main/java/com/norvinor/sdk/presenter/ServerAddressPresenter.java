package com.norvinor.sdk.presenter;

import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.Constant;

import net.jalvovia.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The backup servers that the server-address request returned; a request that fails on one server
 * moves to the next.
 */
public class ServerAddressPresenter {
    private static ServerAddressPresenter instance;
    private final List<String> backupServers = new ArrayList<>();

    public static synchronized ServerAddressPresenter getInstance() {
        if (instance == null) {
            instance = new ServerAddressPresenter();
        }
        return instance;
    }

    /**
     * Asks for the backup servers, then runs next whether the answer came or not.
     */
    public void requestServerAddress(final Runnable next) {
        HttpClient.getInstance().post(Constant.REQUEST_SERVER_ADDRESS_URL, new HashMap<String, String>(), new HttpResultLister() {
            @Override
            public void Success(int Status, String Data) {
                try {
                    JSONArray array = new JSONObject(Data).getJSONArray("Data");
                    // Uses the same lock as getServerAddress, so a lookup never reads a
                    // half-rebuilt list.
                    synchronized (ServerAddressPresenter.this) {
                        // Reached only after Data parsed as an array; an answer without one keeps
                        // the previous list.
                        backupServers.clear();
                        for (int i = 0; i < array.length(); i++) {
                            backupServers.add(array.getString(i));
                        }
                    }
                } catch (Exception e) {
                    AiwuLog.logE("服务器地址解析失败:" + e);
                }
                next.run();
            }

            @Override
            public void Error(Exception ex) {
                AiwuLog.logE("服务器地址获取失败:" + ex);
                next.run();
            }
        });
    }

    /**
     * The same request on the server after the one oldUrl went to; "" when none is left.
     */
    public synchronized String getServerAddress(String oldUrl) {
        List<String> servers = new ArrayList<>();
        // The main server comes first, so a failure there moves to the first backup.
        servers.add(Constant.SERVER_URL);
        servers.addAll(backupServers);
        // The last server has no successor, so the loop stops one short. With servers A and B,
        // "A/login" gives "B/login" and "B/login" gives "".
        for (int i = 0; i < servers.size() - 1; i++) {
            // Matched by prefix in list order, and the first match wins.
            if (oldUrl.startsWith(servers.get(i))) {
                return servers.get(i + 1) + oldUrl.substring(servers.get(i).length());
            }
        }
        return "";
    }
}
