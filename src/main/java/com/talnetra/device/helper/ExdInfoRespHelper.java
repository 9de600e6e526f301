/*
 * Decodes downstream extended messages and routes each one by its message id. Every branch copies
 * the message content into a fresh Netty buffer and hands it to a model class that parses it. The
 * result is then posted on the EventBus, passed to RespHelper.Photo, or answered at once with a
 * reply packet built by Tools._getDataPacket and sent through the SimpleClient singleton. Each
 * reply uses the incoming id minus 0x8000, so 0x8501 is answered with 0x0501. Ids without a case
 * are dropped without a reply.
 */
package com.talnetra.device.helper;

import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.model.AuthenticationInformation;
import com.talnetra.device.model.AuthenticationInformationReply;
import com.talnetra.device.model.CoachLoginResponse;
import com.talnetra.device.model.CoachLogoutResponse;
import com.talnetra.device.model.CommandPeriodRecords;
import com.talnetra.device.model.DataUpStream;
import com.talnetra.device.model.ForbiddenStateResponse;
import com.talnetra.device.model.ForbiddenStatusMessage;
import com.talnetra.device.model.PhotoUploadInitializeTheResponse;
import com.talnetra.device.model.PicturesImmediately;
import com.talnetra.device.model.QueryPhotosMessage;
import com.talnetra.device.model.QueryTerminalParam;
import com.talnetra.device.model.ReportPhotoQueryResponse;
import com.talnetra.device.model.RequestUniformNumber;
import com.talnetra.device.model.StudentAuthEvent;
import com.talnetra.device.model.StudentLoginResponse;
import com.talnetra.device.model.StudentLogoutResponse;
import com.talnetra.device.model.StudentTimeEvent;
import com.talnetra.device.model.TeacherAuthEvent;
import com.talnetra.device.model.TeacherListEvent;
import com.talnetra.device.model.TimingTerminalAppParam;
import com.talnetra.device.model.TimingTerminalAppParamResp;
import com.talnetra.device.model.UniformNumberInformationReply;
import com.talnetra.device.model.UploadPicturesMake;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

public class ExdInfoRespHelper {
    public static final String TAG = "ExdInfoRespHelper";
    private static DataPacket mPkg;

    private ExdInfoRespHelper() {

    }

    /**
     * 处理扩展项
     */
    public static void handler(DataUpStream.ExtendMsgContent contentExd) {
        // Public entry point; all the work happens in splitFlowResp, so callers only need to pass
        // an already unwrapped ExtendMsgContent.
        splitFlowResp(contentExd);

    }

    /**
     * 按扩展消息ID分发下行内容
     */
    private static void splitFlowResp(DataUpStream.ExtendMsgContent contentExd) {
        // Most cases delegate to one set method, while 0x8401 and 0x8402 are handled inline; any
        // id not listed reaches default and is ignored.
        switch (contentExd.getMsgId()) {
            case 0x8101: //教练登录应答
                setCoachLogin(contentExd);
                break;
            case 0x8102: //教练登出应答
                setCoachLogout(contentExd);
                break;
            case 0x8201: //学员登录应答
                setStuLogin(contentExd);
                break;
            case 0x8202: //学员登出应答
                setStuLogout(contentExd);
                break;
            case 0x8205: //命令上报学时记录
                setCMDReportRecord(contentExd);
                break;
            case 0x8301: //立即拍照
                setImmediateTakePic(contentExd);
                break;
            case 0x8302: //查询照片
                setQueryPic(contentExd);
                break;
            case 0x8303: //上报照片查询结果应答
                setUploadPicQuery(contentExd);
                break;
            case 0x8304: //上传指定照片
                setUploadPic(contentExd);
                break;
            case 0x8305: //照片上传初始化应答
                setPicUploadInit(contentExd);
                break;
            case 0x8401: //鉴权信息响应
                // writeBytes copies the content into a new growable heap buffer whose reader index
                // is 0, so the reply parser starts at the first content byte.
                ByteBuf byteBufAuth = Unpooled.buffer().writeBytes(contentExd.getContent());
                AuthenticationInformationReply infoReply = new AuthenticationInformationReply(byteBufAuth);
                // After subscribers receive the parsed reply, a 0x0401 authentication information
                // request with fixed arguments is sent straight away, so each 0x8401 received
                // leads to one more 0x0401 sent.
                EventBus.getDefault().post(infoReply);

                AuthenticationInformation information = new AuthenticationInformation(1, 1, "400000199901013333");
                DataPacket dataPacket = Tools._getDataPacket(information.getMsgBody(), 0x0401);
                SimpleClient.sharedInstance().send(dataPacket);
                break;
            case 0x8402: //统一编号信息响应
                ByteBuf byteBufUniform = Unpooled.buffer().writeBytes(contentExd.getContent());
                UniformNumberInformationReply numberInformationReply = new UniformNumberInformationReply(byteBufUniform);
                EventBus.getDefault().post(numberInformationReply);

                // Same pattern as 0x8401: the parsed reply is posted first, then a 0x0402 uniform
                // number request with fixed arguments is sent.
                RequestUniformNumber number = new RequestUniformNumber(2, "400000199901013333");
                DataPacket dataPacketUniform = Tools._getDataPacket(number.getMsgBody(), 0x0402);
                SimpleClient.sharedInstance().send(dataPacketUniform);

                break;
            case 0x8501: //设置计时终端应用参数
                setTerminalParam(contentExd);
                break;
            case 0x8502: //设置禁训状态
                setForbiddenState(contentExd);
                break;
            case 0x8503: //查询计时终端应用参数
                // No body is read for 0x8503; the reply is built only from locally stored
                // parameters.
                setQueryAppParam();
                break;
            default:
                break;
        }
    }

    /**
     * 设置教员签到
     */
    private static void setCoachLogin(DataUpStream.ExtendMsgContent contentExd) {
        // copiedBuffer gives the same independent copy as the buffer().writeBytes form used by the
        // other handlers.
        ByteBuf byteBuf8101 = Unpooled.copiedBuffer(contentExd.getContent());
        CoachLoginResponse response = new CoachLoginResponse(byteBuf8101);
        // Wrapping the response in a TeacherAuthEvent of type T_RESP lets subscribers of that
        // event class tell this reply apart from other teacher events; the other login and logout
        // handlers follow the same pattern with their own event classes and types.
        EventBus.getDefault().post(new TeacherAuthEvent(TeacherAuthEvent.T_RESP, response));
    }

    /**
     * 设置教员签退
     */
    private static void setCoachLogout(DataUpStream.ExtendMsgContent contentExd) {
        ByteBuf buf8102 = Unpooled.buffer().writeBytes(contentExd.getContent());
        CoachLogoutResponse logoutResponse = new CoachLogoutResponse(buf8102);
        EventBus.getDefault().post(new TeacherListEvent(TeacherListEvent.T_LOGOUT_RESP, logoutResponse));
    }

    /**
     * 设置学员登录
     */
    private static void setStuLogin(DataUpStream.ExtendMsgContent contentExd) {
        ByteBuf byteBuf8201 = Unpooled.buffer().writeBytes(contentExd.getContent());
        StudentLoginResponse stuLogin = new StudentLoginResponse(byteBuf8201);
        EventBus.getDefault().post(new StudentAuthEvent(StudentAuthEvent.T_RESP, stuLogin));
    }

    /**
     * 设置学员登出
     */
    private static void setStuLogout(DataUpStream.ExtendMsgContent contentLogout) {
        ByteBuf byteBuf8202 = Unpooled.buffer().writeBytes(contentLogout.getContent());
        StudentLogoutResponse logoutResponse = new StudentLogoutResponse(byteBuf8202);
        // The logout reply is posted as a StudentTimeEvent of type T_EXIT rather than a
        // StudentAuthEvent, so it reaches time-event subscribers, not the login ones.
        EventBus.getDefault().post(new StudentTimeEvent(StudentTimeEvent.T_EXIT, logoutResponse));
    }

    /**
     * 命令上报学时记录
     */
    private static void setCMDReportRecord(DataUpStream.ExtendMsgContent contentCMD) {
        ByteBuf buf = Unpooled.buffer().writeBytes(contentCMD.getContent());
        // All parsing and any follow-up are left to CommandPeriodRecords.handle; nothing is sent
        // from here.
        CommandPeriodRecords.handle(buf);
    }

    /**
     * 禁训:处理禁训状态消息，回复禁训状态及提示内容，并播放提示音
     */
    private static void setForbiddenState(DataUpStream.ExtendMsgContent contentExd) {
        ByteBuf buf = Unpooled.buffer().writeBytes(contentExd.getContent());
        // ForbiddenStatusMessage.handler parses the request and returns the int that becomes the
        // first field of the 0x0502 reply.
        int exdState = ForbiddenStatusMessage.handler(buf);
        String fid = DefaultParam.getForbiddenTrainMsg();
        // The length field is the GBK byte count of the stored message, not its character count: a
        // message of two Chinese characters has length() 2 but takes 4 bytes in GBK, so 4 is sent.
        DataPacket dataForbidden = Tools._getDataPacket(new ForbiddenStateResponse(exdState, DefaultParam.getForbiddenTrainState()
                , fid.getBytes(Charset.forName("GBK")).length, fid).getMsgBody(), 0x0502);
        SimpleClient.sharedInstance().send(dataForbidden);
        // The hint sound plays after the reply is sent, whatever value the parser returned.
        Tools.playHintVoice(App.getContext(), R.raw.peixun);
    }

    /**
     * 回复查询的终端应用参数
     */
    private static void setQueryAppParam() {
        // The leading 0 is a fixed first argument. The ten values after it are read from
        // DefaultParam by key and passed by position, so their order here decides which reply
        // field each one fills.
        DataPacket packetParam = Tools._getDataPacket(new QueryTerminalParam(
                0,
                DefaultParam.getApplyParam("phototime"),
                DefaultParam.getApplyParam("photoup"),
                DefaultParam.getApplyParam("isread"),
                DefaultParam.getApplyParam("flameout_delayed"),
                DefaultParam.getApplyParam("gnss_delayed_up"),
                DefaultParam.getApplyParam("teacher_logout_delayed"),
                DefaultParam.getApplyParam("verify_identity_time"),
                DefaultParam.getApplyParam("coach_cross_tearching"),
                DefaultParam.getApplyParam("student_cross_studying"),
                DefaultParam.getApplyParam("response_platform")
        ).getMsgBody(), 0x0503);
        SimpleClient.sharedInstance().send(packetParam);
    }

    /**
     * 立即执行照相
     */
    private static void setImmediateTakePic(DataUpStream.ExtendMsgContent photoMsg) {
        ByteBuf mediaMessageMakeBuf = Unpooled.buffer().writeBytes(photoMsg.getContent());
        // Only the upload mode of the parsed request is forwarded, to RespHelper.Photo.mode; the
        // rest of the message is not used here.
        PicturesImmediately picturesImmediately = new PicturesImmediately(mediaMessageMakeBuf);
        //设置拍照方式
        RespHelper.Photo.mode(picturesImmediately.getUploadModel());
    }

    /**
     * 多媒体查询：查询存储的照片
     */
    private static void setQueryPic(DataUpStream.ExtendMsgContent photoQuery) {
        ByteBuf queryBuf = Unpooled.buffer().writeBytes(photoQuery.getContent());
        QueryPhotosMessage queryPhotosMessage = new QueryPhotosMessage(queryBuf);
        // The parsed query is handed whole to RespHelper.Photo.query; nothing is sent from this
        // method.
        RespHelper.Photo.query(queryPhotosMessage);
    }

    /**
     * 多媒体上传查询
     */
    private static void setUploadPicQuery(DataUpStream.ExtendMsgContent photoUpReport) {
        ByteBuf updBuf = Unpooled.buffer().writeBytes(photoUpReport.getContent());
        ReportPhotoQueryResponse upQuery = new ReportPhotoQueryResponse(updBuf);
        RespHelper.Photo.queryResult(upQuery);
    }


    /**
     * 多媒体上传
     */
    private static void setUploadPic(DataUpStream.ExtendMsgContent photoUp) {
        ByteBuf upBuf = Unpooled.buffer().writeBytes(photoUp.getContent());
        UploadPicturesMake picturesMake = new UploadPicturesMake(upBuf);
        RespHelper.Photo.spePic(picturesMake);
    }

    /**
     * 多媒体初始化
     */
    private static void setPicUploadInit(DataUpStream.ExtendMsgContent initUp) {
        ByteBuf initBuf = Unpooled.buffer().writeBytes(initUp.getContent());
        PhotoUploadInitializeTheResponse initializeTheResponse = new PhotoUploadInitializeTheResponse(initBuf);
        // Only the execution result of the initialization reply is forwarded, to
        // RespHelper.Photo.initResult.
        int execution = initializeTheResponse.getExecutionResult();
        RespHelper.Photo.initResult(execution);
    }


    /**
     * 设置计时器终端参数
     */
    private static void setTerminalParam(DataUpStream.ExtendMsgContent termParamBuf) {
        Log.i(TAG, "splitFlowResp: ");
        // TimingTerminalAppParam.handler parses the parameter body, and its int return value is
        // the only content of the 0x0501 reply sent next.
        int paramExd = TimingTerminalAppParam.handler(Unpooled.buffer().writeBytes(termParamBuf.getContent()));
        DataPacket dataParam = Tools._getDataPacket(new TimingTerminalAppParamResp(paramExd)
                .getMsgBody(), 0x0501);
        SimpleClient.sharedInstance().send(dataParam);
    }


}
