/*
 * Shows the add-on packages a user can buy with a monthly card and starts the order flow for one.
 * onCreate builds the views, then loadData posts to the monthly card data URL and parses the reply
 * into a MonthlyCardListEntity. It hands that to handleMessage as message 1, or an error text as
 * message -1. showList binds the packages to the list. A buy click opens the order check screen
 * for a result, and onActivityResult closes this screen when that screen returns result code 1.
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
import android.widget.ListView;

import com.norvinor.sdk.Handler.BaseHandler;
import com.norvinor.sdk.adapter.AiwuSdkMonthCardAddPackageListAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.MonthlyCardAddPackageEntity;
import com.norvinor.sdk.model.MonthlyCardEntity;
import com.norvinor.sdk.model.MonthlyCardListEntity;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.presenter.FloatMenuPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;

import app.util2.ResourceIds;

import net.jalvovia.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyCardAddPackageBuyActivity extends Activity implements BaseHandler.BaseHandlerCallBack {
    /**
     * Created in onCreate and used by the HTTP callbacks to pass results to handleMessage, so the
     * views are only touched there and not inside the callbacks.
     */
    private Handler handler;
    private Activity activity;
    private View backView;
    private ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getLayoutId(this, "aiwu_sdk_activity_monthly_car_add_package_buy"));
        handler = new BaseHandler<>(this);
        activity = this;
        initViews();
        loadData();
    }


    private void initViews() {
        backView = findViewById(ResourceIds.getViewId(this, "rl_back"));
        // Back closes the screen without setting any result.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(ResourceIds.getViewId(this, "listView"));
    }

    private void loadData() {
        Map<String, String> parameters = new HashMap<>();
        String uid = ShareManager.getUserId(AiwuSDK.getApplicationContext());
        if (!uid.isEmpty()) {
            parameters.put("UserId", uid);
        }
        // The listener gets Error for failed requests and Success with the HTTP status and the
        // body text.
        HttpClient.getInstance().post(Constant.getMonthCardDataUrl(), parameters, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                ex.printStackTrace();
                Message message = new Message();
                message.what = -1;
                message.obj = ex.toString();
                handler.sendMessage(message);
            }

            @Override
            public void Success(int Status, String Data) {
                // Only status 200 with Code 0 produces a message; any other status or code posts
                // nothing, so the list simply stays empty.
                if (Status == 200) {
                    try {
                        JSONObject object = new JSONObject(Data);
                        // A reply without a Code key keeps -1 and is treated like a failure code.
                        int code = -1;
                        if (object.has("Code")) {
                            code = object.getInt("Code");
                        }
                        if (code == 0) {
                            MonthlyCardListEntity entity = new MonthlyCardListEntity();
                            entity.setExplain(object.getString("Explain"));
                            entity.setBackImg(object.getString("BackImg"));
                            entity.setVoucherMoney(object.getInt("VoucherMoney"));
                            entity.setMinMoney(object.getInt("MinMoney"));
                            entity.setIcon(object.getString("Icon"));
                            entity.setIcon2(object.getString("Icon2"));
                            entity.setEndVipDate(object.getString("EndVipDate"));
                            entity.setSurplusDate(object.getInt("SurplusDate"));
                            // List is read as text and parsed into a JSONArray; a missing key
                            // throws JSONException and ends in the -1 branch below.
                            String data = object.getString("List");
                            JSONArray array = new JSONArray(data);
                            List<MonthlyCardEntity> list = new ArrayList<>();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = (JSONObject) array.get(i);
                                    MonthlyCardEntity monthlyCardEntity = new MonthlyCardEntity();
                                    monthlyCardEntity.setId(item.getInt("Id"));
                                    monthlyCardEntity.setMoney(item.getInt("Money"));
                                    monthlyCardEntity.setTime(item.getInt("Time"));
                                    monthlyCardEntity.setGive(item.getInt("Give"));
                                    list.add(monthlyCardEntity);
                                }
                            }
                            entity.setList(list);
                            String addData = object.getString("AddedData");
                            AiwuLog.logE(addData);
                            JSONArray addArray = new JSONArray(addData);
                            List<MonthlyCardAddPackageEntity> addList = new ArrayList<>();
                            if (addArray.length() > 0) {
                                for (int i = 0; i < addArray.length(); i++) {
                                    JSONObject item = (JSONObject) addArray.get(i);
                                    MonthlyCardAddPackageEntity monthlyCardAddPackageEntity = new MonthlyCardAddPackageEntity();
                                    monthlyCardAddPackageEntity.setId(item.getInt("Id"));
                                    monthlyCardAddPackageEntity.setMoney(item.getInt("Money"));
                                    monthlyCardAddPackageEntity.setTitle(item.getString("Title"));
                                    monthlyCardAddPackageEntity.setTip(item.getString("Tip"));
                                    monthlyCardAddPackageEntity.setSurplusBuyNum(item.getInt("SurplusBuyNum"));
                                    // Each package carries its own voucher array; when it is
                                    // empty, setVoucherData is never called, so the entity keeps
                                    // its default voucher data.
                                    String vouchers = item.getString("VoucherData");
                                    JSONArray vArray = new JSONArray(vouchers);
                                    List<VoucherEntity> vList = new ArrayList<>();
                                    if (vArray.length() > 0) {
                                        for (int j = 0; j < vArray.length(); j++) {
                                            JSONObject voucherItem = (JSONObject) vArray.get(j);
                                            VoucherEntity voucherEntity = new VoucherEntity();
                                            voucherEntity.setNum(voucherItem.getInt("Num"));
                                            voucherEntity.setMoney(voucherItem.getInt("Money"));
                                            voucherEntity.setMinPay(voucherItem.getInt("MinPay"));
                                            vList.add(voucherEntity);
                                        }
                                        monthlyCardAddPackageEntity.setVoucherData(vList);
                                    }
                                    addList.add(monthlyCardAddPackageEntity);
                                }
                                //已售罄的加购包移到末尾
                                int remaining = addList.size();
                                // Example with [A sold out, B with 3 left, C sold out]: A is
                                // appended, then removed from index 0, giving [B, C, A]; i steps
                                // back and remaining drops to 2. B stays. C is appended, then
                                // removed from index 1, giving [B, A, C]; remaining is now 1, so
                                // the loop stops. Sold-out packages end up last and keep their
                                // relative order. remaining keeps the loop from revisiting the
                                // entries already moved to the end.
                                for (int i = 0; i < remaining; i++) {
                                    if(addList.get(i).getSurplusBuyNum()==0){
                                        MonthlyCardAddPackageEntity temp = addList.get(i);
                                        addList.add(temp);
                                        // remove(i) takes the int index, so it deletes the
                                        // original slot, not the appended copy; i-- then rechecks
                                        // the element that shifted into slot i.
                                        addList.remove(i);
                                        i--;
                                        remaining--;
                                    }
                                }
                            }
                            // This runs even when AddedData is empty, so the adapter always gets a
                            // non-null list.
                            entity.setAddedData(addList);

                            Message message = new Message();
                            message.what = 1;
                            message.obj = entity;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = -1;
                        message.obj = e.toString();
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Both network and parse failures arrive here as message -1 carrying the exception
            // text.
            case -1:
                NormalUtil.showToast(activity, msg.obj.toString());
                break;
            case 1:
                if(msg.obj!=null) {
                    showList((MonthlyCardListEntity) msg.obj);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onBuyClick passes to startActivityForResult; result code 1
        // comes from the order check screen. Message 100 then goes to the float menu presenter's
        // handler before this screen closes.
        if (requestCode == 1 && resultCode == 1) {
            Message message = new Message();
            message.what = 100;
            FloatMenuPresenter.getInstance().handler.sendMessage(message);
            finish();
        }
    }

    private void showList(MonthlyCardListEntity entity) {
        // A new adapter is built on each call, with the packages in server order after the
        // sold-out move.
        AiwuSdkMonthCardAddPackageListAdapter adapter = new AiwuSdkMonthCardAddPackageListAdapter(activity, entity.getAddedData());
        adapter.setOnItemChildClickListener(new AiwuSdkMonthCardAddPackageListAdapter.OnItemChildClickListener() {

            @Override
            public void onBuyClick(MonthlyCardAddPackageEntity entity) {
                // A buy needs a stored token; without one a toast is shown and no order screen
                // opens.
                String token = ShareManager.getToken(activity);
                if (NormalUtil.isEmpty(token)) {
                    NormalUtil.showToast(activity, "登录状态失效，请重试");
                    return;
                }
                Intent intent = new Intent(activity, MonthlyCardOrderCheckActivity.class);
                // The order screen gets the package's money, id and title, with order type 6, the
                // same 6 that the purchase record screen sends as TypeId.
                intent.putExtra("extra_money", entity.getMoney());
                intent.putExtra("EXTRA_MONTHLY_CARD_ID", entity.getId());
                intent.putExtra("extra_ordername", entity.getTitle());
                intent.putExtra("EXTRA_ORDER_TYPE", 6);
                // Started from the activity with request code 1, which onActivityResult matches.
                activity.startActivityForResult(intent,1);
            }

            @Override
            public void onRecordClick() {
                    Intent intent = new Intent(activity, MonthlyCardAddPackageBuyRecordActivity.class);
                    activity.startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }
}
