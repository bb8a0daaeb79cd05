/*
 * Shows an order from its launch extras and, on each pay tap, posts every extra plus the stored
 * user id to the order endpoint. The answer becomes a handler message, with what 1 for paid and -1
 * otherwise. handleMessage then either finishes with result 1, or toasts the reason and stays open
 * for another try. The order id from a Code 0 answer is kept and sent with later tries, and
 * AiwuSDK.onActivityResult maps the result onto the game's pay listener.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvinor.sdk.Handler.BaseHandler;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;

import net.jalvovia.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.util2.ResourceIds;

/**
 * Shows an order (name, money in fen as yuan) and posts it on pay. A paid order sets result 1 and
 * closes; an unpaid one tells the user why and leaves the reason in the result's extra_msg.
 */
public class MonthlyCardOrderCheckActivity extends Activity implements BaseHandler.BaseHandlerCallBack {
    /**
     * Key of the failure reason in the result intent; onActivityResult falls back to its cancel
     * text when the key is absent.
     */
    public static final String EXTRA_MSG = "extra_msg";
    private Handler handler;
    /**
     * Empty until the server answers Code 0; the id it returns then goes back as OrderId on each
     * later pay tap.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getLayoutId(this, "aiwu_sdk_layout_check_recharge"));
        // Messages sent from the HTTP callback arrive in handleMessage through this handler.
        handler = new BaseHandler<>(this);
        ((TextView) findViewById(ResourceIds.getViewId(this, "titleView"))).setText(getIntent().getStringExtra("extra_ordername"));
        ((TextView) findViewById(ResourceIds.getViewId(this, "moneyView"))).setText("￥" + NormalUtil.fen2yuan(getIntent().getIntExtra("extra_money", 0)));
        // Back closes with whatever result was last set. With none set, the result is a cancel;
        // after a failed try, it carries the failure reason.
        findViewById(ResourceIds.getViewId(this, "rl_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ResourceIds.getViewId(this, "btn_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        Intent intent = getIntent();
        // Missing int extras become 0, and missing string extras go in as null values.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("Money", intent.getIntExtra("extra_money", 0) + "");
        parameters.put("TypeId", intent.getIntExtra("EXTRA_ORDER_TYPE", 0) + "");
        parameters.put("CardId", intent.getIntExtra("EXTRA_MONTHLY_CARD_ID", 0) + "");
        parameters.put("ProductName", intent.getStringExtra("extra_ordername"));
        parameters.put("CpOrderId", intent.getStringExtra("extra_cp_order_id"));
        parameters.put("ServerId", intent.getStringExtra("extra_server_id"));
        parameters.put("RoleId", intent.getStringExtra("extra_role_id"));
        parameters.put("GoodsId", intent.getStringExtra("extra_goods_id"));
        parameters.put("Extra", intent.getStringExtra("extra_extra"));
        parameters.put("NotifyUrl", intent.getStringExtra("extra_notify_url"));
        parameters.put("RoleName", intent.getStringExtra("extra_role_name"));
        parameters.put("ServerName", intent.getStringExtra("extra_server_name"));
        parameters.put("UserId", ShareManager.getUserId(AiwuSDK.getApplicationContext()));
        parameters.put("OrderId", orderId);
        HttpClient.getInstance().post(Constant.getOrderUrl(), parameters, new HttpResultLister() {
            @Override
            public void Success(int Status, String Data) {
                // Starts as a failure; only a Code 0 answer with Paid true replaces it with what
                // 1.
                Message message = handler.obtainMessage(-1, "支付失败");
                try {
                    JSONObject object = new JSONObject(Data);
                    if (object.getInt("Code") == 0) {
                        orderId = object.getString("OrderId");
                        // optString gives empty text when the answer has no Msg.
                        message = handler.obtainMessage(object.getBoolean("Paid") ? 1 : -1, object.optString("Msg"));
                    } else {
                        message.obj = object.optString("Msg");
                    }
                } catch (JSONException e) {
                    // Unparseable JSON, or a missing Code, OrderId or Paid, reports the exception
                    // text as the reason.
                    message.obj = e.toString();
                }
                handler.sendMessage(message);
            }

            @Override
            public void Error(Exception ex) {
                handler.sendMessage(handler.obtainMessage(-1, ex.getMessage()));
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // 1 is the value that onActivityResult takes as success.
            setResult(1);
            finish();
        } else {
            // The activity stays open here so the user can tap pay again, and the result set below
            // is what a later back press returns.
            NormalUtil.showToast(this, msg.obj.toString());
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_MSG, msg.obj.toString()));
        }
    }
}
