/*
 * Parses the platform's general response and acts according to the acknowledged message id. The
 * response body holds the serial number of the terminal message being acknowledged, that message's
 * id, and a result byte. Pass-through acknowledgments (0x0900) are matched by serial number
 * against packets queued in EventQueue. Single packets are then handled by their extended id, and
 * multi-part packets are resent until no part remains.
 */
package com.talnetra.device.helper;

import android.util.Log;

import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.model.CommandPeriodRecords;
import com.talnetra.device.model.LoginEvent;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.model.StudentTimeEvent;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;

public class GeneralRespHelper {
    public static final int REFER_SUCC = 0;     //成功
    public static final int REFER_ERR = 1;      //失败
    public static final int REFER_MSG_ERR = 2;  //消息有误
    public static final int REFER_NONSUPPORT = 3;//不支持
    private static final String TAG = "GeneralRespHelper";
    private static int tempPackageKey = 1;
    /**
     * Set to the serial number of the acknowledged photo part each time another part of the same
     * packet is written; being public and static, it can be read from other code.
     */
    public static int endSerialNumber;

    /**
     * 处理平台通用应答数据包
     */
    public static void handler(ByteBuf msgBuf) {
        // The three reads take 2, 2 and 1 bytes in this order and advance the reader index; with
        // fewer than 5 readable bytes Netty throws IndexOutOfBoundsException.
        int flowID = msgBuf.readUnsignedShort();  //终端生成的流水号
        int msgId = msgBuf.readUnsignedShort();
        short state = msgBuf.readUnsignedByte();
        Log.e(TAG, Integer.toHexString(msgId) + " barStateHandler: " + (int) state);
        splitMsg(state, msgId, flowID);

    }

    /*
     * 分离业务逻辑
     */
    private static void splitMsg(int state, int msgId, int flowID) {

        switch (msgId) {
            case 0x0003:
                // Only a successful result raises the logout event; any other result is ignored.
                if (state == REFER_SUCC) {
                    EventBus.getDefault().post(new MainEvent(MainEvent.T_TERMINAL_LOGOUT));
                }
                break;
            case 0x0900://数据上行透传的应答
                // A serial found in EventQueue.Packet goes on to parseDownStream; otherwise
                // EventQueue.MpPacket is checked, and a serial found in neither queue is dropped.
                DataPacket packet = EventQueue.Packet.contains(flowID);
                if (packet == null) {
                    packet = EventQueue.MpPacket.contains(flowID);
                    if (packet == null) {
                        return;//无效的应答
                    }
                    // A multi-part packet that still holds parts is written again through
                    // Tools.getClient(); once none remain, it is removed from MpPacket.
                    if (packet.hasNextPatchPkg()) {
                        Tools.getClient().write(packet);
                    } else {
                        EventQueue.MpPacket.removeSN(flowID);
                    }
                    return;//有效分包重传的应答
                }
                parseDownStream(packet, state, flowID);
                break;
            case 0x0200: //位置信息汇报
                Log.i("GeneralRespHelper", "succ: location report");
                // The location queue advances on any acknowledgment, whatever the result byte.
                EventQueue.DeadZone.nextLocInfoReport();
                break;
            case 0x0102:   //终端鉴权
                Log.i(TAG, "splitMsg: 登录成功");
                if (state == REFER_SUCC) { //登录成功
                    SimpleClient.sharedInstance().showNetState(true);
                } else {
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.T_LOGIN_ERR));
                    SimpleClient.sharedInstance().showNetState(false);
                    Log.i(TAG, "err: ");
                }
                break;
        }

    }

    /*
     * 按透传的扩展消息ID处理应答
     */
    private static void parseDownStream(DataPacket pkg, int state, int serialNumber) {

        int extId = pkg.getExtendMsgContent().getMsgId();
        switch (extId) {
            case 0x0203: //学时记录
                // For a period record, the dead-zone queue advances, the pending packet is
                // removed, subscribers are notified, and only then is the next record sent.
                EventQueue.DeadZone.nextTimeRecord();
                EventQueue.Packet.removeSN(serialNumber);
                EventBus.getDefault().post(new StudentTimeEvent(StudentTimeEvent.T_UPLOAD_STU_RECORD));
                CommandPeriodRecords.sendNextPeriodRecord();
                break;
            case 0x0205: //命令上报的学时记录
                EventQueue.Packet.removeSN(serialNumber);
                // The result byte is passed on to subscribers.
                EventBus.getDefault().post(new StudentTimeEvent(StudentTimeEvent.T_GENERAL_EVENT_CMD, state));
                break;
            case 0x0306: //照片数据分包上传
                // While nextPkgNumber() returns true, the same packet object is written again. On
                // false, the packet moves from Packet to MpPacket, keyed by element 1 of getSns();
                // a later 0x0900 acknowledgment with that serial is then found by the MpPacket
                // branch of splitMsg.
                if (pkg.nextPkgNumber()) {
                    endSerialNumber = serialNumber;
                    Tools.getClient().write(pkg);
                } else {
                    RespHelper.Photo.nextPic();
                    //等待文件名应答
                    EventQueue.MpPacket.loadWaitData((Integer) pkg.getSns().get(1), pkg);
                    EventQueue.Packet.removeSN(serialNumber);
                    EventQueue.DeadZone.nextPic();
                    EventBus.getDefault().post(new MainEvent(MainEvent.T_UPLOAD_PIC_DONE));
                }
                break;
        }
    }
}
