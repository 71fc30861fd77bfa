/*
 * Lists the current user's orders. It makes one call to /pay/orders with the token body from
 * ServerClient.withToken, then turns each returned order into one formatted line of a plain list
 * adapter. The result is set to success up front, so leaving this screen always answers 0, whether
 * or not the list loaded.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录：列出当前用户在服务器上的订单，没有订单时显示提示
 */
public class OrderDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_order_detail);
        // Preset success with no description; nothing later in this screen changes it.
        setResult(RESULT_OK, CallbackInvoker.answer(0, null));

        final ListView list = (ListView) findViewById(R.id.bdp_order_list);
        ServerClient.call(this, "/pay/orders", ServerClient.withToken(), new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                // On failure only a toast is shown; the list gets neither an adapter nor the empty
                // view.
                if (resultCode != ServerClient.CODE_OK) {
                    ToastUtil.show(OrderDetailActivity.this, resultDesc);
                    return;
                }
                // A missing "orders" array leaves lines empty, so the empty view shows.
                JSONArray orders = answer.optJSONArray("orders");
                List<String> lines = new ArrayList<String>();
                for (int i = 0; orders != null && i < orders.length(); i++) {
                    JSONObject order = orders.optJSONObject(i);
                    // Each line has the product name, price, paid state and serial. The price is
                    // cents over 100 with two decimals under Locale.US, so 12345 prints as
                    // "123.45" with a dot in any device locale. Only the status "PAID" counts as
                    // paid; any other or missing status shows as unpaid.
                    lines.add(getString(R.string.bdp_order_item, order.optString("productName"),
                            String.format(Locale.US, "%.2f", order.optLong("totalPriceCent") / 100.0),
                            getString("PAID".equals(order.optString("status")) ? R.string.bdp_order_paid
                                    : R.string.bdp_order_unpaid),
                            order.optString("serial")));
                }
                list.setAdapter(new ArrayAdapter<String>(OrderDetailActivity.this,
                        android.R.layout.simple_list_item_1, lines));
                // Set after the adapter, so the empty view shows exactly when lines is empty.
                list.setEmptyView(findViewById(R.id.bdp_order_empty));
            }
        });
    }
}
