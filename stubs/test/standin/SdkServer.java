/*
 * Stand-in for the SDK's server (not in this project), on the loopback address: it checks each
 * request's Sign with the game's app key, issues login tokens, keeps reported roles and orders, and
 * serves the month-card data and purchase records that a test gives. Billing is a stand-in too: an
 * order is unpaid until a test's own markPaid call. With setEncrypt(true) it answers in the
 * encrypted form, keyed on the request's Sign. Not part of the SDK build.
 */
package standin;

import app.util.StringCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer extends LoopbackServer {
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    public volatile String lastOrderId;
    private final String appKey;
    private volatile boolean encrypt;
    private volatile List<String> backups = new CopyOnWriteArrayList<>();
    private volatile JSONObject loginSettings = new JSONObject();
    private volatile String monthCardData = "{\"Code\":1}";
    private volatile JSONArray records = new JSONArray();
    private volatile int pageSize = 10;

    public SdkServer(String appKey) throws IOException {
        this.appKey = appKey;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setBackups(List<String> backups) {
        this.backups = backups;
    }

    /**
     * Float menu settings added to every login answer (IsGift, IsVoucher, SpeedUp...).
     */
    public void setLoginSettings(JSONObject loginSettings) {
        this.loginSettings = loginSettings;
    }

    public void setMonthCardData(String monthCardData) {
        this.monthCardData = monthCardData;
    }

    public void setRecords(JSONArray records, int pageSize) {
        this.records = records;
        this.pageSize = pageSize;
    }

    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public static String sign(Map<String, String> params, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("Sign") && !entry.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append("&Key=").append(appKey).append(params.get("Time"));
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Override
    protected byte[] answer(String path, Map<String, String> params) throws Exception {
        Map<String, String> recorded = new TreeMap<>(params);
        recorded.put("Path", path);
        requests.add(recorded);
        if (path.equals("/img.png")) {
            try (FileInputStream in = new FileInputStream("src/main/res/drawable/aiwu_sdk_float_aiwu.png")) {
                return readAll(in);
            }
        }
        JSONObject out = new JSONObject().put("Code", 0);
        if (!sign(params, appKey).equals(params.get("Sign"))) {
            out.put("Code", 1).put("Msg", "签名错误");
        } else if (path.endsWith("ServerAddress.aspx")) {
            out.put("Data", new JSONArray(backups));
        } else if (path.endsWith("Init.aspx")) {
            out.put("IsShowPrivacy", true);
        } else if (path.endsWith("Login.aspx")) {
            String account = tokens.getOrDefault(params.getOrDefault("Token", ""), "U" + (tokens.size() + 1000));
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            out = new JSONObject(loginSettings.toString()).put("Code", 0).put("Token", token).put("AccountId", account);
        } else if (path.endsWith("ReportRole.aspx")) {
            roles.put(params.get("RoleId"), params);
        } else if (path.endsWith("Order.aspx")) {
            String orderId = params.containsKey("OrderId") ? params.get("OrderId") : "O" + requests.size();
            lastOrderId = orderId;
            boolean paid = paidOrders.contains(orderId);
            out.put("OrderId", orderId).put("Paid", paid).put("Msg", paid ? "支付成功" : "订单未支付");
        } else if (path.endsWith("MonthCard.aspx")) {
            out = new JSONObject(monthCardData);
        } else if (path.endsWith("OrderRecord.aspx")) {
            int page = Integer.parseInt(params.get("Page"));
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * pageSize; i < Math.min(records.length(), page * pageSize); i++) {
                data.put(records.get(i));
            }
            out.put("PageSize", pageSize).put("Data", data);
        }
        String json = out.toString();
        return (encrypt ? StringCipher.encrypt(json, params.get("Sign")) : json).getBytes(StandardCharsets.UTF_8);
    }
}
