/*
 * Tracks uplink data that is still waiting for a platform answer, in four static holders guarded
 * by class-level locks. Packet maps serial numbers to sent packets until a general acknowledgement
 * removes them. MpPacket keeps finished photo packets so that sub-packets can be resent on
 * request. DeadZone works through stored offline rows one at a time, sending one and waiting for
 * its answer before marking it sent and sending the next. UploadRecord is a FIFO of time records.
 * DeadZone progress is kept in MainActivity static counters, and a top-bar event is posted when it
 * changes.
 */
package com.talnetra.device.helper;

import com.talnetra.device.App;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.db.AttachMsg;
import com.talnetra.device.db.GNSS;
import com.talnetra.device.db.LocInfoReport;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.TimeRecord;
import com.talnetra.device.db.gen.LocInfoReportDao;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.db.gen.TimeRecordDao;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.model.MainTopBarEvent;
import com.talnetra.device.model.PhotoUploadInitialization;
import com.talnetra.device.model.SchoolRecord;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 等待平台应答的上行数据 (网络线程、主线程和定时任务都会访问)
 */
public class EventQueue {

    /**
     * 等待平台通用应答 (0x8001) 的透传数据包：学时记录、命令上报、分包数据
     */
    public static class Packet {
        /**
         * Ordinary packets are matched on their serial number at lookup time, so a packet's number
         * may still change after it is added.
         */
        private static final List<DataPacket> packets = new ArrayList<>();
        /** 分包的流水号 -> 数据包 */
        private static final Map<Integer, DataPacket> subPackets = new HashMap<>();

        /**
         * 发送前登记 (流水号在发送时才确定，应答时按包的当前流水号查找)
         */
        public static synchronized void addDownstreamEvent(DataPacket packet) {
            packets.add(packet);
        }

        /**
         * Every serial number of a multi-packet message points to the same packet object, so an
         * answer to any one of them finds the whole message.
         */
        public static synchronized void addEvent(Collection<Integer> sns, DataPacket packet) {
            for (Integer sn : new ArrayList<>(sns)) {
                subPackets.put(sn, packet);
            }
        }

        /**
         * The sub-packet map is checked first by key, then the list is scanned linearly; null
         * means the number belongs to neither.
         */
        public static synchronized DataPacket contains(int sn) {
            DataPacket packet = subPackets.get(sn);
            if (packet != null) {
                return packet;
            }
            for (DataPacket p : packets) {
                if (p.getSerialNumber() == sn) {
                    return p;
                }
            }
            return null;
        }

        /**
         * 删除该流水号所属的数据包 (分包时删除其全部流水号)
         */
        public static synchronized void removeSN(int sn) {
            // Example: a message registered under serial numbers 10, 11 and 12; removeSN(11) finds
            // it through the map, and the identity removeIf drops all three keys along with any
            // list entry.
            DataPacket packet = contains(sn);
            if (packet == null) {
                return;
            }
            packets.remove(packet);
            subPackets.values().removeIf(p -> p == packet);
        }
    }

    /**
     * 已发完的照片分包，等待平台的补传分包请求 (0x8003)，以第一包流水号为键
     */
    public static class MpPacket {
        private static final Map<Integer, DataPacket> waitData = new HashMap<>();

        public static synchronized void loadWaitData(int firstSn, DataPacket packet) {
            waitData.put(firstSn, packet);
        }

        /**
         * 补传平台要求的分包 (逐包应答后发下一包)
         */
        public static boolean sendSubPacket(int firstSn, Queue<Integer> pkgNos) {
            DataPacket packet;
            // Only the map lookup is locked; the network write below happens without holding the
            // class lock.
            synchronized (MpPacket.class) {
                packet = waitData.get(firstSn);
            }
            if (packet == null) {
                return false;
            }
            // Returns true whenever firstSn is known, even if pkgNos leaves nothing to send; a
            // write is issued only when a package remains.
            packet.setPatchPkgs(pkgNos);
            if (packet.hasNextPatchPkg()) {
                Tools.getClient().write(packet);
            }
            return true;
        }

        public static synchronized DataPacket contains(int sn) {
            // Linear search over every waiting photo, matching sn against the values of its
            // serial-number map, so the number of any sub-packet identifies the whole photo.
            for (DataPacket packet : waitData.values()) {
                if (packet.getSns().containsValue(sn)) {
                    return packet;
                }
            }
            return null;
        }

        public static synchronized void removeSN(int sn) {
            DataPacket packet = contains(sn);
            waitData.values().removeIf(p -> p == packet);
        }
    }

    /**
     * 盲区补传：离线或未鉴权时保存的位置汇报、学时记录和照片，鉴权后逐条 (收到应答再发下一条) 按时间顺序补传
     */
    public static class DeadZone {
        /**
         * Starts true; becomes false when checkDeadZoned finds pending rows and true again only
         * when sendNext finds none. Being volatile, isFinish can read it without the lock.
         */
        private static volatile boolean finish = true;
        /**
         * At most one of these three is non-null at a time: the row that was sent last and is
         * awaiting its answer.
         */
        private static LocInfoReport curLoc;
        private static TimeRecord curRecord;
        private static LocPicInfo curPic;

        /**
         * @return true 没有正在补传的数据，实时数据可以直接发送
         */
        public static boolean isFinish() {
            return finish;
        }

        /**
         * 开始补传
         */
        public static synchronized void checkDeadZoned(int type) {
            // A second call while an upload is running does nothing, so only one send-and-wait
            // chain exists.
            if (!finish) {
                return;
            }
            // Rows with Send not equal to 0 are still pending; these counts seed the MainActivity
            // counters, and when all three are 0, finish stays true and nothing is sent.
            MainActivity.deadZoneLoc = (int) App.getDaoSession().getLocInfoReportDao().queryBuilder()
                    .where(LocInfoReportDao.Properties.Send.notEq(0)).count();
            MainActivity.deadZoneRecord = (int) App.DB.getRecordDao().queryBuilder()
                    .where(TimeRecordDao.Properties.Send.notEq(0)).count();
            MainActivity.deadZonePic = (int) App.DB.getPicInfoDao().queryBuilder()
                    .where(LocPicInfoDao.Properties.Send.notEq(0)).count();
            if (MainActivity.deadZoneLoc + MainActivity.deadZoneRecord + MainActivity.deadZonePic == 0) {
                return;
            }
            finish = false;
            MainActivity.deadZoneType = type;
            sendNext();
        }

        public static synchronized void nextLocInfoReport() {
            if (finish || curLoc == null) {
                return;
            }
            // The guard ignores answers that arrive when no upload runs or nothing is outstanding;
            // saving Send as 0 before sendNext keeps the next query from returning this same row.
            curLoc.setSend(0);
            curLoc.update();
            curLoc = null;
            // The max with 0 keeps the counter from going negative when more rows are acknowledged
            // than were counted at the start.
            MainActivity.deadZoneLoc = Math.max(0, MainActivity.deadZoneLoc - 1);
            sendNext();
        }

        public static synchronized void nextTimeRecord() {
            if (finish || curRecord == null) {
                return;
            }
            curRecord.setSend(0);
            curRecord.update();
            curRecord = null;
            MainActivity.deadZoneRecord = Math.max(0, MainActivity.deadZoneRecord - 1);
            sendNext();
        }

        public static synchronized void nextPic() {
            if (finish || curPic == null) {
                return;
            }
            curPic.setSend(0);
            curPic.update();
            curPic = null;
            MainActivity.deadZonePic = Math.max(0, MainActivity.deadZonePic - 1);
            sendNext();
        }

        /**
         * 发送最早的一条：先位置汇报，再学时记录，最后照片
         */
        private static void sendNext() {
            EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_UPDATE_INFO));
            // Each call queries the oldest pending row again, so rows saved during the upload are
            // also picked up; all location reports go before any time record, and all time records
            // before any photo.
            curLoc = App.getDaoSession().getLocInfoReportDao().queryBuilder()
                    .where(LocInfoReportDao.Properties.Send.notEq(0))
                    .orderAsc(LocInfoReportDao.Properties.Time).limit(1).unique();
            if (curLoc != null) {
                sendLocInfoReport(curLoc);
                return;
            }
            curRecord = App.DB.getRecordDao().queryBuilder()
                    .where(TimeRecordDao.Properties.Send.notEq(0))
                    .orderAsc(TimeRecordDao.Properties.TimeId).limit(1).unique();
            if (curRecord != null) {
                sendTimeRecord(curRecord);
                return;
            }
            curPic = App.DB.getPicInfoDao().queryBuilder()
                    .where(LocPicInfoDao.Properties.Send.notEq(0))
                    .orderAsc(LocPicInfoDao.Properties.TimeId).limit(1).unique();
            if (curPic != null) {
                // A photo whose file is gone is marked sent through nextPic, which calls sendNext
                // again, so missing files are skipped one after another without waiting for an
                // answer.
                if (!sendPic(curPic)) {
                    nextPic();
                }
                return;
            }
            // No table has pending rows: the upload ends, and the top bar is refreshed a second
            // time with deadZoneType cleared.
            finish = true;
            MainActivity.deadZoneType = 0;
            EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_UPDATE_INFO));
        }

        /**
         * 位置基本信息 + 附加信息
         */
        private static ByteBuf locBody(GNSS gnss, List<AttachMsg> attachMsgs) {
            // Layout: the basic GNSS block, then for each attachment its id byte, its length byte
            // and a value of 2 bytes when the length is 2, otherwise 4 bytes. Example: id 0x01,
            // length 4, value 500 appends 01 04 00 00 01 F4, since Netty writes big-endian.
            ByteBuf buf = Unpooled.buffer();
            Tools.fillGNSS_buf(gnss, buf);
            for (AttachMsg msg : attachMsgs) {
                buf.writeByte(msg.getMsgId());
                buf.writeByte(msg.getLen());
                if (msg.getLen() == 2) {
                    buf.writeShort((int) msg.getMsg());
                } else {
                    buf.writeInt((int) msg.getMsg());
                }
            }
            return buf;
        }

        private static void sendLocInfoReport(LocInfoReport report) {
            try {
                // Clones the shared LOCATION_REPORT template so the template itself is not
                // changed, and sets serial number 0 before sending.
                DataPacket packet = (DataPacket) DataPacket.LOCATION_REPORT.clone();
                packet.setMessageBody(locBody(report.getGnss(), report.getAttachMsgs()));
                packet.setSerialNumber(0);
                Tools.sendPacket(packet);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        private static void sendTimeRecord(TimeRecord record) {
            GNSS gnss = record.getGnss();
            ByteBuf gnssBuf = locBody(gnss, record.getAttachMsgs());
            SchoolRecord msg = new SchoolRecord(record.getStuTimeSn(), record.getType(), record.getStuSn(),
                    record.getCoachSn(), record.getClassId(), gnss.getTime(), record.getTrainCourse(),
                    record.getRecordState(), record.getMaxSpeed(), record.getMileage(),
                    Unpooled.copiedBuffer(gnssBuf).array());
            // Unlike location reports, the time record packet is registered in Packet before it is
            // sent, so the general acknowledgement can be matched to it by serial number.
            DataPacket packet = Tools._getDeadZoneDatapacket(msg.getMsgBody(), 0x0203);
            Packet.addDownstreamEvent(packet);
            Tools.sendPacket(packet);
        }

        /**
         * @return false 照片文件已不存在
         */
        private static boolean sendPic(LocPicInfo picInfo) {
            File file = new File(picInfo.getPicPath());
            if (!file.exists()) {
                return false;
            }
            ByteBuf gnssBuf = locBody(picInfo.getGnss(), picInfo.getAttachMsgs());
            PhotoUploadInitialization picInit = new PhotoUploadInitialization(
                    String.valueOf(picInfo.getPicPrefix()), picInfo.getSn(), picInfo.getUploadMode(),
                    picInfo.getCameraID(), picInfo.getPicSize(), picInfo.getEventType(),
                    (int) picInfo.getPkgNum(), (int) picInfo.getDataSize(), picInfo.getClassId(),
                    Unpooled.copiedBuffer(gnssBuf).array(), picInfo.getVerifaceDegree());
            RespHelper.Photo.initPicData(file, "",
                    Tools._getDeadZoneDatapacket(picInit.getMsgBody(), 0x0305));
            return true;
        }
    }

    /**
     * 平台命令上报的学时记录 (0x8205)
     */
    public static class UploadRecord {
        /**
         * FIFO order; poll returns null when empty, and all three methods lock on the class.
         */
        private static final Queue<TimeRecord> records = new LinkedList<>();

        public static synchronized void addEventList(List<TimeRecord> list) {
            records.addAll(list);
        }

        public static synchronized TimeRecord poll() {
            return records.poll();
        }

        public static synchronized int size() {
            return records.size();
        }
    }
}
