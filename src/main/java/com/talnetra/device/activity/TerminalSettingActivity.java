/*
 * Offers two actions on the terminal settings page that ParamActivity shows first: toggling a
 * relay through Native.setRelay, and asking the server to log the terminal out. The relay state
 * lives only in this instance and starts false, so the first tap sends true and each later tap
 * flips it. Logout goes ahead only with a network connection and when MainActivity.state equals
 * TEACHER_AUTH. Confirming the popup sends the shared TERMINAL_LOGOUT_PACKET through SimpleClient.
 */
package com.talnetra.device.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrario.gpio_demo.Native;
import com.talnetra.device.R;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.NetWorkState;
import com.talnetra.device.utils.Tools;

public class TerminalSettingActivity extends Activity {
    @BindView(R.id.tv_forbidden) TextView tvForbidden;
    @BindView(R.id.tv_logout) TextView tvLogout;

    // 继电器开关状态
    private boolean relayState;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_setting);
        ButterKnife.bind(this);
    }

    @OnClick({ R.id.tv_forbidden, R.id.tv_logout }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forbidden: // 继电器状态
                relayState = !relayState;
                Native.setRelay(relayState);
                break;
            case R.id.tv_logout: // 注销终端
                if (!NetWorkState.isNetworkConnected(this)) {
                    MToast.showToast(this, getString(R.string.netFail));
                    return;
                }
                // Any other state stops here with a toast, before the popup opens.
                if (MainActivity.state != MainActivity.EventState.TEACHER_AUTH) {
                    MToast.showToast(this, "请退出教练后重试");
                    return;
                }
                Tools.showPop(this, getString(R.string.logout_terminal), okListener);
                break;
        }
    }

    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
            // The static packet is sent as it is, with no fields set here.
            DataPacket packet = DataPacket.TERMINAL_LOGOUT_PACKET;
            SimpleClient.sharedInstance().send(packet);
        }
    };
}
