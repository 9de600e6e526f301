/*
 * Handles the platform's command to re-upload stored training records. handle reads an upload type
 * byte and two 6-byte BCD times, sends a start-of-query notice, then selects records either by
 * time range or by count. It replies whether records exist and queues any found. Only the first
 * record is sent at once; each sendNextPeriodRecord call sends the next from
 * EventQueue.UploadRecord and does nothing once the queue is empty. Each outgoing packet is added
 * to the downstream event queue before it is sent.
 */
package com.talnetra.device.model;

import android.support.annotation.NonNull;

import com.talnetra.device.App;
import com.talnetra.device.db.AttachMsg;
import com.talnetra.device.db.GNSS;
import com.talnetra.device.db.TimeRecord;
import com.talnetra.device.db.gen.TimeRecordDao;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.helper.EventQueue;
import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * 补传命令
 */

public class CommandPeriodRecords {
    private static final String TAG = "CommandPeriodRecords";
    public static final int UPLOAD_TIME = 1;
    public static final int UPLOAD_NUM = 2;

    public static void handle(ByteBuf buffers) {
        byte uploadType = buffers.readByte();
        // Both 6-byte time fields are read for every upload type, so for a count request the count
        // short follows them at body offset 13.
        byte[] start = Unpooled.copiedBuffer(buffers.readBytes(6)).array();
        byte[] end = Unpooled.copiedBuffer(buffers.readBytes(6)).array();

        // The start notice goes out before the type is checked, so an unknown type gets this
        // notice and nothing else.
        sendStartQuery();//开始查询

        List<TimeRecord> list;

        switch (uploadType) {
            case UPLOAD_TIME:
                // The BCD times become strings and then seconds; between matches records from
                // start to end inclusive.
                String startStr = Tools.bcd2Str(start);
                String endStr = Tools.bcd2Str(end);
                long startLong = Tools.getYear2Sec(startStr);
                long endLong = Tools.getYear2Sec(endStr);

                list = App.DB.getRecordDao().queryBuilder()
                        .where(TimeRecordDao.Properties.TimeId.between(startLong, endLong))
                        .list();
                sendResult(list);
                break;

            case UPLOAD_NUM:
                // The first num records in the DAO's default order are taken.
                int num = buffers.readUnsignedShort();
                list = App.DB.getRecordDao().queryBuilder().limit(num).list();
                sendResult(list);
                break;
        }
    }

    /**
     * 设置开始查询
     */
    private static void sendStartQuery() {
        SchoolRecordResponse response = new SchoolRecordResponse(SchoolRecordResponse.R_QUERY_START);
        DataPacket pkg = Tools._getDataPacket(response.getMsgBody(), 0x0205);
        EventQueue.Packet.addDownstreamEvent(pkg);
        Tools.sendPacket(pkg);
    }

    private static void sendResult(List<TimeRecord> list) {
        // An empty result sends R_SUCC_NO_RECORD and queues nothing.
        if (list.size() == 0) {
            uploadReplay(SchoolRecordResponse.R_SUCC_NO_RECORD);
        } else {
            uploadReplay(SchoolRecordResponse.R_SUCC_LATER_ON_UPLOAD);
            // The whole list is queued and its first record taken off and sent at once; the rest
            // wait for sendNextPeriodRecord.
            EventQueue.UploadRecord.addEventList(list);
            Tools.sendPacket(fillPkg(EventQueue.UploadRecord.poll()));
        }
    }

    private static void uploadReplay(int state) {
        SchoolRecordResponse response = new SchoolRecordResponse(state);
        DataPacket pkg = Tools._getDataPacket(response.getMsgBody(), 0x0205);
        EventQueue.Packet.addDownstreamEvent(pkg);
        Tools.sendPacket(pkg);
    }

    @NonNull
    private static DataPacket fillPkg(TimeRecord record) {
        GNSS gnss = record.getGnss();
        // Expects at least two attach messages, mileage first and engine speed second; fewer fails
        // at get.
        AttachMsg mileage = record.getAttachMsgs().get(0);
        AttachMsg spin = record.getAttachMsgs().get(1);
        // These use the shared instances, but their bodies are built a few lines below, before any
        // other caller can change them.
        AddInfos.Mileage mileageAdd = AddInfos.Mileage.instance((int) mileage.getMsg());
        AddInfos.EngineSpin spinAdd = AddInfos.EngineSpin.instance((int) spin.getMsg());
        PosInfo posInfo = PosInfo.instance(gnss.getAlarm(), gnss.getState(),
                gnss.getLat(), gnss.getLon(), gnss.getDriveSpeed(),
                gnss.getGpsSpeed(), gnss.getDirection(), gnss.getTime());
        // Attach block is the position body, then the 6-byte mileage item, then the 4-byte
        // engine-speed item.
        ByteBuf attach = Unpooled.buffer().writeBytes(posInfo.getBody())
                .writeBytes(mileageAdd.getMsgBody())
                .writeBytes(spinAdd.getMsgBody());
        SchoolRecord msg = new SchoolRecord(
                record.getStuTimeSn(), 0x02, record.getStuSn(), record.getCoachSn(),
                record.getClassId(), gnss.getTime(), record.getTrainCourse(),
                record.getRecordState(), record.getMaxSpeed(), record.getMileage(),
                Unpooled.copiedBuffer(attach).array());
        DataPacket pkg = Tools._getDataPacket(msg.getMsgBody(), 0x0203);
        EventQueue.Packet.addDownstreamEvent(pkg);
        return pkg;
    }

    public static void sendNextPeriodRecord() {
        if (EventQueue.UploadRecord.size() == 0) {
            return;
        }
        Tools.sendPacket(fillPkg(EventQueue.UploadRecord.poll()));
    }
}
