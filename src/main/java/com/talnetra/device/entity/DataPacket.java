/*
 * Models one JT/T 808 frame for sending and tracks how far a split message has got in its upload.
 * A message is either one body or, once split, a map of bodies keyed by package number.
 * packageNumber picks which body getMessageBody returns and which sns entry getSerialNumber
 * returns. nextPkgNumber steps through packages in order, while hasNextPatchPkg jumps to the
 * package numbers the platform asked to resend. The static constants are prebuilt packets that
 * differ only in message ID.
 */
package com.talnetra.device.entity;

import com.talnetra.device.model.DataUpStream;
import com.talnetra.device.utils.SharedPreferencesUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 数据包 (JT/T 808 帧)：
 * 标识位 | 协议版本号 | 消息ID | 消息体属性 | 终端手机号 | 消息流水号 | 预留 | [总包数 | 包序号] | 消息体 | 校验码 | 标识位
 */
public class DataPacket implements Cloneable {

    /** 标识位 */
    public static final int FLAG = 0x7E;
    /** 协议版本号 */
    public static final int PROTOCOL_VERSION = 0x80;

    /** 终端通用应答 */
    public static final DataPacket MSG_CLIENT_GENERAL_RESPONSE = new DataPacket(0x0001);
    /** 终端心跳 */
    public static final DataPacket HEARTBEAT_PACKET = new DataPacket(0x0002);
    /** 终端注销 */
    public static final DataPacket TERMINAL_LOGOUT_PACKET = new DataPacket(0x0003);
    /** 终端注册 */
    public static final DataPacket REG_PACKET = new DataPacket(0x0100);
    /** 终端鉴权 */
    public static final DataPacket LOGIN_PACKET = new DataPacket(0x0102);
    /** 查询终端参数应答 */
    public static final DataPacket REPLY_QUERY_TERMINAL_PARAMETERS = new DataPacket(0x0104);
    /** 位置信息汇报 */
    public static final DataPacket LOCATION_REPORT = new DataPacket(0x0200);
    /** 位置信息查询应答 */
    public static final DataPacket LOCATION_INFORMATION_QUERY_RESPONSE = new DataPacket(0x0201);
    /** 数据上行透传 */
    public static final DataPacket EXTEND_MSG_UPSTREAM = new DataPacket(0x0900);

    /**
     * Frame flag and protocol version start at their constants; only version has a setter.
     */
    private int type = FLAG;
    private int version = PROTOCOL_VERSION;
    private int messageID;
    private int size;
    private boolean subpackage;
    private boolean encryption;
    private String phone;
    private int serialNumber;
    private int reserved;
    /**
     * Defaults to 1, so a fresh packet counts as unsplit and getSerialNumber ignores sns until
     * this is set above 1.
     */
    private int packetsTotalNumber = 1;
    /** 包序号，从 1 开始 */
    private int packageNumber = 1;
    /**
     * Starts as the shared empty buffer rather than null, so an unsplit packet with no body yields
     * an empty duplicate, not null.
     */
    private ByteBuf messageBody = Unpooled.EMPTY_BUFFER;
    private DataUpStream.ExtendMsgContent extendMsgContent;
    private short checkCode;
    private boolean receivedAllPackage;
    /** 包序号 -> 流水号 */
    private HashMap<Integer, Integer> sns = new HashMap<>();
    /** 包序号 -> 分包消息体 */
    private HashMap<Integer, ByteBuf> subBodys;
    /** 平台要求补传的包序号 */
    private Queue<Integer> patchPkgs = new LinkedList<>();

    public DataPacket() {
    }

    private DataPacket(int messageID) {
        this.messageID = messageID;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isSubpackage() {
        return subpackage;
    }

    public void setSubpackage(boolean subpackage) {
        this.subpackage = subpackage;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    /**
     * 未设置时为注册时保存的手机号
     */
    public String getPhone() {
        // Falls back to the saved "phone" preference, or "" when none is saved; an explicitly set
        // phone always wins.
        if (phone == null) {
            return SharedPreferencesUtils.getParam("phone", "");
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 分包发送时为当前包的流水号
     */
    public int getSerialNumber() {
        // Uses the per-package serial only when the packet is split and a serial is mapped. With
        // total 3, packageNumber 2 and sns {1:10, 2:11}, it returns 11; a package missing from sns
        // falls back to serialNumber.
        if (packetsTotalNumber > 1) {
            Integer sn = sns.get(packageNumber);
            if (sn != null) {
                return sn;
            }
        }
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getReserved() {
        return reserved;
    }

    /**
     * Takes a short but stores it widened to int.
     */
    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    public int getPacketsTotalNumber() {
        return packetsTotalNumber;
    }

    public void setPacketsTotalNumber(int packetsTotalNumber) {
        this.packetsTotalNumber = packetsTotalNumber;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    /**
     * 消息体 (分包后为当前包的消息体)，每次返回独立的读索引
     */
    public ByteBuf getMessageBody() {
        // Split bodies, once set, take precedence over messageBody, and a package number absent
        // from the map returns null. duplicate() shares the bytes but gives each caller its own
        // indices, so reading one result does not move another.
        ByteBuf body = subBodys != null ? subBodys.get(packageNumber) : messageBody;
        return body == null ? null : body.duplicate();
    }

    public void setMessageBody(ByteBuf messageBody) {
        // Clearing subBodys makes the new whole body visible again; call setSubBodys after this,
        // not before, or the split bodies are dropped.
        this.messageBody = messageBody;
        this.subBodys = null;
    }

    public DataUpStream.ExtendMsgContent getExtendMsgContent() {
        return extendMsgContent;
    }

    /**
     * Despite sharing the setMessageBody name, this overload stores only the extension content and
     * leaves the byte body and split bodies as they are.
     */
    public void setMessageBody(DataUpStream.ExtendMsgContent extendMsgContent) {
        this.extendMsgContent = extendMsgContent;
    }

    public void setCheckCode(short checkCode) {
        this.checkCode = checkCode;
    }

    public boolean isReceivedAllPackage() {
        return receivedAllPackage;
    }

    public void setReceivedAllPackage(boolean receivedAllPackage) {
        this.receivedAllPackage = receivedAllPackage;
    }

    public HashMap<Integer, Integer> getSns() {
        return sns;
    }

    public void setSns(HashMap<Integer, Integer> sns) {
        // Copies the map, so later changes by the caller don't reach this packet; null becomes an
        // empty map.
        this.sns = sns == null ? new HashMap<Integer, Integer>() : new HashMap<>(sns);
    }

    /**
     * @param sns "流水号1,流水号2,…"，依次为第 1、2… 包
     */
    public void setSns(String sns) {
        // Numbers packages from 1 in the order of non-blank entries: "12, ,15" gives {1:12, 2:15},
        // and the blank entry uses no number. A non-numeric entry throws NumberFormatException and
        // leaves the previous map in place.
        HashMap<Integer, Integer> map = new HashMap<>();
        if (sns != null) {
            int packageNo = 1;
            for (String sn : sns.split(",")) {
                if (!sn.trim().isEmpty()) {
                    map.put(packageNo++, Integer.valueOf(sn.trim()));
                }
            }
        }
        this.sns = map;
    }

    public void setSubBodys(HashMap<Integer, ByteBuf> subBodys) {
        this.subBodys = subBodys;
    }

    /**
     * 当前分包已应答：移到下一包
     *
     * @return 还有未发的包
     */
    public boolean nextPkgNumber() {
        // At package 2 of 3 it moves to 3 and returns true; at 3 of 3 it returns false and leaves
        // packageNumber unchanged.
        if (packageNumber < packetsTotalNumber) {
            packageNumber++;
            return true;
        }
        return false;
    }

    public void setPatchPkgs(Queue<Integer> patchPkgs) {
        // Copies the queue, so polling in hasNextPatchPkg never drains the caller's collection.
        this.patchPkgs = new LinkedList<>(patchPkgs);
    }

    /**
     * 补传：移到下一个平台要求补传的包
     *
     * @return 还有要补传的包
     */
    public boolean hasNextPatchPkg() {
        // Each call consumes one queued number, so the queue empties as packages are resent; on an
        // empty queue packageNumber keeps its last value.
        Integer next = patchPkgs.poll();
        if (next == null) {
            return false;
        }
        packageNumber = next;
        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so sns and patchPkgs are rebuilt to keep the
        // clone's serial map and resend queue independent. messageBody, subBodys and
        // extendMsgContent stay shared with the source.
        DataPacket packet = (DataPacket) super.clone();
        packet.sns = new HashMap<>(sns);
        packet.patchPkgs = new LinkedList<>(patchPkgs);
        return packet;
    }

    @Override
    public String toString() {
        // Goes through getSerialNumber, so a split packet shows the current package's serial.
        return "DataPacket{id=0x" + Integer.toHexString(messageID) + ", sn=" + getSerialNumber()
                + ", package=" + packageNumber + "/" + packetsTotalNumber + "}";
    }
}
