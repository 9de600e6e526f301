/*
 * Reports whether the native RFID reader can be opened, as a single Boolean. The probe runs on the
 * io scheduler and the result is delivered on the Android main thread. The class also defines card
 * state and card type constants.
 */
package com.talnetra.device.utils.check;

import com.dalrario.rfid_demo.Native;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RfidUtil {

    private static final String TAG = "RfidUtil";
    /**
     * Combined states set 0x0001 plus one bit per named part: 0x0002 for info, 0x0004 for finger
     * and 0x0008 for purse, so 0x000F names all three.
     */
    public static final int STATE_IC_NOINIT = 0x0000;
    public static final int STATE_IC_INIT = 0x0001;
    public static final int STATE_IC_ONLY_HAS_INFO = 0x0003;
    public static final int STATE_IC_ONLY_HAS_FINGER = 0x0005;
    public static final int STATE_IC_HAS_INFO_FINGER = 0x0007;
    public static final int STATE_IC_ONLY_HAS_PURSE = 0x0009;
    public static final int STATE_IC_HAS_INFO_PURSE = 0x000B;
    public static final int STATE_IC_HAS_INFO_FINGER_PURSE = 0x000F;
    public static final int TYPE_B = 1;
    public static final int TYPE_A = 2;


    public static Flowable<Boolean> checkRfidDevice() {

        return Flowable.create(rfidSubscribe, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the native reader and emits the result. The reader is closed only when opening
     * succeeded, and only after the result has been sent. A cancelled emitter gets nothing, and an
     * exception yields false.
     */
    private static FlowableOnSubscribe<Boolean> rfidSubscribe = new FlowableOnSubscribe<Boolean>() {
        @Override
        public void subscribe(FlowableEmitter<Boolean> e) {
            if (e.isCancelled()) return;
            try {
                boolean open_fm1702 = Native.open_fm1702();
                if (open_fm1702) {
                    sendState(e, open_fm1702);
                    Native.close_fm1702();
                } else sendState(e, open_fm1702);
            } catch (Exception e2) {
                e2.printStackTrace();
                sendState(e, false);
            }
        }

        private void sendState(FlowableEmitter<Boolean> e, boolean state) {
            e.onNext(state);
            e.onComplete();
        }
    };
}
