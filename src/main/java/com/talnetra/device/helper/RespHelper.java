/*
 * Turns platform reply codes into device actions and on-screen notices. The Photo part drives
 * picture upload through one static queue. initPicData queues an init packet and sends it.
 * initResult reacts to the platform's answer by uploading the head picture or refusing it. nextPic
 * drops the head and sends the next queued init packet, so the head is always the picture being
 * negotiated. Photo also answers platform picture queries and single-picture upload requests from
 * the local database. Teacher and Stu map sign-in, sign-out and record-submit codes to toasts, and
 * return true whenever the code is not a success.
 */
package com.talnetra.device.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talnetra.device.App;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.manager.FileManager;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.model.PhotoUploadInitialization;
import com.talnetra.device.model.PicInitItem;
import com.talnetra.device.model.PicModel;
import com.talnetra.device.model.PicturesReportQueryResults;
import com.talnetra.device.model.QueryPhotosMessage;
import com.talnetra.device.model.QueryPhotosReply;
import com.talnetra.device.model.ReportPhotoQueryResponse;
import com.talnetra.device.model.UploadPicMakeResp;
import com.talnetra.device.model.UploadPicturesMake;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class RespHelper {
    public final static String TAG = "RespHelper";
    /**
     * Success text shared by Teacher.login and Stu.login; T_OTHER_ERR below is likewise shared by
     * both login methods.
     */
    public final static String T_LOGIN_SUCC = "登录成功";

    static private final String T_LOGOUT_SUCC = "退出成功";
    static private final String T_LOGOUT_ERR = "退出失败";
    public final static String T_OTHER_ERR = "未知错误";

    /**
     * Sign-out reply codes shared by Teacher.logout and Stu.logout: 1 is success and 2 is failure,
     * and any other value is treated as failure without a toast.
     */
    static private final int OUT_LOGOUT_SUCC = 1;
    static private final int OUT_LOGOUT_ERR = 2;

    /**
     * Inclusive range test on both ends: with start 10 and end 20, the values 10 and 20 return
     * true and 21 returns false.
     */
    static public boolean isContainer(long noFormat, long start, long end) {
        if (noFormat < start || noFormat > end) {
            return false;
        }
        return true;
    }

    // 返回索引值
    static public int getSuffixIndex(String name, String suffixName) {
        // Uses the last occurrence, so "1234567890.jpg" with ".jpg" gives 10, which
        // getFileNameList uses as the length of the numeric name prefix; -1 means the suffix is
        // absent.
        int index = name.lastIndexOf(suffixName);
        if (index == -1) {
            return -1;
        }
        return index;
    }

    // 成功回复
    static public void sendSucc(ChannelHandlerContext ctx) {
    }

    /**
     * The status constants reuse values across two vocabularies. 0, 1 and 255 are initResult reply
     * codes (accept, duplicate number, refuse) and also mode values (auto upload, save to local,
     * stop), so which meaning applies depends on the method receiving the number.
     */
    static public class Photo {
        public final static int S_DEFAULT_RESP = 0;
        public final static int S_ACCEPT_UPLOAD = 0;
        public final static int S_PIC_NUMBER_REPEAT_ERR = 1;
        public final static int S_AUTO_REQ_UPLOAD = 1;
        public final static int S_TAKE_PIC_SAVE2LOC = 2;
        public final static int S_REFUSE_UPLOAD = 255;
        public final static int S_STOP_TAKE_PHOTO_UPLOAD = 255;
        public final static int S_OTHER_ERR = 9;
        private final static int S_STOP_UPLOAD = 1;

        public final static String T_NUMBER_REPEAT_ERR = "照片编号重复或错误";
        public final static String T_OTHER_ERR = "其他错误";
        public final static String T_START_UPLOAD = "开始上传";
        public final static String T_AUTO_UPLOAD_PIC = "正在上传图片";
        public final static String T_TAKE_PIC_SAVE2LOC = "图片存储到本地";

        public final static String T_REFUSE_UPLOAD = "拒绝上传";
        public final static String T_STOP_TP_UPLOAD = "停止拍摄上传图片";


        /**
         * Shared by every upload method. The head is the picture whose init packet was last sent
         * and is awaiting or undergoing upload. Items are only removed by poll, in nextPic and
         * refuseUpload, so the head stays in place while uploadPic runs.
         */
        static Queue<PicInitItem> queuePicInit = new LinkedList<PicInitItem>();


        // 上一张图片上传成功/拒绝上传，发送 下一张图片
        static public void nextPic() {
            if (queuePicInit.isEmpty()) {
                return;
            }
            // The head is the picture just finished, so it is always polled. Only when another
            // item remains is the new head's init packet sent: with three items queued, two remain
            // and the second one's packet goes out.
            if (queuePicInit.size() > 1) {
                queuePicInit.poll();
                DataPacket picInitPacket = queuePicInit.peek().getPacket();
                Tools.sendPacket(picInitPacket);
            } else {
                queuePicInit.poll();
            }
        }

        // 在主线程弹出提示
        static Handler handlerToast = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(App.getContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
            }
        };

        // 设置拍照上传模式并提示
        public static void mode(int mode) {
            Message obtain = handlerToast.obtainMessage();
            // Each known mode sets the toast text and posts an immediate-take-picture event
            // carrying the same mode value; an unknown mode returns before anything is posted or
            // shown.
            switch (mode) {
                case S_AUTO_REQ_UPLOAD:
                    obtain.obj = T_AUTO_UPLOAD_PIC;
                    EventBus.getDefault().post(new MainEvent(MainEvent.T_IMMEDIATE_TAKE_PIC).setTakePicUploadMode(S_AUTO_REQ_UPLOAD));
                    break;
                case S_TAKE_PIC_SAVE2LOC:
                    obtain.obj = T_TAKE_PIC_SAVE2LOC;
                    EventBus.getDefault().post(new MainEvent(MainEvent.T_IMMEDIATE_TAKE_PIC).setTakePicUploadMode(S_TAKE_PIC_SAVE2LOC));
                    break;
                case S_STOP_TAKE_PHOTO_UPLOAD:
                    obtain.obj = T_STOP_TP_UPLOAD;
                    EventBus.getDefault().post(new MainEvent(MainEvent.T_IMMEDIATE_TAKE_PIC).setTakePicUploadMode(S_STOP_TAKE_PHOTO_UPLOAD));
                    break;
                default:
                    return;
            }
            handlerToast.sendMessage(obtain);
        }


        /**
         * 上传的消息回复
         *
         * @param result 回复的结果
         */
        public static void initResult(int result) {
            // Only 0 (accept) and 255 (refuse) act on the queue. Codes 1 and 9 show a toast and
            // leave the head queued, and any other code is ignored.
            switch (result) {
                case S_ACCEPT_UPLOAD:
                    Log.i(TAG, "initResult: ");
                    EventBus.getDefault().post(new MainEvent(MainEvent.T_UPLOAD_PIC));
                    // Posts the event first, then builds and sends the head picture's data packet.
                    uploadPic();
                    break;
                case S_PIC_NUMBER_REPEAT_ERR:
                    MToast.showToast(App.getContext(), T_NUMBER_REPEAT_ERR);
                    break;
                case S_REFUSE_UPLOAD:
                    EventBus.getDefault().post(new MainEvent(MainEvent.S_REFUSE_UPLOAD));
                    refuseUpload();
                    break;
                case S_OTHER_ERR:
                    MToast.showToast(App.getContext(), T_OTHER_ERR);
                    break;
            }

        }

        /**
         * On refusal the head picture is skipped; the head is advanced either by nextPic or by
         * polling and handing over to EventQueue.DeadZone.nextPic, depending on the DeadZone
         * state.
         */
        static void refuseUpload() {
            if (queuePicInit.isEmpty()) {
                return;
            }

            File file = queuePicInit.peek().getPic();
            if (file == null) {
                nextPic();
                return;
            }
            String picName = file.getName();
            Log.i(TAG, "mainEvent: 拒绝 " + picName);
            // While EventQueue.DeadZone.isFinish() is false, the refused picture is looked up in
            // the database by file name so its row can be updated before DeadZone supplies the
            // next picture.
            if (!EventQueue.DeadZone.isFinish()) {
                LocPicInfo locPicInfo = App.DB.getPicInfoDao().queryBuilder().where(
                        LocPicInfoDao.Properties.PicName.eq(picName)).unique();
                if (locPicInfo == null) {
                    queuePicInit.poll();
                    EventQueue.DeadZone.nextPic();
                    return;
                }
                // Setting the send flag to 0 records that this picture was not delivered.
                locPicInfo.setSend(0);
                locPicInfo.update();
                // isFinish is checked again after the update. If DeadZone has finished meanwhile,
                // nextPic polls and sends the next queued item; otherwise the head is polled and
                // DeadZone supplies the next one.
                if (EventQueue.DeadZone.isFinish()) {
                    nextPic();
                } else {
                    queuePicInit.poll();
                    EventQueue.DeadZone.nextPic();
                }
            } else {
                nextPic();
            }
        }

        // 初始化发送图片信息
        public static void initPicData(File filePic, String sns, DataPacket rePic) {
            // Without authentication nothing is queued or sent, so the picture is dropped for this
            // call.
            if (!Tools.getClient().isAuth())
                return;

            PicInitItem picInitItem = new PicInitItem(filePic, sns, rePic);
            if (queuePicInit.isEmpty()) {
                //先入队再发送：平台的应答 0x8305 可能在入队之前就到了
                queuePicInit.add(picInitItem);
                Tools.sendPacket(rePic);
                Log.i(TAG, "initPicData:null");
                Log.i(TAG, "initPicData:--" + queuePicInit.size());
            } else {
                // A non-empty queue means the head never got its init reply, so its packet is
                // resent before the new item is appended.
                reRotate();
                queuePicInit.add(picInitItem);
                //重发时前一张已出队，队列里只剩这一张则立即发送
                if (queuePicInit.size() == 1) {
                    Tools.sendPacket(rePic);
                }
            }
        }

        // 无返回PIC INIT， 重发
        public static void reRotate() {
            Log.i(TAG, "initPicData: serial>> " + GeneralRespHelper.endSerialNumber);
            // Looks up the stored packet for the last serial number. If found, it is written
            // directly through the client rather than via Tools.sendPacket. If absent, the head is
            // treated as finished and the queue advances.
            DataPacket data = EventQueue.Packet.contains(GeneralRespHelper.endSerialNumber);
            if (data == null) {
                nextPic();
            } else {
                Tools.getClient().write(data);
            }
        }

        // 上传照片
        static void uploadPic() {
            if (queuePicInit.isEmpty()) {
                return;
            }
            PicInitItem picInitItem = queuePicInit.peek();
            File filePic = picInitItem.getPic();
            String sns = picInitItem.getSns();
            // A head with no file cannot be uploaded, so the queue moves on instead.
            if (filePic == null) {
                nextPic();
                return;
            }
            PicModel m = new PicModel(filePic);
            DataPacket re = null;
            // While DeadZone has not finished, the 0x0306 packet is built with the dead-zone
            // builder, otherwise with the normal one; in both cases the head's sns is attached
            // before sending.
            if (!EventQueue.DeadZone.isFinish()) {
                re = Tools._getDeadZoneDatapacket(m.getMsgBody(), 0x0306);
            } else {
                re = Tools._getDataPacket(m.getMsgBody(), 0x0306);
            }
            re.setSns(sns);
            Tools.sendPacket(re);
        }

        // 平台查询照片
        public static void query(QueryPhotosMessage message) {
            // The platform's query is acknowledged with 0x0302 and code 1 before the database is
            // searched, so the acknowledgement goes out even when nothing matches.
            QueryPhotosReply reply = new QueryPhotosReply(1);
            Tools.sendPacket(Tools._getDataPacket(reply.getMsgBody(), 0x0302));

            // Both query bounds are divided by 1000 before the inclusive between comparison on
            // PicPrefix, e.g. 123456000 becomes 123456.
            List<LocPicInfo> list = App.DB.getPicInfoDao().queryBuilder().where(
                    LocPicInfoDao.Properties.PicPrefix.between(message.getStartTime() / 1000,
                            message.getEndTime() / 1000)).list();
            // With no matching rows no 0x0303 report is sent at all; otherwise every match goes
            // into a single report with count list.size().
            if (list.size() == 0) {
                return;
            }
            PicturesReportQueryResults results = new PicturesReportQueryResults(1, list.size(), list);

            Tools.sendPacket(Tools._getDataPacket(results.getMsgBody(), 0x0303));

        }

        // 平台查询照片回复
        public static void queryResult(ReportPhotoQueryResponse reportPhotoQueryResponse) {
            reportPhotoQueryResponse.getReplyCode();
        }

        /**
         * 获取查询时间段内的照片文件名
         */
        private static ArrayList<String> getFileNameList(QueryPhotosMessage q) {
            // Builds names in two stages: day folders whose six-character yyMMdd name falls in the
            // query's day range, then ".jpg" files inside them whose ten-character numeric prefix
            // lies between the parsed start and end times.
            SimpleDateFormat fs = new SimpleDateFormat("yyMMdd");
            // 先获取所有的文件夹 yyMMdd

            String start = q.getQueryStartTime();
            String end = q.getQueryEndTime();
            long noFormatStart = Tools.strTime2Long("yyMMddHHmmss", start);
            long noFormatEnd = Tools.strTime2Long("yyMMddHHmmss", end);

            // Reformatting the parsed bounds as yyMMdd gives day numbers comparable with the
            // folder names via Tools.container.
            String t = Tools.getTimeMilli("yyMMdd", noFormatStart);
            long start2 = Integer.valueOf(t);

            String e = Tools.getTimeMilli("yyMMdd", noFormatEnd);
            long end2 = Integer.valueOf(e);
            File dir = new File("/mnt/extsd1/CarDVR/pic/");
            // A missing picture root, no six-character folder that parses, or no match at any
            // later step all yield an empty list rather than null.
            if (!dir.isDirectory()) {
                return new ArrayList<>();
            }
            File[] files = dir.listFiles();
            Map<String, Long> fileNameMaps = new HashMap<String, Long>();

            // 收集文件夹map
            for (File file : files) {
                String fileName = file.getName();
                // Only six-character names are tried as yyMMdd folders; unparsable ones are logged
                // and skipped.
                if (fileName.length() != 6) {
                    continue;
                }
                try {
                    Date date = fs.parse(fileName);
                    fileNameMaps.put(fileName, date.getTime());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            // 不存在该文件夹
            if (fileNameMaps.size() == 0) {
                return new ArrayList<>();
            }

            // 查找在范围内的 文件夹
            Map<String, Long> limitFoldName = new HashMap<String, Long>();
            for (Map.Entry<String, Long> map : fileNameMaps.entrySet()) {
                int cur = Integer.valueOf(map.getKey());
                if (Tools.container(start2, end2, cur)) {
                    limitFoldName.put(map.getKey(), map.getValue());
                }
            }

            // 收集文件夹map迭代
            ArrayList<String> list = null;
            for (String name : limitFoldName.keySet()) {
                //  收集文件名
                {
                    int index = 0;
                    File fileDir = new File(FileManager.getFoldName(name));
                    if (!fileDir.isDirectory()) {
                        continue;
                    }
                    File[] filesPath = fileDir.listFiles();
                    if (filesPath.length == 0) {// 不存在
                        continue;
                    }
                    Map<String, File> fileNameMap = new HashMap<String, File>();
                    for (File f : filesPath) {
                        Log.i(TAG, "query: " + f.getName());
                        String fileName = f.getName();
                        // Fourteen characters means a ten-character prefix plus ".jpg"; the prefix
                        // becomes the map key.
                        if (fileName.length() != 14) {
                            continue;
                        }
                        index = getSuffixIndex(fileName, ".jpg");
                        if (index == -1) {
                            continue;
                        }
                        fileNameMap.put(fileName.substring(0, index), f);
                    }
                    // 满足条件的文件名
                    if (fileNameMap.size() == 0) {
                        continue;
                    }

                    // 从时间上将满足条件的文件名限制出来
                    for (Iterator<Map.Entry<String, File>> iterator = fileNameMap.entrySet().iterator(); iterator.hasNext(); ) {

                        Map.Entry<String, File> fileEntry = iterator.next();
                        String noFormatNameDate = fileEntry.getKey();
                        if (isContainer(Integer.valueOf(noFormatNameDate), noFormatStart, noFormatEnd)) {
                            continue;
                        } else {
                            // Removing through the map would break the running iterator, so a
                            // fresh iterator is taken and the scan restarts; entries already kept
                            // pass the range test again and are skipped.
                            fileNameMap.remove(fileEntry.getKey());
                            iterator = fileNameMap.entrySet().iterator();

                        }
                    }
                    // Created lazily on the first folder that has matching files, which is why the
                    // null check follows the loop.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // 收集文件名迭代
                    for (String fileName : fileNameMap.keySet()) {
                        list.add(fileName);
                    }
                }
            }
            if (list == null) {
                return new ArrayList<>();
            }
            return list;
        }


        // 上传指定照片
        public static void spePic(UploadPicturesMake upMake) {
            String photoId = upMake.getPhotoId();
            // A missing or non-ten-character photo id is dropped without any 0x0304 reply.
            if (photoId == null || photoId.length() != 10) {
                return;
            }
            LocPicInfo locPicInfo = App.DB.getPicInfoDao().queryBuilder().where(
                    LocPicInfoDao.Properties.PicPrefix.eq(photoId)).unique();
            // Both an unknown id and a row whose file is gone are answered with result 1.
            if (locPicInfo == null) {
                picResult(1);
                return;
            }
            File file = new File(locPicInfo.getPicPath());
            if (!file.exists()) {
                picResult(1);
                return;
            }
            // Result 0 is sent before the init packet is queued, so the platform gets the
            // acknowledgement first.
            picResult(0);
            ByteBuf gnsSbuf = Tools.getGNSSbuf(locPicInfo.getGnss());

            // Rebuilt from the stored row, with the fixed arguments 2, 0 and 0 in the third,
            // fourth and sixth positions.
            PhotoUploadInitialization picInit = new PhotoUploadInitialization(
                    String.valueOf(locPicInfo.getPicPrefix()), locPicInfo.getSn(), 2, 0,
                    locPicInfo.getPicSize(), 0, (int) locPicInfo.getPkgNum(),
                    (int) locPicInfo.getDataSize(), locPicInfo.getClassId(),
                    gnsSbuf.array(), locPicInfo.getVerifaceDegree());

            DataPacket picInitPa = Tools._getDataPacket(picInit.getMsgBody(), 0x0305);
            // Goes through the shared queue with an empty sns, so it waits behind any upload
            // already in flight.
            initPicData(file, "", picInitPa);
        }

        private static boolean notFound(PicResHelper picResHelper, File filePrefix,
                                        File fileSuffix) {
            // True when either file is missing; both must exist for false.
            if (!filePrefix.exists()) {
                return true;
            }
            if (!fileSuffix.exists()) {
                return true;
            }
            return false;

        }

        // 回复上传指定照片的结果
        private static void picResult(int result) {
            // Reply 0x0304 carries the code chosen in spePic: 0 when the picture is available, 1
            // when it is not.
            Tools.sendPacket(Tools._getDataPacket(new UploadPicMakeResp(result).getMsgBody(),
                    0x0304));
        }
    }

    /**
     * Coach sign-in and sign-out replies; each method returns true on anything but success.
     */
    static public class Teacher {
        private final static int IN_LOGIN_SUCC = 1;
        private final static int IN_ERR_CODE = 2;
        private final static int IN_ERR_CAR_TYPE = 3;
        private final static int IN_OTHER_ERR = 9;
        private final static String T_ERR_CODE = "无效的教练员编号";
        private final static String T_ERR_CAR_TYPE = "准教车型不符";

        // 关闭智能监控（视频监控后台）
        private static void closeAM() {
            Tools.amDis();
        }

        static public boolean login(int ack) { // 教练签到返回
            // Runs before the code is checked, so every reply, successful or not, disables the
            // monitoring.
            closeAM();
            switch (ack) {
                case IN_LOGIN_SUCC:
                    MToast.showToast(App.getContext(), T_LOGIN_SUCC); // 登录成功
                    return false;
                case IN_ERR_CODE:
                    MToast.showToast(App.getContext(), T_ERR_CODE); // 无效的教练员编号
                    return true;
                case IN_ERR_CAR_TYPE:
                    MToast.showToast(App.getContext(), T_ERR_CAR_TYPE); // 准教车型不符
                    return true;
                case IN_OTHER_ERR:
                    MToast.showToast(App.getContext(), T_OTHER_ERR); // 未知错误
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Uses the outer sign-out codes; an unknown code returns true without any toast.
         */
        static public boolean logout(int ack) { // 教练签退返回
            closeAM(); // 关闭智能监控（视频监控）
            switch (ack) {
                case OUT_LOGOUT_SUCC: // 退出成功
                    MToast.showToast(App.getContext(), T_LOGOUT_SUCC); // 1：正确退出
                    return false;
                case OUT_LOGOUT_ERR:
                    MToast.showToast(App.getContext(), T_LOGOUT_ERR); // 退出失败
                    return true;
                default:
                    return true;
            }
        }
    }

    /**
     * 学员登录签到
     */
    public static class Stu {
        private final static String T_ERR_STU_SN = "无效的学员编号";
        private final static String T_LOGIN_FORBIDDEN_STU = "本学员禁止登录";
        private final static String T_REGION_EXCEED_WARN = "区域外教学提醒";
        private final static String T_CARTYPE_ERR = "准教车型与培训车型不符";
        private final static int IN_LOGIN_SUCC = 1;
        private final static int IN_ERR_STU_SN = 2;
        private final static int IN_BAN_LOGIN_STU = 3;
        private final static int IN_REGION_EXCEED_WARN = 4;
        private final static int IN_ALLOW_CARTYPE_ERR = 5;
        private final static int IN_OTHER_ERR = 9;
        public static final String T_REFER_SUCC = "提交数据成功";
        public static final String T_REFER_ERR = "提交数据失败";
        public static final String T_REFER_MSG_ERR = "提交消息错误";
        public static final String T_REFER_NONSUPPORT = "未知错误";
        public static final int REFER_SUCC = 0;
        public static final int REFER_ERR = 1;
        public static final int REFER_MSG_ERR = 2;
        public static final int REFER_NONSUPPORT = 3;

        // 关闭智能监控（视频监控后台）
        private static void closeAM() {
            Tools.amDis();
        }

        /**
         * Same result convention as Teacher.login, with extra student codes.
         */
        static public boolean login(final int ack) {  // 学员签到返回
            closeAM();
            switch (ack) {
                case IN_LOGIN_SUCC: // 登录成功
                    MToast.showToast(App.getContext(), T_LOGIN_SUCC); //"登录成功"
                    return false;
                case IN_ERR_STU_SN: // 无效的学员编号
                    MToast.showToast(App.getContext(), T_ERR_STU_SN);  //"无效的学员编号"
                    return true;
                case IN_BAN_LOGIN_STU: // 本学员禁止登录
                    MToast.showToast(App.getContext(), T_LOGIN_FORBIDDEN_STU); //"本学员禁止登录"
                    return true;
                // A region-exceeded warning is still reported as failure (true).
                case IN_REGION_EXCEED_WARN: // 区域外教学提醒
                    MToast.showToast(App.getContext(), T_REGION_EXCEED_WARN); //"区域外教学提醒"
                    return true;
                case IN_ALLOW_CARTYPE_ERR: // 准教车型与培训车型不符
                    MToast.showToast(App.getContext(), T_CARTYPE_ERR); //"准教车型与培训车型不符"
                    return true;
                case IN_OTHER_ERR: // 其他错误
                    MToast.showToast(App.getContext(), T_OTHER_ERR); // "未知错误"
                    return true;
                default:
                    return true;
            }
        }

        static public boolean logout(final int ack) { // 学员签退返回
            closeAM(); // 关闭智能监控（视频监控）
            switch (ack) {
                case OUT_LOGOUT_SUCC: // 退出成功
                    MToast.showToast(App.getContext(), T_LOGOUT_SUCC); // 1：正确退出
                    // After a successful sign-out the stored student number and name are blanked.
                    SharedPreferencesUtils.setParam(App.getContext(), "studentNum", "");
                    SharedPreferencesUtils.setParam(App.getContext(), "studentName", "");
                    return false;
                case OUT_LOGOUT_ERR:
                    MToast.showToast(App.getContext(), T_LOGOUT_ERR); // 退出失败
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Unlike login and logout, the monitoring is not closed here; only 0 returns false.
         */
        static public boolean referRecord(int status) { // 提交记录返回
            switch (status) {
                case REFER_SUCC: // 0：提交数据成功
                    MToast.showToast(App.getContext(), T_REFER_SUCC);
                    return false;
                case REFER_ERR: // 1：提交数据失败
                    MToast.showToast(App.getContext(), T_REFER_ERR);
                    return true;
                case REFER_MSG_ERR: // 2：提交消息错误
                    MToast.showToast(App.getContext(), T_REFER_MSG_ERR);
                    return true;
                case REFER_NONSUPPORT: // 3：未知错误
                    MToast.showToast(App.getContext(), T_REFER_NONSUPPORT); // 未知错误
                    return true;
                default:
                    return true;
            }
        }
    }
}
