/*
 * Shows and edits one machine, identified by the "sn" intent extra. onCreate binds the views,
 * starts the map view and calls load. load posts to machine_info, parses the slotMachine JSON into
 * a SlotMachine, and dealData fills the fields and places a draggable marker. The update button
 * posts the edited name and address and the marker's current position to machine_edit, then
 * finishes the activity on success. The map view receives the activity's lifecycle calls, and a
 * touch outside the focused EditText hides the soft keyboard.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotMachine;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class MachineBaseInfoActivity extends Activity implements OnClickListener {
    /**
     * Read once from the intent in onCreate and sent with both the load and update requests.
     */
    private String sn;
    /**
     * Formats the create and last-update dates in dealData. Its time zone is set to GMT+08:00 in
     * onCreate before load is called.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private TextView snTv;
    private TextView machineTypeTv;
    private TextView machineStatusTv;
    private EditText machineNameEt;
    private EditText machineAddressEt;
    private TextView createDateTv;
    private TextView lastDateTv;
    private TextView billChangefundAmountTv; //纸币找零
    private TextView billCashboxAmountTv; //纸币钱箱
    private TextView coinChangefundAmountTv; //硬币找零
    private TextView coinCashboxAmountTv; //硬币钱箱
    private TextView temperatureSensorTv; //温度传感器
    private TextView hnmiditySensorTv; //湿度传感器
    private TextView signalQualityTv; //信号质量
    private TextView totalNumberTv;
    /**
     * Set only by a successful load response and read only by dealData.
     */
    private SlotMachine slotMachine;
    private MapView mMapView = null;//地图视图
    private AMap aMap = null;//地图控制器
    /**
     * Stays null until dealData places it. While it is null, update returns without sending, so
     * edits made before loading finishes are not submitted.
     */
    private Marker marker = null; //机器位置标记
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_base_info);
        sn = this.getIntent().getStringExtra("sn");
        snTv = (TextView) this.findViewById(R.id.tv_sn);
        machineTypeTv = (TextView) this.findViewById(R.id.tv_machine_type);
        machineStatusTv = (TextView) this.findViewById(R.id.tv_machine_status);
        machineNameEt = (EditText) this.findViewById(R.id.et_machine_name);
        machineAddressEt = (EditText) this.findViewById(R.id.et_machine_address);
        createDateTv = (TextView) this.findViewById(R.id.tv_create_date);
        lastDateTv = (TextView) this.findViewById(R.id.tv_last_date);
        billChangefundAmountTv = (TextView) this.findViewById(R.id.tv_bill_changefund_amount);
        billCashboxAmountTv = (TextView) this.findViewById(R.id.tv_bill_cashbox_amount);
        coinChangefundAmountTv = (TextView) this.findViewById(R.id.tv_coin_changefund_amount);
        coinCashboxAmountTv = (TextView) this.findViewById(R.id.tv_coin_cashbox_amount);
        temperatureSensorTv = (TextView) this.findViewById(R.id.tv_temperature_sensor);
        hnmiditySensorTv = (TextView) this.findViewById(R.id.tv_hnmidity_sensor);
        signalQualityTv = (TextView) this.findViewById(R.id.tv_signal_quality);
        totalNumberTv = (TextView) this.findViewById(R.id.tv_total_number);
        this.findViewById(R.id.img_back).setOnClickListener(this);
        this.findViewById(R.id.btn_machine_info_update).setOnClickListener(this);
        mMapView = (MapView) this.findViewById(R.id.gd_map);
        // The AMap MapView must receive onCreate with the saved state before getMap is used, and
        // then onResume, onPause and onDestroy in step with the activity.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Set before load so the dates formatted in the asynchronous response use GMT+08:00.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        load();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        finish();
    }

    /**
     * Copies the loaded SlotMachine into the views and puts the marker on the map. It runs only
     * after load has assigned slotMachine.
     */
    private void dealData() {
        snTv.setText(slotMachine.getShortSn());
        // Both branches append a trailing space to the type label.
        if (TextUtils.isEmpty(slotMachine.getTypeName())) {
            machineTypeTv.setText("未归类 ");
        } else {
            machineTypeTv.setText(slotMachine.getTypeName() + " ");
        }
        // getOut true shows the offline label in light red; false shows online in light green.
        if (slotMachine.getOut()) {
            machineStatusTv.setText("离线");
            machineStatusTv.setTextColor(getResources().getColor(R.color.light_red));
        } else {
            machineStatusTv.setText("在线");
            machineStatusTv.setTextColor(getResources().getColor(R.color.light_green));
        }
        if (TextUtils.isEmpty(slotMachine.getName())) {
            machineNameEt.setText("");
        } else {
            machineNameEt.setText(slotMachine.getName());
        }
        if (TextUtils.isEmpty(slotMachine.getAddress())) {
            machineAddressEt.setText("");
        } else {
            machineAddressEt.setText(slotMachine.getAddress());
        }
        // Null dates leave the text views as they were in the layout.
        if (slotMachine.getCreateDate() != null) { 
            createDateTv.setText(sdf.format(slotMachine.getCreateDate()));
        }
        if (slotMachine.getUpDate() != null) {
            lastDateTv.setText(sdf.format(slotMachine.getUpDate()));
        }
        // Each amount is converted with toString, so a null amount throws a NullPointerException.
        billChangefundAmountTv.setText(slotMachine.getBillChangefundAmount().toString());
        billCashboxAmountTv.setText(slotMachine.getBillCashBoxAmount().toString());
        coinChangefundAmountTv.setText(slotMachine.getCoinChangefundAmount().toString());
        coinCashboxAmountTv.setText(slotMachine.getCoinCashBoxAmount().toString());
        // Sensor readings are shown with their unit suffix only when non-empty; otherwise the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(slotMachine.getTemperatureSensor())) {
            temperatureSensorTv.setText(slotMachine.getTemperatureSensor() + "℃");
        }
        if (!TextUtils.isEmpty(slotMachine.getHnmiditySensor())) {
            hnmiditySensorTv.setText(slotMachine.getHnmiditySensor() + "%");
        }
        signalQualityTv.setText(slotMachine.getSignalQuality() + "%");
        totalNumberTv.setText(String.valueOf(slotMachine.getTotalNumber()));
        LatLng center;
        // Both coordinates must be present; if either is null, the fixed fallback coordinates
        // below are used.
        if (slotMachine.getLatitude() != null && slotMachine.getLongitude() != null) {
            center = new LatLng(slotMachine.getLatitude(), slotMachine.getLongitude());
        } else {
            center = new LatLng(39.915, 116.404);
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(center);
        marker = aMap.addMarker(markerOptions);
        // Draggable so the user can move it; update sends whatever position the marker has when
        // the button is tapped.
        marker.setDraggable(true);  
        // changeLatLng recenters the map without changing the zoom level.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
    }
    
    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("fromType", "true");
        params.put("sn", sn);
        OkHttpUtils.post().url("https://s.seller.example/mobile/machine_info.html").params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MachineBaseInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonResponse = JSON.parseObject(response);
                int errorCode = jsonResponse.getIntValue("errorCode");
                String errorMessage = jsonResponse.getString("errorMessage");
                if (0 == errorCode) {
                    String slotMachineJson = jsonResponse.getString("slotMachine");
                    // A success code with an empty slotMachine shows a data-error toast and leaves
                    // the views unfilled.
                    if (TextUtils.isEmpty(slotMachineJson)) {
                        Toast toast = Toast.makeText(MachineBaseInfoActivity.this, "数据异常", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        slotMachine = JsonUtils.toObject(slotMachineJson, SlotMachine.class);
                        dealData();
                    }
                } else {
                    Toast toast = Toast.makeText(MachineBaseInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            
        });
    }
    
    private void update() {
        // Returns without sending until dealData has placed the marker.
        if (marker == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("name", machineNameEt.getText().toString());
        params.put("address", machineAddressEt.getText().toString());
        // The position is read at submit time, so it reflects any drag since loading.
        params.put("longitude", String.valueOf(marker.getPosition().longitude));
        params.put("latitude", String.valueOf(marker.getPosition().latitude));
        OkHttpUtils.post().url("https://s.seller.example/mobile/machine_edit.html").params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MachineBaseInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonResponse = JSON.parseObject(response);
                int errorCode = jsonResponse.getIntValue("errorCode");
                String errorMessage = jsonResponse.getString("errorMessage");
                if (errorCode == 0) {
                    Toast toast = Toast.makeText(MachineBaseInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The activity closes only on success; on failure it stays open so the edits
                    // can be retried.
                    MachineBaseInfoActivity.this.finish();
                } else {
                    Toast toast = Toast.makeText(MachineBaseInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            
        });
    }
    
    /**
     * 点击其它地方关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked only on ACTION_DOWN. The event is always passed on to super, so the touched view
        // still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in the window. For example, an EditText at left 20, top 100, width 200 and height 50
     * keeps the keyboard for a touch at (30,120) but hides it for (30,200). The comparisons are
     * strict, so touches exactly on an edge count as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token is skipped. HIDE_NOT_ALWAYS does not hide a keyboard that was shown with
     * SHOW_FORCED.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon closes the screen, and the update button sends the edits.
        switch (view.getId()) {
        
            case R.id.img_back:
                finish();
                break;
                
            case R.id.btn_machine_info_update:
                update();
                break;
                
            default:
                break;
        }

    }

}
