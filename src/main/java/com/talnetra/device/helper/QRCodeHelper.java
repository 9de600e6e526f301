/*
 * Drives a QR-code login on the main thread. Constructing it immediately requests a random code
 * and shows that code as a QR bitmap in a dialog. It then polls the platform every two seconds
 * with the code until a scan result with result code 1001 arrives or the dialog is dismissed. On
 * success it stores the returned coach or student model, closes the dialog and sends the matching
 * login packet through SwipeOpHelper. The polling flag and the dialog's dismiss listener tie the
 * poll loop to the dialog's lifetime.
 */
package com.talnetra.device.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.model.StudentModel;
import com.talnetra.device.model.TeacherModel;
import com.talnetra.device.model.RandomQRModel;
import com.talnetra.device.utils.Nets;
import com.talnetra.device.utils.Tools;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 扫码登录：平台生成随机码 (m=creat_code) -> 显示二维码 -> 轮询扫码结果 (m=log_code_device)
 * -> 发送教练登录 (0x0101) 或学员登录 (0x0201)；取消对话框即停止轮询
 */
public class QRCodeHelper {
    private static final String TAG = "QRCodeHelper";
    private static final long POLL_INTERVAL_MS = 2000;
    private static final int QR_SIZE = 300;

    private final Context act;
    private final int type;
    private String coachSn;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private String randStr;
    /**
     * Set true only after the dialog is shown; the dismiss listener clears it, so both a cancel
     * and a successful login stop polling.
     */
    private volatile boolean polling;
    private TeacherModel teacherModel;
    private StudentModel studentModel;

    /**
     * @param type 0 教练
     */
    public QRCodeHelper(Context act, int type) {
        this.act = act;
        this.type = type;
        // The network request starts inside the constructor; the dialog exists only once the
        // response arrives, so getDialog returns null before then.
        requestCode();
    }

    /**
     * @param type    1 学员
     * @param subject 教练的培训部分
     */
    public QRCodeHelper(Context act, int type, String subject, String coachSn) {
        this.act = act;
        this.type = type;
        this.coachSn = coachSn;
        // type is stored as given; the scan poll takes the student path for any type other than 0.
        requestCode();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public TeacherModel getTeacherModel() {
        return teacherModel;
    }

    public StudentModel getStudentModel() {
        return studentModel;
    }

    private void requestCode() {
        Nets.post(ParamHelper.getQRPara(Tools.getIMEI(), "" + type), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed code request is only logged: no dialog is shown and polling never
                // starts.
                Log.e(TAG, "creat_code: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                RandomQRModel model = Nets.toModel(response, RandomQRModel.class);
                if (Nets.isDisable(model)) {
                    return;
                }
                randStr = model.getRand_str();
                showCode(randStr);
                polling = true;
                // The first poll runs 2 s after the dialog appears, on the main-looper handler.
                handler.postDelayed(poll, POLL_INTERVAL_MS);
            }
        });
    }

    private void showCode(String code) {
        ImageView iv = new ImageView(act);
        iv.setImageBitmap(encode(code));
        dialog = new AlertDialog.Builder(act)
                .setTitle(type == 0 ? "教练扫码登录" : "学员扫码登录")
                .setView(iv)
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                polling = false;
                // Removing pending callbacks as well as clearing the flag stops a queued poll; a
                // request already in flight is stopped by the flag check in its response.
                handler.removeCallbacks(poll);
            }
        });
        dialog.show();
    }

    private static Bitmap encode(String content) {
        // A 300 by 300 bitmap in which each set module becomes black and every other pixel white;
        // if encoding throws, the bitmap comes back with no pixels set, so the dialog shows an
        // empty image.
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "encode: " + e.getMessage());
        }
        return bitmap;
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            MainActivity main = Tools.main(act);
            // booked is 1 when the main activity holds a class list bean, and 0 otherwise,
            // including when no MainActivity is found.
            int booked = main != null && main.getClassListBean() != null ? 1 : 0;
            Nets.post(type == 0 ? ParamHelper.getCoachScanPara(randStr)
                    : ParamHelper.getStuScanPara(randStr, coachSn, booked), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    next();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Checked again because the dialog may have been dismissed while this request
                    // was in flight.
                    if (!polling) {
                        return;
                    }
                    if (type == 0) {
                        TeacherModel model = Nets.toModel(response, TeacherModel.class);
                        // Anything other than a parsed model with result 1001 counts as not yet
                        // scanned and schedules another poll.
                        if (model == null || !"1001".equals(model.getRes())) {
                            next();
                            return;
                        }
                        teacherModel = model;
                        // Dismissing fires the dismiss listener, which clears polling before the
                        // login packet is sent.
                        dialog.dismiss();
                        SwipeOpHelper.sendCoachLogin((Activity) act, model);
                    } else {
                        StudentModel model = Nets.toModel(response, StudentModel.class);
                        if (model == null || !"1001".equals(model.getRes())) {
                            next();
                            return;
                        }
                        studentModel = model;
                        dialog.dismiss();
                        SwipeOpHelper.sendStudentLogin((Activity) act, model, coachSn);
                    }
                }
            });
        }

        // Polls are chained, not run at a fixed rate: each request that fails or returns no result
        // schedules one more run 2 s after its answer, so at most one request is outstanding.
        private void next() {
            if (polling) {
                handler.postDelayed(poll, POLL_INTERVAL_MS);
            }
        }
    };
}
