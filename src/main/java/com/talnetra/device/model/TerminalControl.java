/*
 * Executes control commands received from the server. control reads a one-byte command code from
 * the buffer, then posts an update event with a text parameter, relaunches the app, resets
 * terminal settings, closes the client channel, or turns off Wi-Fi and mobile data. getCMD decodes
 * text parameters from the rest of the buffer as GBK and splits them on semicolons. Mobile data is
 * read and switched by reflection on ConnectivityManager, and both helpers swallow failures. The
 * two nested classes map split parameter arrays onto named fields by position.
 */
package com.talnetra.device.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.utils.NetWorkState;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class TerminalControl {
    /**
     * These codes are compared against the first unsigned byte of the buffer. Only 1, 4, 5, 6 and
     * 7 have a case in control.
     */
    public final static int C_WIRELESS_UPDATE = 1;
    public final static int C_CONN_SPEC_SERVER = 2;
    public final static int C_SHUTDOWN = 3;
    public final static int C_RESET = 4;
    public final static int C_RESTORE_SET = 5;
    public final static int C_CLOSE_COMM = 6;
    public final static int C_CLOSE_ALL_COMM = 7;

    private static final String TAG = "TerminalControl";

    private String commandParameter;

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private TerminalControl() {
    }

    public static void control(ByteBuf bb) {
        String[] cmd;

        // readUnsignedByte consumes the code, so getCMD sees only the parameter bytes. Codes 2, 3
        // and any other value match no case and leave the rest of bb unread.
        switch (bb.readUnsignedByte()) {
            case C_WIRELESS_UPDATE:
                cmd = getCMD(bb, 11);
                String status = cmd[0];
                // An empty first field posts nothing. This happens when there is no payload or the
                // payload starts with ';'.
                if(status.length() != 0){

                    // postSticky keeps the event cached in EventBus, so a subscriber registered
                    // later still receives it.
                    EventBus.getDefault().postSticky(new MainEvent(MainEvent.update, status));
                }
                break;
            case C_RESET:
                setcReset();
                break;
            case C_RESTORE_SET:
                Tools.initTerminal();
                break;
            case C_CLOSE_COMM:
                // Updates the shown network state and marks the channel closed, both through the
                // same SimpleClient singleton.
                SimpleClient.sharedInstance().showNetState(false);
                SimpleClient.sharedInstance().setChannelStateClose();

                break;
            case C_CLOSE_ALL_COMM:

                // Each link is switched off only if it is currently on. A failure to read the
                // mobile data state returns false and so skips that switch.
                if(NetWorkState.isWifiConnected(App.getContext())){
                    Tools.closeWiFi(App.getContext(),false);
                }
                if (getMobileDataState(App.getContext(),null)){
                    setMobileData(App.getContext(),false);
                }
                break;
        }
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing TerminalControl, whose
     * constructor is private. Its fields are taken by position from cmd.
     */
    class WirelessUpdate {
        private String f_url;
        private String f_dial_pos_name;
        private String f_dial_name;
        private String f_dial_pass;
        private String f_address;
        private String f_tcp_port;
        private String f_udp_port;
        private String f_manu_id;
        private String f_terminal_version_code;
        private String f_firmware_version_code;
        private String f_conn_server_time_limit;

        /**
         * cmd must have at least 11 elements, or an ArrayIndexOutOfBoundsException is thrown.
         * getCMD with limit 11 returns fewer when the payload has fewer than 10 semicolons.
         */
        public WirelessUpdate(String[] cmd) {
            this.f_url = cmd[0];
            this.f_dial_pos_name = cmd[1];
            this.f_dial_name = cmd[2];
            this.f_dial_pass = cmd[3];
            this.f_address = cmd[4];
            this.f_tcp_port = cmd[5];
            this.f_udp_port = cmd[6];
            this.f_manu_id = cmd[7];
            this.f_terminal_version_code = cmd[8];
            this.f_firmware_version_code = cmd[9];
            this.f_conn_server_time_limit = cmd[10];
        }

        public String getF_url() {
            return f_url;
        }

        public String getF_dial_pos_name() {
            return f_dial_pos_name;
        }

        public String getF_dial_name() {
            return f_dial_name;
        }

        public String getF_dial_pass() {
            return f_dial_pass;
        }

        public String getF_address() {
            return f_address;
        }

        public String getF_tcp_port() {
            return f_tcp_port;
        }

        public String getF_udp_port() {
            return f_udp_port;
        }

        public String getF_manu_id() {
            return f_manu_id;
        }

        public String getF_terminal_version_code() {
            return f_terminal_version_code;
        }

        public String getF_firmware_version_code() {
            return f_firmware_version_code;
        }

        public String getF_conn_server_time_limit() {
            return f_conn_server_time_limit;
        }
    }

    class ConnSpecServer {
        private String f_conn_control;
        private String f_platform_auth_code;
        private String f_dial_pos_name;
        private String f_dial_name;
        private String f_dial_pass;
        private String f_address;
        private String f_tcp_port;
        private String f_udp_port;
        private String f_conn_server_time_limit;

        /**
         * cmd needs at least 9 elements, which are taken in order into the nine fields.
         */
        public ConnSpecServer(String[] cmd) {
            this.f_conn_control = cmd[0];
            this.f_platform_auth_code = cmd[1];
            this.f_dial_pos_name = cmd[2];
            this.f_dial_name = cmd[3];
            this.f_dial_pass = cmd[4];
            this.f_address = cmd[5];
            this.f_tcp_port = cmd[6];
            this.f_udp_port = cmd[7];
            this.f_conn_server_time_limit = cmd[8];
        }

        public String getF_conn_control() {
            return f_conn_control;
        }

        public String getF_platform_auth_code() {
            return f_platform_auth_code;
        }

        public String getF_dial_pos_name() {
            return f_dial_pos_name;
        }

        public String getF_dial_name() {
            return f_dial_name;
        }

        public String getF_dial_pass() {
            return f_dial_pass;
        }

        public String getF_address() {
            return f_address;
        }

        public String getF_tcp_port() {
            return f_tcp_port;
        }

        public String getF_udp_port() {
            return f_udp_port;
        }

        public String getF_conn_server_time_limit() {
            return f_conn_server_time_limit;
        }
    }


    // Toggles mobile data through the hidden ConnectivityManager API.
    public static void setMobileData(Context context, boolean enabled) {
        // Looks up setMobileDataEnabled(boolean) on the runtime ConnectivityManager class. If the
        // lookup or the call fails, the exception is printed and the caller gets no sign of the
        // failure.
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class ownerClass = mConnectivityManager.getClass();
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;
            Method method = ownerClass.getMethod("setMobileDataEnabled", argsClass);
            method.invoke(mConnectivityManager, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("移动数据设置错误: " + e.toString());
        }
    }

    public static boolean getMobileDataState(Context context, Object[] arg) {
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class ownerClass = connectivityManager.getClass();

            // With arg null, argsClass stays null, which getMethod treats as no parameters, and
            // invoke with null args calls the no-argument getMobileDataEnabled.
            Class[] argsClass = null;
            if (arg != null) {
                argsClass = new Class[1];
                argsClass[0] = arg.getClass();
            }

            Method method = ownerClass.getMethod("getMobileDataEnabled", argsClass);

            // Unboxing happens on return. A null result or any reflection failure ends in the
            // catch, which reports false.
            Boolean isOpen = (Boolean) method.invoke(connectivityManager, arg);
            return isOpen;

        } catch (Exception e) {
            System.out.println("得到移动数据状态出错");
            return false;
        }
    }

    // Schedules a relaunch of the app one second from now, then exits the process.
    private static void setcReset() {
        Intent i = App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(App.getContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device. The alarm must be registered
        // before System.exit, since nothing after exit runs. FLAG_ONE_SHOT lets the PendingIntent
        // be used only once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, restartIntent);
        System.exit(0);
    }

    /**
     * Consumes every readable byte of bb, decodes them as GBK and splits on ';' into at most num
     * parts. The last part keeps any further semicolons, so "a;b;c" with num 2 gives "a" and
     * "b;c". Trailing empty fields are kept because the limit is positive.
     */
    private static String[] getCMD(ByteBuf bb, int num) {
        int readable = bb.readableBytes();
        ByteBuf buf = Unpooled.buffer(readable);
        bb.readBytes(buf);
        String s = buf.toString(Charset.forName("GBK"));
        Log.i(TAG, "getCMD: " + s);
        String[] split = s.split(";", num);

        return split;
    }
}
