/*
 * Runs a single shared TCP client for a terminal that speaks a binary message protocol, and plugs
 * its codecs, frame layout, host, port and timing values into CommonClient. Each decoded packet
 * goes through onMsgReceived and setDatas, which rebuilds split messages through msgMap and then
 * hands them by message ID to handlers that read the body and reply through send. Connection state
 * drives authentication: once the channel is RUNNING, a background thread repeats loginReq every 4
 * seconds until showNetState(true) sets isAuth, and that call also starts the heartbeat. Outgoing
 * bodies over 1000 bytes are split into numbered pieces, each with its own serial number, and
 * registered with EventQueue.Packet. A text-to-speech queue announces connection changes.
 */
package com.talnetra.device.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.talnetra.device.App;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.handler.DataPacketDecoder;
import com.talnetra.device.handler.DataPacketEncoder;
import com.talnetra.device.helper.EventQueue;
import com.talnetra.device.helper.ExdInfoRespHelper;
import com.talnetra.device.helper.GeneralRespHelper;
import com.talnetra.device.model.AddInfos;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.model.MainTopBarEvent;
import com.talnetra.device.model.MakeUpDataPacketResp;
import com.talnetra.device.model.PosInfo;
import com.talnetra.device.model.RegisteredEvent;
import com.talnetra.device.model.ReplyQueryTerminalParameters;
import com.talnetra.device.model.StudentTimeEvent;
import com.talnetra.device.model.TerminalAuthentication;
import com.talnetra.device.model.TerminalControl;
import com.talnetra.device.model.TerminalRegisterResp;
import com.talnetra.device.utils.NetWorkState;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.TerminalParams;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufProcessor;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.datafans.android.socket.CommonClient;
import net.datafans.netty.common.config.GlobalConfig;
import net.datafans.netty.common.constant.ChannelState;

public class SimpleClient extends CommonClient {

    /**
     * Created lazily by sharedInstance; callers reach the client only through that method.
     */
    private static SimpleClient client;

    /**
     * Used by sendLocationDataPacket to reach MainActivity through Tools.main; while it is null,
     * no location packet is built or saved.
     */
    private Context context;

    private Handler handlerReconn = new Handler();
    private static final String TAG = "SimpleClient";
    /**
     * Holds texts that arrive while the synthesizer is busy; onCompleted plays them one at a time
     * in arrival order.
     */
    private Queue<String> speakQueue = new LinkedList<>();
    private SpeechSynthesizer mTts;
    /**
     * Passed to Tools.checkSubpackage with every received packet, so state for split messages is
     * kept here between onMsgReceived calls.
     */
    private Map<Integer, ByteBuf> msgMap = new HashMap<>();
    /**
     * Kept so restartLoginReq can see whether a login retry thread is still alive and not start a
     * second one.
     */
    private Thread restartThread;
    /**
     * Returned by isHeartbeatTime; only setHeartbeat changes it.
     */
    private boolean heartbeat = false;
    //位置信息查询 (0x8201) 的流水号
    private int querySerialNumber;
    /**
     * Set true when the channel reaches RUNNING and false on every other state; isConnected
     * reports this flag.
     */
    private boolean connected = false;

    //用于连接成功后鉴权使用(鉴权前(包含断开）为false，鉴权后为true)
    private boolean isAuth;

    /**
     * Synchronized so that two threads calling at the same time during start-up still get one
     * instance.
     */
    public static synchronized SimpleClient sharedInstance() {
        if(client==null){
            client = new SimpleClient();
        }
        return client;
    }

    public boolean isAuth() {
        return isAuth;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected ChannelHandler getEncoder() {
        return new DataPacketEncoder();
    }

    @Override
    protected ChannelHandler getDecoder() {
        return new DataPacketDecoder();
    }

    @Override
    public Object getHeartbeatDataPacket() {
        // Returns the shared static heartbeat template after giving it a total of 1 packet and a
        // fresh serial number, so each call changes that same object.
        DataPacket packet = DataPacket.HEARTBEAT_PACKET;
        packet.setPacketsTotalNumber(1);
        packet.setSerialNumber(Tools.getMsgSerialNumber());
        return packet;
    }

    @Override
    protected boolean isHeartbeatTime() {
        return heartbeat;
    }

    @Override
    public void sendLocationDataPacket(int resp) throws CloneNotSupportedException {
        // Without a context there is no MainActivity to read position data from, so nothing is
        // sent or stored.
        if(context == null){
            return;
        }
        DataPacket locDataPacket;
        // resp 0 builds a location query response and any other value builds a regular location
        // report; only resp 1 is later written to the database.
        switch (resp){
            case 0:
                locDataPacket = DataPacket.LOCATION_INFORMATION_QUERY_RESPONSE;
                break;
            case 1:
                locDataPacket = DataPacket.LOCATION_REPORT;
                break;
            default:
                locDataPacket = DataPacket.LOCATION_REPORT;
                break;
        }

        // Position, mileage, oil mass, elevation and engine speed all come from the activity's
        // current values.
        MainActivity activity = Tools.main(context);
        PosInfo posInfo = activity.getPosInfo();
        AddInfos.Mileage mileage = activity.getExtMileage();
        AddInfos.OilMass mass = activity.getExtOilMass();
        AddInfos.Elevation elevation = activity.getExtElevation();
        AddInfos.EngineSpin engineSpin = activity.getExtRotateSpeed();

        boolean finish = EventQueue.DeadZone.isFinish();
        // The serial number is taken before the state checks, so a stored record carries a number
        // even when nothing is written to the channel.
        int serialNumber = Tools.getMsgSerialNumber();
        // Result code: 0 means sent online, 1 means not authenticated, 2 means authenticated while
        // EventQueue.DeadZone is not finished; -1 is always replaced.
        int deadZoneType = -1;

        //两个条件同时满足为在线(0)
        if(isAuth){
            if(finish){
                // For resp 0 the body starts with the 2-byte serial of the query being answered;
                // for example, a querySerialNumber of 0x0012 puts bytes 00 12 ahead of the
                // position block.
                locDataPacket.setMessageBody(
                        AddInfos.instance(
                                //位置信息查询应答以应答流水号开头
                                resp == 0 ? Unpooled.buffer(2).writeShort(querySerialNumber) : Unpooled.EMPTY_BUFFER,
                                posInfo.getBody(),
                                mileage.getMsgBody(),
                                mass.getMsgBody(),
                                elevation.getMsgBody(),
                                engineSpin.getMsgBody())
                                .getBody());

                // The body is set on the shared template, but the serial number is set on a clone,
                // and only the clone is written.
                DataPacket realPack = (DataPacket) locDataPacket.clone();
                realPack.setSerialNumber(serialNumber);
                deadZoneType = 0;
                write(realPack);
            }else{
                deadZoneType = 2;
            }
        }else {
            deadZoneType = 1;
        }
        saveLocInfo(resp,posInfo,mileage,mass,elevation,engineSpin,deadZoneType,serialNumber);
    }

    private void saveLocInfo(int resp,PosInfo posInfo, AddInfos.Mileage mileage,
                             AddInfos.OilMass mass, AddInfos.Elevation elevation,
                             AddInfos.EngineSpin engineSpin, int deadZoneType,int serialNumber) {

        // Only regular reports (resp 1) are stored, all under one millisecond timestamp key that
        // links the report, GNSS and four attachment rows.
        if(resp == 1){
            long keyId = System.currentTimeMillis();
            try {
                App.DB.insertLocReportInfo(keyId,deadZoneType,serialNumber);
                // An unauthenticated report adds one to MainActivity's dead-zone counter and asks
                // the top bar to refresh.
                if(deadZoneType == 1){
                    MainActivity.deadZoneLoc += 1;
                    MainActivity.deadZoneType = deadZoneType;
                    EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_UPDATE_INFO));
                }
                App.DB.insertGNSS(keyId,posInfo.getAlarmLogo(),posInfo.getCarState(),
                        posInfo.getLatitude(),posInfo.getLongitude(),
                        posInfo.getDriveRecordSpeed(),posInfo.getSatellitePositionSpeed(),
                        posInfo.getDirection(),posInfo.getTimeLong());

                App.DB.insertAttachMsg(keyId,mileage.getMsgId(),mileage.getMsgLen(),mileage.getMsg());
                App.DB.insertAttachMsg(keyId,mass.getMsgId(),mass.getMsgLen(),mass.getMsg());
                App.DB.insertAttachMsg(keyId,elevation.getMsgId(),elevation.getMsgLen(),elevation.getMsg());
                App.DB.insertAttachMsg(keyId,engineSpin.getMsgId(),engineSpin.getMsgLen(),engineSpin.getMsg());
            }catch (Exception e){
                Log.e(TAG, "uploadStuInfo: " + e.getMessage());
            }
        }
    }


    @Override
    protected String getHost() {
        return Tools.getHost();
    }

    @Override
    public void setTestDataPacket(Object object) {

        // Only logs the hex message ID and the serial number of each packet written.
        if (object instanceof DataPacket) {
            DataPacket p = (DataPacket) object;
            int serialNumber = p.getSerialNumber();
            int messageID = p.getMessageID();

            Log.i(TAG,  Integer.toHexString(messageID) + "write: "  + serialNumber);
        }
    }

    @Override
    public int getPort() {

        int port = Tools.getPort();
        // Tools.getPort returns -1 when no port is stored, so the port chosen on the registration
        // screen is used.
        if(port == -1){
            port = RegisteredActivity.port;
        }
        return port;
    }

    @Override
    public int getResendTime() {
        // The resend count, response timeout, heartbeat and report intervals are all read live
        // from TerminalParams on each call.
        return TerminalParams.getInstance().getTcpResendCount();
    }

    @Override
    public int getTimeoutTime() {
        return TerminalParams.getInstance().getTcpRespTimeoutTime();
    }

    @Override
    public int getHeatIntervalTime() {
        return TerminalParams.getInstance().getHeartBeatInterval();
    }

    @Override
    public int getLocReportIntervalTime() {
        return TerminalParams.getInstance().getLocReportInterval();
    }

    @Override
    protected void setFrameDecoderConfig(GlobalConfig.FrameDecoder config) {


        // Frames begin with a 4-byte length at offset 0 whose value includes those 4 bytes; with
        // the -4 adjustment, a length of 20 means 16 more bytes follow.
        config.setOffset(0);
        config.setLength(4);
        config.setAdjustment(-4);
    }

    @Override
    protected int defaultHeartbeatInterval() {
        return TerminalParams.getInstance().getHeartBeatInterval();
    }

    @Override
    protected int autoReconnectTimesThreshold() {
        // No limit is placed on automatic reconnection attempts.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean enableFrameDecoder() {
        return true;
    }

    //断开时为false
    private static final boolean STATE_OFF_LINE = false;
    @Override
    public boolean getNetState() {

        return NetWorkState.isNetworkConnected();
    }

    @Override
    protected void onChannelStateChanged(ChannelState state) {

        Log.d("netty-client", "ChannelState : " + state.toString());

        // Without a stored port the terminal has not registered yet, so a login event goes to the
        // UI; otherwise the authentication loop starts at once.
        if (state == ChannelState.RUNNING) {
            Log.i(TAG, "onChannelStateChanged: " + Tools.getPort());
            connected  = true;
            if(Tools.getPort()<0){
                EventBus.getDefault().post(new RegisteredEvent(RegisteredEvent.T_TERMINAL_LOGIN));
            }else{
                restartLoginReq();
            }
            // Returning here keeps connected true; the line at the end of the method runs only for
            // states other than RUNNING.
            return;
        }else if(state == ChannelState.CLOSED){
            // CLOSED clears isAuth, stops the heartbeat and announces the loss, then clears the
            // registered flag.
            showNetState(STATE_OFF_LINE);
            setRegist(false);
        }
        connected = false;
    }

    /**
     * Counts every received message across all instances; it is only used for logging.
     */
    private static int num = 0;
    @Override
    public void onMsgReceived(Object msgResponse) {

        num++;
        Log.e(TAG,"解析了" + num + "条数据");

        setDatas((DataPacket) msgResponse);

    }

    private void setDatas(DataPacket pack) {

        int messageID = pack.getMessageID();

        // The reader index is reset so each handler reads the assembled body from its first byte.
        ByteBuf buf = Tools.checkSubpackage(pack, msgMap).resetReaderIndex();

        // Pieces of a split message are held back until every piece has arrived; only then is the
        // message handled.
        if (pack.isReceivedAllPackage()) {
            switch (messageID) {

                case 0x8001:
                    GeneralRespHelper.handler(buf);
                    break;

                case 0x8100:
                    msgClientRegist(buf);
                    break;

                case 0x8103:
                    setParam(pack,buf);
                    break;
                case 0x8104:
                    queryParam(pack);
                    break;
                case 0x8105:
                    TerminalControl.control(buf);
                    control(pack);
                    break;
                case 0x8106:
                    queryAssignParam(pack,buf);
                    break;

                case 0x8201:
                    // The query's serial number is kept so the response built by
                    // sendLocationDataPacket with resp 0 can echo it.
                    querySerialNumber = pack.getSerialNumber();
                    reportLoc();
                    break;

                case 0x8202:
                    tempLocInfo(buf);
                    Tools.generalResponse(pack);
                    break;
                case 0x8900:
                    // This case reads the raw message body through Tools.getExtendMsg instead of
                    // the reassembled buffer.
                    ExdInfoRespHelper.handler(Tools.getExtendMsg(pack.getMessageBody()));
                    break;
                case 0x8003:
                    MakeUpDataPacketResp.handing(buf);
                    break;
                default:
                    break;

            }
        }

    }

    private void setParam(DataPacket pack,ByteBuf buf) {

        // Body layout: a 1-byte parameter count, one skipped byte, then for each parameter a
        // 4-byte ID and a 1-byte length, followed by the value that searchParameters reads.
        short messageNum = buf.readUnsignedByte();
        buf.readUnsignedByte();

        for(int i =0;i<messageNum;i++){
            // readBytes(id) fills exactly the 4 writable bytes of this buffer, so each pass
            // consumes one parameter ID.
            ByteBuf id = Unpooled.buffer(4);
            buf.readBytes(id);
            TerminalParams.searchParameters(buf,
                    Tools.bytes2HexInt(id.array()),
                    buf.readUnsignedByte());
        }

        // The general response echoes the request's serial number and message ID with result 0.
        ByteBuf content = Tools.getGenBody(pack.getSerialNumber(),pack.getMessageID(),0);
        DataPacket packet = DataPacket.MSG_CLIENT_GENERAL_RESPONSE;
        packet.setMessageBody(content);
        // A serial number of 0 tells send to assign a fresh one.
        packet.setSerialNumber(0);
        send(packet);
    }

    private void control(DataPacket pack) {

        Tools.generalResponse(pack);
    }

    private void queryParam(DataPacket pack) {

        // The reply echoes the query's serial number inside its body.
        ReplyQueryTerminalParameters replyQuery = new ReplyQueryTerminalParameters(pack.getSerialNumber());
        ByteBuf buf = replyQuery.getMsgBody();
        DataPacket packet = DataPacket.REPLY_QUERY_TERMINAL_PARAMETERS;
        packet.setMessageBody(buf);
        packet.setSerialNumber(0);
        // An empty map never matches the piece count, so a body over 1000 bytes gets newly drawn
        // serials in sendMultiPacket.
        packet.setSns(new HashMap<Integer, Integer>());  // 新的应答用新的分包流水号
        send(packet);
    }

    private void queryAssignParam(DataPacket pack,ByteBuf buf) {

        // Body layout: a 1-byte count, then that many 4-byte parameter IDs, read unsigned and
        // stored as int.
        short IDNumber = buf.readUnsignedByte();
        List<Integer> ids = new ArrayList<>();

        for(int i = 0; i<IDNumber;i++){
            int ID = (int) buf.readUnsignedInt();
            ids.add(ID);
        }

        for(int i =0;i<ids.size();i++){
            Log.i(TAG,"queryAssignParam: " + Integer.toHexString(ids.get(i)));
        }


        // Only the requested IDs go into the reply body; other details match queryParam.
        ReplyQueryTerminalParameters replyQueryTerminalParameters = new ReplyQueryTerminalParameters(pack.getSerialNumber());
        ByteBuf content = replyQueryTerminalParameters.getMsgBody(ids);
        DataPacket packet = DataPacket.REPLY_QUERY_TERMINAL_PARAMETERS;
        packet.setMessageBody(content);
        packet.setSerialNumber(0);
        packet.setSns(new HashMap<Integer, Integer>());  // 新的应答用新的分包流水号
        send(packet);
    }

    private void tempLocInfo(ByteBuf buf) {

        // Body layout: a 2-byte report interval, then a 4-byte validity period only when the
        // interval is not 0; an interval of 0 stops timed reporting and reads nothing more.
        int locReportTime = buf.readUnsignedShort();
        if(locReportTime == 0){

            stopLocReportWithTime();
        }else{
            int expires = (int) buf.readUnsignedInt();
            reportLocTemp(locReportTime,expires);
        }
    }

    public void initVoice() {

        // Must run before speaking, because speaking and onVoiceDestory use mTts and setParam
        // reads mSharedPreferences.
        mTts = SpeechSynthesizer.createSynthesizer(App.getContext(), mTtsInitListener);
        mSharedPreferences = App.getContext().getSharedPreferences("com.talnetra.device.utils",
                Context.MODE_PRIVATE);
        FlowerCollector.onEvent(App.getContext(), "tts_play");
        // Failures while applying speech settings are only logged; the synthesizer object is kept.
        try{
            setParam(mTts);
        }catch (Exception e){
            Log.e(TAG,"initVoice: ",e);
        }

    }

    private SharedPreferences mSharedPreferences;

    private void setParam(SpeechSynthesizer tts) {
        // Clears any earlier parameters before the settings below are applied.
        tts.setParameter(SpeechConstant.PARAMS,null);
        //设置合成功能
        tts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //设置发音人
        tts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置语速
        tts.setParameter(SpeechConstant.SPEED,mSharedPreferences.getString("speed_preference",
                "60"));
        //设置音调
        tts.setParameter(SpeechConstant.PITCH,mSharedPreferences.getString("pitch_preference",
                "50"));
        //设置音量
        tts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference",
                "50"));
        //设置播放器音频流类型
        tts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString(
                "stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        tts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        // 设置音频保存格式与路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        tts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Synthesized audio is also saved as a wav file under the external storage root.
        tts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory()
                +"/msc/tts.wav");
    }

    /**
     * Only logs the init result; a failed init does not stop later calls that use mTts.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {

            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.e(TAG,"初始化失败,错误码："+code);
            }
        }
    };

    void onVoiceDestory(){

        // Stops any speech in progress before the synthesizer is destroyed.
        if(null != mTts){
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
    }

    public void speaking(String... texts) {

        for(String text : texts){
            // A null or empty text ends the loop, so no later texts in the same call are spoken.
            if(text == null || text .equals("")){
                break;
            }

            // While speech is in progress, new text waits in speakQueue; a text already queued
            // ends the loop rather than being added again.
            if(mTts.isSpeaking()){

                if(speakQueue.contains(text)){
                    break;
                }
                speakQueue.add(text);
            }else{
                mTts.startSpeaking(text,mTtsListener);
            }
        }

    }

    /**
     * Only onCompleted does anything: it chains queued texts one after another.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {


        }

        @Override
        public void onSpeakPaused() {


        }

        @Override
        public void onSpeakResumed() {


        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {


        }

        @Override
        public void onCompleted(SpeechError speechError) {

            if(speakQueue.isEmpty()){
                return;
            }

            // Each completion takes one queued text and passes it back through speaking.
            String poll =  speakQueue.poll();
            speaking(poll);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    private Runnable runnableReconn = new Runnable() {
        @Override
        public void run() {

            // Keeps calling loginReq every 4 seconds while the channel is RUNNING and not yet
            // authenticated, and stops as soon as either condition fails.
            while (!isTerminate()) {
                Log.i(TAG, "run: 自动鉴权" + getState());
                if (getState() == ChannelState.RUNNING && !isAuth) {
                    Log.i(TAG, "run: " + Thread.currentThread().getName());
                    loginReq();
                } else {
                    break;
                }

                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    // 终端注册应答
    private void msgClientRegist(ByteBuf buf) {

        // Body layout: a 2-byte reply serial and a 1-byte result; any nonzero result is posted to
        // the UI at once and no other fields are read.
        TerminalRegisterResp regisResp = new TerminalRegisterResp();
        int serialNumber = buf.readUnsignedShort();
        short result = buf.readUnsignedByte();
        String platformNumber;
        String institutionNumber;
        String terminalNumber;
        String certificatePassword;
        String certificateTerminal;

        regisResp.setReplySerialNumber(serialNumber);
        regisResp.setResult(result);

        if (result != 0) {

            EventBus.getDefault().post(new RegisteredEvent(RegisteredEvent.T_REG_REPLY, regisResp));
            return;
        }

        // On success there follow 5 bytes of platform number, 16 of institution number, 16 of
        // terminal number, 12 of password, and a GBK certificate in the rest of the body.
        platformNumber = buf.readBytes(5).toString(Charset.defaultCharset());
        institutionNumber = buf.readBytes(16).toString(Charset.defaultCharset());
        terminalNumber = buf.readBytes(16).toString(Charset.defaultCharset());
        certificatePassword = certificatePassHandler(buf);
        certificateTerminal = buf.readBytes(buf.readableBytes()).toString(Charset.forName("GBK"));

        regisResp.setPlatformNumber(platformNumber);
        regisResp.setInstitutionNumber(institutionNumber);
        regisResp.setTerminalNumber(terminalNumber);
        regisResp.setCertificatePassword(certificatePassword);
        regisResp.setCertificateTerminal(certificateTerminal);


        // The registration values are saved to preferences before the UI hears of success and
        // before login starts.
        SharedPreferencesUtils.setParam(App.getContext(), "serial_number", serialNumber);
        SharedPreferencesUtils.setParam(App.getContext(), "traininginstitutionNumber",
                institutionNumber);
        SharedPreferencesUtils.setParam(App.getContext(), "timingTerminalSerialNumber",
                terminalNumber);
        SharedPreferencesUtils.setParam(App.getContext(), "certificatePassword",
                certificatePassword);
        SharedPreferencesUtils.setParam(App.getContext(), "certificateTerminal", certificateTerminal);

        EventBus.getDefault().post(new RegisteredEvent(RegisteredEvent.T_REG_REPLY, regisResp));

        setRegist(true);
        Log.i(TAG,"setDatas: regist");


        // Registration is followed right away by the authentication loop.
        restartLoginReq();
    }

    /**
     * Drops every zero byte from the 12-byte password field; for example, bytes '1','2' followed
     * by ten zeros give "12".
     */
    @NonNull
    private String certificatePassHandler(ByteBuf buf) {

        //读取12字节口令并去掉其中的0字节
        final ByteBuf passBuffer = Unpooled.buffer(12);
        buf.readBytes(12).forEachByte(new ByteBufProcessor() {
            @Override
            public boolean process(byte value) throws Exception {
                if(value!=0){
                    passBuffer.writeByte(value);
                }
                return true;
            }
        });
        return passBuffer.toString(Charset.defaultCharset());
    }

    public void setChannelStateClose() {
        // Runs the same path as a real channel close: isAuth is cleared, the heartbeat stops and
        // the registered flag is cleared.
        onChannelStateChanged(ChannelState.CLOSED);
    }

    public void showNetState(boolean flag) {

        // isAuth changes only here, and it controls both the login retry loops and whether
        // location packets are sent.
        isAuth = flag;
        // A sticky event, so screens that subscribe later still receive the latest connection
        // state.
        EventBus.getDefault().postSticky(new MainEvent(MainEvent.T_CHANGE_NET_STATE,flag));

        if (flag) {
            Log.i(TAG, "showNetState: 1");
            speaking("欢迎使用友照计时培训终端");
            Log.i(TAG,"run: " + Thread.currentThread().getName());
            // After authentication, the heartbeat starts, stored dead-zone data is resent through
            // checkDeadZoned(1), and the student state is checked again.
            sharedInstance().startHeatBeat();

            //发送补传数据
            EventQueue.DeadZone.checkDeadZoned(1);

            EventBus.getDefault().post(new StudentTimeEvent(StudentTimeEvent.T_JUDGE_STU_EXIT));

        } else {

            speaking("服务器连接已断开");
            sharedInstance().stopHeatBeat();
        }
    }

    public void send(DataPacket dPack) {

        //分包处理
        int packNum = (dPack.getMessageBody().readableBytes() + 999) / 1000;

        // The piece count is the body length divided by 1000, rounded up; for example, 2500 bytes
        // give 3 and 1000 bytes give 1, while an empty body gives 0 and is sent as a single
        // packet.
        dPack.setPacketsTotalNumber(packNum);

        if (packNum > 1) {//大于1时才分包
            Log.e(TAG,"send: " + packNum);
            sendMultiPacket(dPack);
        } else {
            // Callers pass serial number 0 to ask for a fresh one; a nonzero serial, as on a
            // resend, is kept.
            if (dPack.getSerialNumber() == 0) {
                dPack.setSerialNumber(Tools.getMsgSerialNumber());
            }
            //单包的照片数据也等待应答
            if (dPack.getExtendMsgContent() != null && dPack.getExtendMsgContent().getMsgId() == 0x306) {
                // A one-piece photo upload is registered as piece 1 under its serial number, so it
                // waits for a reply like a split upload does.
                HashMap<Integer, Integer> one = new HashMap<>();
                one.put(1, dPack.getSerialNumber());
                dPack.setSns(one);
                EventQueue.Packet.addEvent(one.values(), dPack);
            }
            write(dPack);
        }
    }

    /**
     * Both are reused across calls to sendMultiPacket instead of being allocated each time.
     */
    private StringBuilder stringBuilder;
    private HashMap<Integer, Integer> sns;

    private void sendMultiPacket(DataPacket dPack) {

        // The body is read from its current reader index, so on a resend it must again be readable
        // from its start.
        ByteBuf buf = dPack.getMessageBody();
        int packetNum = dPack.getPacketsTotalNumber();

        HashMap<Integer, Integer> packNumberAndSn = dPack.getSns();
        // A missing map, or one whose size differs from the piece count, means this is a first
        // send: new serial numbers are drawn. A map that matches reuses the serial numbers already
        // assigned.
        if (packNumberAndSn == null || packNumberAndSn.size() != packetNum) {

            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
            } else {
                stringBuilder.setLength(0);
            }

            if (sns == null) {
                sns = new HashMap<>();
            } else {
                sns.clear();
            }

            HashMap<Integer, ByteBuf> subBodys = new HashMap<>();

            // Pieces are numbered from 1; for example, a 2500-byte body gives pieces of 1000, 1000
            // and 500 bytes with serials a, b, c, and the builder holds "a,b,c,".
            for (int i = 0; i < packetNum; i++) {

                if (buf.readableBytes() > 1000) {
                    subBodys.put(i + 1, buf.readBytes(1000));
                } else {
                    subBodys.put(i + 1, buf.readBytes(buf.readableBytes()));
                }
                int msgSerialNumber = Tools.getMsgSerialNumber();
                sns.put(i + 1, msgSerialNumber);
                stringBuilder.append(msgSerialNumber);
                stringBuilder.append(",");
            }

            dPack.setSns(sns);
            dPack.setSubBodys(subBodys);
            // Sending starts at piece 1.
            dPack.setPackageNumber(1);

            // Every piece serial is registered with EventQueue.Packet before the write, so replies
            // can be matched to this packet.
            EventQueue.Packet.addEvent(sns.values(), dPack);
            write(dPack);

            //当为多媒体上传时保存序列号与流水号之间的关系
            subPkgNumber2Db(dPack, stringBuilder);
        } else {

            HashMap<Integer, ByteBuf> subBodys = new HashMap<>();
            for (int i = 0; i < packetNum; i++) {

                if (buf.readableBytes() > 1000) {
                    subBodys.put(i + 1, buf.readBytes(1000));
                } else {
                    subBodys.put(i + 1, buf.readBytes(buf.readableBytes()));
                }

            }

            dPack.setSubBodys(subBodys);
            dPack.setPackageNumber(1);

            // The resend path registers the serial numbers already assigned, so replies still
            // match the earlier pieces.
            EventQueue.Packet.addEvent(packNumberAndSn.values(), dPack);

            write(dPack);
        }
    }

    private Integer getFirstSn(HashMap<Integer, Integer> packNumberAndSn) {

        // Returns the key of the first entry whose value is 1, or 0 when there is no such entry.
        Set<Map.Entry<Integer, Integer>> entries = packNumberAndSn.entrySet();

        for (Map.Entry<Integer, Integer> entry : entries) {

            if (entry.getValue() == 1) {
                return entry.getKey();
            }
        }

        return 0;
    }

    private void subPkgNumber2Db(DataPacket dPack, StringBuilder stringBuilder) {

        // Only photo uploads (extension message 0x306) are recorded.
        if (dPack.getExtendMsgContent() != null && dPack.getExtendMsgContent().getMsgId() == 0x306) {

            // The reader index is reset so the 10-byte prefix used to find the database row is
            // always taken from the start of the content.
            String prefix = dPack.getExtendMsgContent().getContent().resetReaderIndex().readBytes(10).copy().toString
                    (Charset.defaultCharset());

            LocPicInfo locPicInfo = App.DB.getPicInfoDao().queryBuilder().where
                    (LocPicInfoDao.Properties.PicPrefix.eq(prefix)).unique();

            locPicInfo.setSerialNumber(dPack.getSerialNumber());
            // Stores the packet serial and the piece serial list with the trailing comma removed,
            // for example "a,b,c".
            locPicInfo.setSns(stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());

            locPicInfo.update();
        }


    }

    private void restartLoginReq() {
        // At most one retry thread runs at a time; a second call while one is alive does nothing.
        if(restartThread!=null && restartThread.isAlive()){
            return;
        }

        restartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops once isAuth is set by showNetState(true), the channel leaves RUNNING, or
                // the client is terminated; it tries again every 4 seconds.
                while (!isTerminate() && getState() == ChannelState.RUNNING && !isAuth){
                    loginReq();

                    try {
                        Thread.sleep(4 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        restartThread.start();

    }

    public void loginReq() {

        Log.i(TAG,"loginReq: 鉴权");
        DataPacket regPacket;
        // Any exception while building or sending is printed and swallowed, so a retry loop keeps
        // running.
        try {

            regPacket = getRegPacket();

            if(regPacket == null){
                return;
            }

            send(regPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeartbeat(boolean b) {
        heartbeat = b;
    }

    private DataPacket getRegPacket() throws Exception {

        DataPacket loginDataPack = DataPacket.LOGIN_PACKET;
        // The shared login template is cloned, so the body, encryption flag and serial set below
        // leave the template unchanged.
        DataPacket regPacket = (DataPacket) loginDataPack.clone();
        Log.i(TAG, "getRegPacket: " + loginDataPack.getPhone());
        // The authentication body carries the current time in seconds together with the terminal
        // serial from Tools.ClassID.
        long timesTamp = System.currentTimeMillis() / 1000;

        String classIDSN = Tools.ClassID.getTimingTerminalSN();

        TerminalAuthentication terminalAuthentication = new TerminalAuthentication();
        terminalAuthentication.setTimesTamp(timesTamp);
        terminalAuthentication.setTerminal(classIDSN);

        ByteBuf msgBody = terminalAuthentication.getMsgBody();

        regPacket.setMessageBody(msgBody);
        regPacket.setEncryption(true);
        regPacket.setSerialNumber(Tools.getMsgSerialNumber());
        return regPacket;
    }

}
