/*
 * Lists the user's add-on package purchase records page by page. loadRecords posts the current
 * page number with TypeId 6 and the user id, and turns the Data array into
 * AddPackageBuyRecordEntity items. These go to handleMessage as message 1; an empty first page
 * becomes message -2 and any failure becomes message -1. page and hasMore are shared between the
 * load-more listener, which advances page, and the response path, which sets hasMore and steps
 * page back after a failure.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvinor.sdk.Handler.BaseHandler;
import com.norvinor.sdk.adapter.AiwuSdkAddPackageBuyRecordListAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.AddPackageBuyRecordEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.PullToRefreshListView;

import app.util2.ResourceIds;

import net.jalvovia.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyCardAddPackageBuyRecordActivity extends Activity implements BaseHandler.BaseHandlerCallBack {
    private Handler handler;
    private Activity activity;
    private View backView;
    private PullToRefreshListView listView;
    /**
     * Starts true so the first load-more request is allowed; each successful non-empty-first-page
     * response then sets it from the page size.
     */
    private boolean hasMore = true;
    private View emptyView;
    private AiwuSdkAddPackageBuyRecordListAdapter adapter;
    /**
     * 1-based page number sent as Page; showRecords replaces the list on page 1 and appends on
     * higher pages.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getLayoutId(this, "aiwu_sdk_activity_monthly_car_add_package_buy_record"));
        handler = new BaseHandler<>(this);
        activity = this;
        initViews();
        loadRecords();
    }

    /**
     * Requests whatever page holds; callers adjust page before calling.
     */
    private void loadRecords() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("TypeId", "" + 6);
        parameters.put("Page", page + "");
        // UserId is added only when a stored id is non-empty.
        String uid = ShareManager.getUserId(AiwuSDK.getApplicationContext());
        if (!uid.isEmpty()) {
            parameters.put("UserId", uid);
        }
        HttpClient.getInstance().post(Constant.getMonthCardAddPackageRecordUrl(), parameters, new HttpResultLister() {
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
                if (Status == 200) {
                    try {
                        JSONObject object = new JSONObject(Data);
                        int code = -1;
                        if (object.has("Code")) {
                            code = object.getInt("Code");
                        }
                        if (code == 0) {
                            // PageSize is required; a reply without it throws JSONException and
                            // reaches the -1 branch.
                            int pagesize = object.getInt("PageSize");
                            String data = object.getString("Data");
                            JSONArray array = new JSONArray(data);
                            List<AddPackageBuyRecordEntity> list = new ArrayList<>();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = (JSONObject) array.get(i);
                                    AddPackageBuyRecordEntity recordEntity = new AddPackageBuyRecordEntity();
                                    recordEntity.setTitle(item.getString("GoodsName"));
                                    recordEntity.setMoney(item.getLong("Money"));
                                    recordEntity.setPayType(item.getString("PayType"));
                                    recordEntity.setOrderId(item.getString("OrderId"));
                                    recordEntity.setPayOrderId(item.getString("PayOrderId"));
                                    recordEntity.setPostDate(item.getString("PostDate"));
                                    list.add(recordEntity);
                                }

                            }
                            // Only an empty first page counts as no records; an empty later page
                            // falls through, sets hasMore false because 0 is below PageSize, and
                            // appends nothing.
                            if (page == 1 && list.size() == 0) {
                                Message message = new Message();
                                message.what = -2;
                                message.obj = "暂无购买记录";
                                handler.sendMessage(message);
                                return;
                            }
                            // A full page (PageSize items) means there may be more; a shorter page
                            // is the last one.
                            if (list.size() >= pagesize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.obj = list;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = -1;
                            message.obj = "暂无购买记录";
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
            case -1:
                NormalUtil.showToast(activity, msg.obj.toString());
                // A failed load-more goes back to the page it asked for and ends its footer, so the
                // next load-more asks for that page again.
                if (page > 1) {
                    page--;
                    listView.finishLoadMore();
                }
                break;
            case -2:
                showEmpty();
                NormalUtil.showToast(activity, msg.obj.toString());
                break;
            case 1:
                if (msg.obj != null) {
                    showRecords((List<AddPackageBuyRecordEntity>) msg.obj);
                }
                break;
        }
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        backView = findViewById(ResourceIds.getViewId(this, "rl_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(ResourceIds.getViewId(this, "listView"));
        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Once a short page has been seen, load-more just closes its footer without a
                // request.
                if (!hasMore) {
                    listView.finishLoadMore();
                } else {
                    // page is advanced before the request; the -1 branch in handleMessage steps it
                    // back if that request fails.
                    page++;
                    loadRecords();
                }

            }
        });
        emptyView = findViewById(ResourceIds.getViewId(this, "emptyView"));
        // The adapter starts with no data; the first successful response fills it through setData.
        adapter = new AiwuSdkAddPackageBuyRecordListAdapter(activity, null);
        listView.setAdapter(adapter);
    }

    private void showRecords(List<AddPackageBuyRecordEntity> list) {
        AiwuLog.logE("LIST.SIZE=" + list.size() + "  mPage=" + page);
        // Example with PageSize 10: page 1 returns 10 records, setData shows them and hasMore
        // stays true. A load-more then asks for page 2, which returns 4; addData appends them and
        // hasMore becomes false.
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        // Page 1 is loaded from onCreate, not from load-more, so there is no load-more footer to
        // finish.
        if (page > 1) {
            listView.finishLoadMore();
        }
    }
}
