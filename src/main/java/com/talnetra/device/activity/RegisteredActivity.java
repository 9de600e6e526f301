/*
 * Registers this device as a terminal. On start it reads the IMEI and fetches the vehicle data for
 * it over HTTP. A reply with res "1001" fills the plate and phone fields and supplies the TCP host
 * and port; any other reply shows its message and clears regModel. The register button checks the
 * network and both fields, then builds a registration packet from regModel and the typed plate.
 * The packet goes out at once on a connected SimpleClient, or else after a connect and a
 * T_TERMINAL_LOGIN event. A T_REG_REPLY event ends the flow: result 0 stores the registration and
 * opens MainActivity, while results 1 to 4 show a message.
 */
package com.talnetra.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.helper.ParamHelper;
import com.talnetra.device.model.RegModel;
import com.talnetra.device.model.RegisteredEvent;
import com.talnetra.device.model.TerminalRegister;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.MProgressDialog;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.Nets;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.utils.check.NetUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;

public class RegisteredActivity extends Activity {
    private static final String TAG = "RegisteredActivity";

    /**
     * Passed as the plate colour of every registration, and stored with it in the database.
     */
    private static final int NUMBER_PLATE_COLOR = 1;
    @BindView(R.id.et_car_number) EditText mEtCarNumber;
    @BindView(R.id.et_phone_number) EditText mEtPhoneNumber;
    @BindView(R.id.btn_registered) Button mBtnRegistered;
    @BindView(R.id.iv_logo) ImageView mLogo;

    /**
     * Read once in init and used both for the HTTP lookup and in the registration body.
     */
    private String mImei;

    /**
     * Null until a lookup succeeds and again after a failed one; TCP_Login does nothing while it
     * is null.
     */
    private RegModel regModel;
    private DataPacket mPkg;
    /**
     * Set only when a connection had to be opened; registeReq and registResp skip it while it is
     * null.
     */
    private MProgressDialog dialog;
    TerminalRegister terminalRegister;

    /**
     * Stays -1 until a lookup succeeds. It is static, so later instances see the last value.
     */
    public static int port = -1;
    private String host;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so goToMain gets events only while this
        // screen exists.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        mImei = Tools.getIMEI();
        reqCarData();

        // A long press on the logo repeats the lookup, for example after a failed request.
        mLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                reqCarData();
                return false;
            }
        });
    }

    private void reqCarData() {
        Nets.post(ParamHelper.getPortParams(mImei), new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                MToast.showToast(RegisteredActivity.this, "请求失败");
            }

            @Override public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                regModel = Nets.toModel(response, RegModel.class);
                if (Nets.isDisable(regModel)) return;
                if (regModel == null) return;
                // Only "1001" counts as success. The phone saved below is the value just written
                // into the field.
                if (regModel.getRes().equals("1001")) {
                    mEtCarNumber.setText(regModel.getCar());
                    mEtPhoneNumber.setText(regModel.getPhone());
                    host = regModel.getHost();
                    port = Integer.valueOf(regModel.getPort());
                    SharedPreferencesUtils.setParam("phone", mEtPhoneNumber.getText().toString());
                } else {
                    Log.e(TAG, "onResponse: " + regModel.getMsg());
                    MToast.showToast(RegisteredActivity.this, regModel.getMsg());
                    regModel = null;
                }
            }
        });
    }

    private DataPacket getRegPacket(TerminalRegister reg) {
        // REG_PACKET is a shared static instance, so this sets the phone and body on that one
        // object rather than on a copy, and mPkg refers to it.
        DataPacket pkg = DataPacket.REG_PACKET;
        pkg.setPhone(mEtPhoneNumber.getText().toString());
        pkg.setMessageBody(reg.getMsgBody());
        return pkg;
    }

    @OnClick(R.id.btn_registered) public void onClick() {
        // Checks run in order and the first failure shows its toast and stops: network, then
        // phone, then plate. Empty means length zero, so whitespace passes.
        if (!NetUtil.isNetworkOnline()) {
            MToast.showToast(this, getString(R.string.netFail));
            return;
        }

        // 验证是否合法
        if (mEtPhoneNumber.getText().toString().equals("")) {
            MToast.showToast(this, "手机号不能为空");
            return;
        }

        if (mEtCarNumber.getText().toString().equals("")) {
            MToast.showToast(this, "车牌号不能为空");
            return;
        }
        // TCP连接，发送注册信息
        TCP_Login();
    }

    /**
     * TCP登录，保持通信
     */
    private void TCP_Login() {
        // Without a successful lookup, the click does nothing visible.
        if(regModel == null) return;
        int provinceId = regModel.getProvince();
        int cityId = regModel.getCity();
        String licenseNum = mEtCarNumber.getText().toString();
        String serialNum = regModel.getSn();
        final TerminalRegister reg = new TerminalRegister(provinceId, cityId, "ZZS12", "ZX996",
                serialNum, mImei, NUMBER_PLATE_COLOR, licenseNum);
        terminalRegister = reg;
        mPkg = getRegPacket(reg);
        // When not connected, the packet is built now but sent only from goToMain, once a
        // T_TERMINAL_LOGIN event follows the connect started inside the buffering dialog.
        if (SimpleClient.sharedInstance().isConnected()) {
            registeReq();
        } else {
            dialog = Tools.bufferAM(this, getString(R.string.connecting), new Tools.IDelayPerform() {
                @Override public void performEvent() {
                    SimpleClient.sharedInstance().connect(host, port);
                }
            });
        }
    }

    /**
     * 注册事件回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread) public void goToMain(RegisteredEvent event) {
        // Runs on the main thread, so the dialog and toasts can be touched directly. Other event
        // types are ignored.
        switch (event.getType()) {
            case RegisteredEvent.T_REG_REPLY:
                registResp(event); // 处理注册结果
                break;
            case RegisteredEvent.T_TERMINAL_LOGIN:
                registeReq(); // 发送注册请求
                break;
        }
    }

    /**
     * 发送注册
     */
    private void registeReq() {
        if (dialog != null) dialog.setMsg(getString(R.string.registering));
        SimpleClient.sharedInstance().send(mPkg);
    }

    /**
     * 处理注册结果
     */
    private void registResp(RegisteredEvent event) {
        // The progress dialog is closed for every result; a result outside 0 to 4 then shows
        // nothing.
        if (dialog != null) dialog.dismiss();
        switch (event.getTerminalRegisterResp().getResult()) {
            case 0: // 注册成功
                // Only success saves anything: the defaults, host and port, the database row, the
                // registered flag, then plate, province, city and serial. After that, MainActivity
                // replaces this screen.
                DefaultParam.initParam();
                savePortHost();
                saveRegistInfo();
                SharedPreferencesUtils.setParam("registered", "1");
                SharedPreferencesUtils.setParam(0x0083, mEtCarNumber.getText().toString());
                SharedPreferencesUtils.setParam(0x0081, regModel.getProvince());
                SharedPreferencesUtils.setParam(0x0082, regModel.getCity());
                SharedPreferencesUtils.setParam("terminal_sn", regModel.getSn());
                startActivity(new Intent(RegisteredActivity.this, MainActivity.class));
                Tools.getClient().speaking("注册终端成功");
                finish();
                break;
            case 1:
                MToast.showToast(RegisteredActivity.this, getString(R.string.registered));
                break;
            case 2:
                MToast.showToast(RegisteredActivity.this, getString(R.string.nothiscar));
                break;
            case 3:
                MToast.showToast(RegisteredActivity.this, getString(R.string.host_registered));
                break;
            case 4:
                MToast.showToast(RegisteredActivity.this, getString(R.string.nothishost));
                break;
        }
    }

    /**
     * 保存port，host
     */
    private void savePortHost() {
        SharedPreferencesUtils.setParam("app_host", host);
        SharedPreferencesUtils.setParam("app_port", port);
    }

    /**
     * 加入到数据库中
     */
    private void saveRegistInfo() {
        // Skipped when no registration was built on this screen.
        if (terminalRegister == null) return;
        App.DB.insertRegistInfo(terminalRegister.getProvinceId(), terminalRegister.getCityId(),
                terminalRegister.getManufacturerCode(), terminalRegister.getTerminType(),
                terminalRegister.getSerialNum(), terminalRegister.getIMEI(), terminalRegister.getLicenseColor(),
                terminalRegister.getLicenseNum(), mEtPhoneNumber.getText().toString());
    }

    @Override protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
