/*
 * Answers a server request to resend data packets for a serial number. handing first resends a
 * whole cached 0x0306 packet from EventQueue.Packet. Otherwise it reads the requested sub-packet
 * numbers and tries the in-memory multi-packet store. If that fails, it rebuilds the photo packet
 * from the database record and its file, splits it into 1000-byte pieces, loads them into
 * EventQueue.MpPacket and sends the requested ones.
 */
package com.talnetra.device.model;

import com.talnetra.device.App;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.helper.EventQueue;
import com.talnetra.device.utils.Log;
import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class MakeUpDataPacketResp {
    public static final String TAG = "MakeUpDataPacketResp";


    private MakeUpDataPacketResp() {}
    public static void handing(ByteBuf byteBuf) {
        /*
        数据包流水号（2 字节） |数据总包数（1 字节）|数据包 ID 列表（2*N 字节）…
        */
        int pkgSNum = byteBuf.readUnsignedShort();
        // When the packet is found, the total count and ID list that follow in the buffer are left
        // unread.
        DataPacket dp = EventQueue.Packet.contains(pkgSNum);

        // 1. 获取缓存数据包
        if (dp != null) {
            // Only packets with message ID 0x0306 are resent from this cache; packets with other
            // IDs found here get no reply.
            if (dp.getExtendMsgContent().getMsgId() == 0x0306) {
                Tools.getClient().write(dp);
            }
        } else {

            // 2. 获取补传包总数量
            int totalPkg = byteBuf.readUnsignedByte();

            // 3. 获取补传包包序号
            Queue<Integer> subPkgNumQueue = new LinkedList<>();
            for (int i = 0; i < totalPkg; i++) {
                subPkgNumQueue.add(byteBuf.readUnsignedShort());
            }

            Log.i(TAG, "序列号: " + pkgSNum + "总包数: " + totalPkg);
            boolean isExistInMem = EventQueue.MpPacket.sendSubPacket(pkgSNum, subPkgNumQueue);
            Log.i(TAG, "isExistInMem: " + isExistInMem);
            // The database path runs only when sendSubPacket returns false.
            if (isExistInMem) return;

            checkDBExistsPicPkg(pkgSNum, subPkgNumQueue);
        }

    }

    /**
     * 检测此流水号的照片包在DB中是否存在,如果存在则加载进去并按顺序发送
     * 1. 数据库查询记录
     * 2. 将图片转换为DataPacket
     * 3. 将DataPacket拆分为subPkg
     * 4. 将subPkg存入内存队列
     * 5. 发送内存队列中特定的包
     */
    private static void checkDBExistsPicPkg(int serialNum, Queue<Integer> subPkgNumQueue) {
        //1. 数据库查询记录
        LocPicInfoDao picInfoDao = App.DB.getPicInfoDao();
        LocPicInfo unique = picInfoDao.queryBuilder()
                .where(LocPicInfoDao.Properties.SerialNumber.eq(serialNum))
                .unique();
        // A missing record or a missing file on disk ends the request with nothing sent.
        if (unique == null) {
            return;
        }
        String picPath = unique.getPicPath();
        String sns = unique.getSns();
        File file = new File(picPath);
        if (!file.exists()) {
            return;
        }

        // 2. 将图片转换为dataPacket
        PicModel pict = new PicModel(file);
        ByteBuf body = pict.getMsgBody();
        DataPacket dataPacket = Tools._getDataPacket(body, 0x0306);
        // Rounds up to 1000-byte pieces: a 2500-byte body gives (2500 + 999) / 1000 = 3, and
        // exactly 2000 bytes gives 2.
        int subPkgNum = (dataPacket.getMessageBody().readableBytes() + 999) / 1000;
        dataPacket.setPacketsTotalNumber(subPkgNum);
        dataPacket.setSns(sns);

        // 3. 将DataPacket拆分为subPkg并缓存
        DataPacket aDataPacket = handleMultiPkg(dataPacket);
        EventQueue.MpPacket.loadWaitData(serialNum, aDataPacket);

        // 4. 响应照片选择包请求
        EventQueue.MpPacket.sendSubPacket(serialNum, subPkgNumQueue);
    }

    /**
     * 将消息体按 1000 字节拆分为分包
     * @param dp
     */
    private static DataPacket handleMultiPkg(DataPacket dp) {

        dp.setSubpackage(true);

        HashMap sns = dp.getSns();
        ByteBuf body = dp.getMessageBody();
        int pktTotalNum = dp.getPacketsTotalNumber();

        // Splitting happens only when the map from getSns has one entry per sub-packet; otherwise
        // the packet is returned with its body unsplit.
        if (sns.size() == pktTotalNum) {
            /**
             * cache sub packets
             */

            HashMap<Integer, ByteBuf> subBodys = new HashMap<>();
            for (int i = 0; i < pktTotalNum; i++) {
                int sn = i + 1;
                // Each read advances the body, so the pieces are consecutive: 2500 bytes become
                // pieces 1 and 2 of 1000 bytes and piece 3 of 500, keyed from 1.
                if (body.readableBytes() > 1000) {
                    subBodys.put(sn, body.readBytes(1000));
                } else {
                    subBodys.put(sn, body.readBytes(body.readableBytes()));
                }
            }

            dp.setSubBodys(subBodys);
            dp.setPackageNumber(1);
        }

        return dp;
    }
}
