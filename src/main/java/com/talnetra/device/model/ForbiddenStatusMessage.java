/*
 * Parses an incoming training-ban notice, saves it to shared preferences and notifies listeners
 * through EventBus. handler is static and works only on the buffer it is given. The instance
 * fields and their accessors are never touched by it.
 */
package com.talnetra.device.model;

import com.talnetra.device.App;
import com.talnetra.device.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class ForbiddenStatusMessage {
    private static final String TAG = "ForbiddenStatusMessage";
    private int stateofTraining;
    private int messageLength;
    private String messageContent;

    /**
     * Result codes; handler returns RESULT_SET_SUCC on every path that does not throw.
     */
    public static final int RESULT_SET_SUCC = 1;
    public static final int RESULT_DEFAULT = 0;
    public static final int RESULT_SET_FAIL = 2;
    public static final int RESULT_OTHER_ERR = 9;

    public static int handler(ByteBuf byteBuf){
        /*
        stateofTraining 1byte | Message length 1byte |Message content …

        -  禁训状态
        -  消息长度
        -  消息内容（GBK）

        */
        int fbdStatus = byteBuf.readUnsignedByte();
        // Both header bytes are read unsigned, so a length byte of 0xFF gives 255; readBytes
        // throws if fewer bytes remain than that length.
        int fbdMsgLen = byteBuf.readUnsignedByte();
        String fbdMsgStr = byteBuf.readBytes(fbdMsgLen).toString(Charset.forName("GBK"));

        // The three values are stored before the event is posted, so a subscriber reading these
        // keys sees the new notice.
        SharedPreferencesUtils.setParam(App.getContext(), "forbidden_train_state", fbdStatus);
        SharedPreferencesUtils.setParam(App.getContext(), "forbidden_train_msg_len", fbdMsgLen);
        SharedPreferencesUtils.setParam(App.getContext(), "forbidden_train_msg", fbdMsgStr);

        EventBus.getDefault().post(new MainEvent(MainEvent.T_FORBIDDEN_TRAIN_STATE));

        return RESULT_SET_SUCC;
    }

    public int getStateofTraining() {
        return stateofTraining;
    }

    public void setStateofTraining(int stateofTraining) {
        this.stateofTraining = stateofTraining;
    }

    public int getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

}
