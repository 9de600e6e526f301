/*
 * Drives an OBD adapter over a serial port by turning each request into a one-shot RxJava
 * Observable. Each request flushes the port, writes one command, polls for a reply frame and then
 * emits a result or an error. The message creator supplies the command bytes, and for the value
 * queries the message parser decodes the reply. openOBDSerial must succeed before any command can
 * be written, and closeOBDSerial sends a stop command and blocks until that exchange ends before
 * releasing the port. Each attempt is bounded by a timeout that disposes the emitter, which ends
 * its polling loop, and a failed attempt is then retried.
 */
package com.dalrario.obd;

import android.os.SystemClock;

import com.talnetra.device.utils.Log;
import com.talnetra.device.utils.OBDTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RxOBDService {

    private static final String TAG = "RxOBDService";

    /**
     * Builds the outgoing command frames; one instance serves every query and the stop sequence.
     */
    private OBDMsgCreater       mOBDMsgCreater  = new OBDMsgCreater();
    /**
     * Decodes reply frames into a map keyed by OBDMsgType constants; each value query passes a
     * fresh map and reads back one key.
     */
    private OBDMsgParser        mOBDMsgParser   = new OBDMsgParser();

    /**
     * Returns the same parser instance the queries use internally.
     */
    public OBDMsgParser getmOBDMsgParser() { return mOBDMsgParser; }

    /**
     * Null until openOBDSerial succeeds and again after closeOBDSerial. Queries fetch its streams
     * inside a block synchronized on this instance, the same monitor closeOBDSerial holds, so
     * close cannot null it between the null check and the stream lookup.
     */
    private SerialPort          mSerialPort;
    /**
     * One-count latch made by openOBDSerial; the stop sequence counts it down on success or on
     * final failure, so closeOBDSerial can wait for the outcome before closing the port.
     */
    private CountDownLatch      mCountDownLatch;

    // 应答超时或解析不了时重发请求，最多发 3 次，之后把错误交给订阅者
    private final BiPredicate<Integer, Throwable> retryThreeTimes = new BiPredicate<Integer, Throwable>() {
        @Override
        public boolean test(Integer count, Throwable throwable) throws Exception {
            // RxJava 2 passes a count starting at 1 for the first failure: failures 1 and 2
            // resubscribe, and failure 3 returns false and is delivered, giving three attempts in
            // all. Any Throwable qualifies, parse errors as well as timeouts.
            return count < 3;
        }
    };

    /**
     * Returns true once both port and latch exist; repeated calls keep the open port and any latch
     * not yet consumed instead of creating new ones.
     */
    public boolean openOBDSerial(){

        if (mSerialPort == null){
            try {
                mSerialPort = new SerialPort(new File("/dev/ttyS6"), 115200, 0);
            } catch (SecurityException e) {
                Log.i(TAG, "openOBDSerial fail e: " + e.getMessage());
                // Left null so a later call tries the open again and queries treat the port as
                // absent.
                mSerialPort = null;

                return false;

            } catch (IOException e) {
                Log.i(TAG, "openOBDSerial fail e: " + e.getMessage());
                mSerialPort = null;
                return false;
            }
        }

        // Only created when missing; closeOBDSerial sets it back to null after waiting, so each
        // open/close cycle gets a fresh count of one.
        if (mCountDownLatch == null){
            mCountDownLatch = new CountDownLatch(1);
        }
        return true;
    }

    /**
     * Hand-off flag between successive stop attempts: true means no attempt is inside its read
     * loop. A retry waits on it so two attempts never poll the input stream at the same time.
     */
    private volatile boolean    isQuitTaskQuit = false;
    /**
     * Synchronized on the instance, so no query can flush or fetch streams while the stop exchange
     * and port close run. Returns at once when the port was never opened or is already closed.
     */
    public synchronized void closeOBDSerial(){
        if (mSerialPort == null){
            return;
        }

        // Set before the first attempt so that attempt skips the wait below; each attempt clears
        // it while reading and sets it again on leaving its loop.
        isQuitTaskQuit = true;

        Log.i(TAG, "closeOBDSerial ~~~~~~~~ ");

        // No scheduler is given, so the first attempt runs on this thread. After a timeout, the
        // retry resubscribes from the timeout's scheduler thread. That is why the latch, not the
        // return of subscribe, marks the end of the exchange.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                InputStream     inputStream     = null;
                byte[]          stopData        = null;

                // Skipped when the attempt is already disposed, leaving the streams null.
                if (!emitter.isDisposed()){
                    //设备清空队列
                    mSerialPort.flush();

                    inputStream     = mSerialPort.getInputStream();
                    OutputStream outputStream = mSerialPort.getOutputStream();

                    // 等待旧线程退出
                    while(!isQuitTaskQuit){
                        Log.i(TAG, "wait last quit task out");
                        SystemClock.sleep(10);
                    }

                    if (outputStream != null){
                        // Written only after the previous reader has left, so the reply is read by
                        // this attempt's loop.
                        outputStream.write(mOBDMsgCreater.getOBDStopCmd());
                    }
                }

                Log.i(TAG, "start read quitTask code  " + Thread.currentThread().getId());
                // Marks this attempt as reading; a retry started after a timeout spins above until
                // this is set back to true.
                isQuitTaskQuit = false;

                // Ends on a reply frame or when the 500 ms timeout disposes the emitter; in the
                // latter case stopData stays null and nothing is emitted.
                while(!emitter.isDisposed()){
                    stopData    = OBDTools.getSerialData(inputStream);
                    if(stopData != null){
                        break;
                    }
                }

                Log.i(TAG, "end read quitTask code" + Thread.currentThread().getId());
                isQuitTaskQuit = true;
 
                if(stopData != null){
                    Log.i(TAG, "data: " +  String.format("%02x", stopData[0]));
                    // Java bytes are signed, so the mask maps the byte to 0..255 before comparing.
                    // A first byte of 0xff gives 255 and counts as acknowledgement, while 0x00
                    // gives 0 and fails.
                    if ((stopData[0] & 0xff) == 0xff){
                        Log.i(TAG, "onNext data 0 : " +  String.format("%02x", stopData[0]));
                        if (!emitter.isDisposed()){
                            Log.i(TAG, "onNext data 1: " +  String.format("%02x", stopData[0]));
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }else{
                        if (!emitter.isDisposed()){
                            // This error passes through retryThreeTimes, so a wrong
                            // acknowledgement is retried like a timeout.
                            emitter.onError(new IllegalArgumentException("obd stop err"));
                        }
                    }
                }

            }
        })
        .timeout(500, TimeUnit.MILLISECONDS)
        .retry(retryThreeTimes)
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Success and final failure both release the latch, so closeOBDSerial goes on to
                // close the port either way.
                if (mCountDownLatch != null && mCountDownLatch.getCount() > 0){
                    mCountDownLatch.countDown();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mCountDownLatch != null && mCountDownLatch.getCount() > 0){
                    mCountDownLatch.countDown();
                }

            }
        });

        // Blocks until the stop exchange finishes; in the worst case that is three 500 ms
        // attempts, about 1.5 s.
        if (mCountDownLatch != null){
            try {
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                // Cleared even when interrupted, so the next openOBDSerial creates a fresh
                // one-count latch.
                mCountDownLatch = null;
            }
        }

        // Closed only after the stop exchange, then nulled so queries see the port as absent and
        // openOBDSerial can reopen it.
        if (mSerialPort != null){
            mSerialPort.close_serial();
            mSerialPort = null;
        }

        Log.i(TAG, "quit complete");
    }

    /**
     * Returns null while the port is not open.
     */
    public SerialPort getmSerialPort() {
        return mSerialPort;
    }

    /**
     * Writes the car-type sign command for carCode and emits true for any reply whose first two
     * bytes are not both zero.
     */
    public Observable<Boolean> signCarCode(final short carCode){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                InputStream inputStream     = null;
                OutputStream outputStream   = null;
                byte[] obdData = null ;

                if (!emitter.isDisposed()){
                    // Only the flush and stream lookup are under the lock here; the command write
                    // below happens outside it.
                    synchronized (RxOBDService.this){
                        if (mSerialPort != null){
                            //设备清空队列
                            mSerialPort.flush();
                            inputStream     = mSerialPort.getInputStream();
                            outputStream    = mSerialPort.getOutputStream();
                        }
                    }

                    byte[] cmd = mOBDMsgCreater.getCarSignTypeCmd(carCode);

                    if (outputStream != null){
                        Log.i(TAG, "signCarCode write cmd");
                        outputStream.write(cmd, 0, cmd.length);
                    }
                }

                Log.i(TAG, "signCarCode curThreadId: " + Thread.currentThread().getId());
                while(!emitter.isDisposed()){
                    obdData = OBDTools.getSerialData(inputStream);
                    if(obdData != null){
                        break;
                    }
                }
                Log.i(TAG, "signCarCode quit ~~~~~~~~~~~~" + Thread.currentThread().getId());
                if(obdData != null){

                    // A reply starting 00 00 means rejection: 00 00 fails, while 01 00 or 00 01
                    // succeeds.
                    if (obdData[0] == obdData[1] && obdData[0] == 0){
                        if (!emitter.isDisposed()){
                            // Prints carCode as high byte then low byte: 0x1234 gives "carcode 12
                            // 34 sign fail".
                            emitter.onError(new IllegalArgumentException(String.format("carcode %02x %02x sign fail", (carCode >> 8) & 0xff, carCode & 0xff)));

                        }
                    }else{
                        if (!emitter.isDisposed()){
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }
                }

            }
        })
        .timeout(1,TimeUnit.SECONDS)
        .retry(new BiPredicate<Integer, Throwable>() {
            @Override
            public boolean test(Integer count, Throwable throwable) throws Exception {
                // TODO 确认重试条件
                if (count < 3){
                    // Unlike the shared predicate, only timeouts are retried here, for up to three
                    // attempts; a rejection reaches the subscriber after the first reply.
                    return throwable instanceof TimeoutException;
                }else{
                    return false;
                }
            }
        })
        .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Placed after retry, so it logs only the error that finally reaches the
                // subscriber; the error still propagates.
                Log.i(TAG, "accept" + throwable.getMessage());
            }
        });

    }


    /**
     * Emits the speed the parser stores under OBD_INFO_SPEED; each attempt waits up to 1 s, with
     * at most three attempts.
     */
    public Observable<Integer> getCarSpeed(){
        return  Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                InputStream inputStream = null;
                byte[]      obdData     = null ;

                // Flush, stream lookup and command write all sit under the instance lock, so they
                // cannot interleave with closeOBDSerial or with another query's locked section.
                if (!emitter.isDisposed()){
                    synchronized (RxOBDService.this){
                        OutputStream outputStream = null;
                        if (mSerialPort != null){
                            //设备清空队列
                            mSerialPort.flush();
                            inputStream     = mSerialPort.getInputStream();
                            outputStream    = mSerialPort.getOutputStream();
                        }


                        if (outputStream != null){
                            Log.i(TAG, "send car speed cmd");
                            byte[] speedCmd = mOBDMsgCreater.getCarSpeed();
                            outputStream.write(speedCmd, 0, speedCmd.length);
                        }
                    }


                }

                Log.i(TAG, "start read car speed " + Thread.currentThread().getId());
                // Disposal is checked only between getSerialData calls, so a timeout ends the loop
                // once the current call returns.
                while(!emitter.isDisposed()){
                    obdData = OBDTools.getSerialData(inputStream);
                    if(obdData != null){
                        break;
                    }
                }

                if(obdData != null){
                    Map<String, Object>  map = new HashMap<>(1);
                    // The parser fills the map and reports success; on false, the RuntimeException
                    // below is retried by retryThreeTimes just like a timeout.
                    if(mOBDMsgParser.parseSpeedMsg(map, obdData)){
                        // Guarded so a result arriving after disposal is dropped; in RxJava 2, an
                        // onError on a disposed emitter would go to the global error handler
                        // instead.
                        if (!emitter.isDisposed()){
                            emitter.onNext((Integer) map.get(OBDMsgType.OBD_INFO_SPEED));
                            emitter.onComplete();
                        }
                    }else{
                        if (!emitter.isDisposed()){
                            emitter.onError(new RuntimeException("speed parse error"));
                        }
                    }
                }

            }
        })
        .timeout(1,TimeUnit.SECONDS)
        .retry(retryThreeTimes);
    }

    /**
     * Same request cycle as getCarSpeed, using the mileage command and reading OBD_INFO_Mileage
     * from the parsed map.
     */
    public Observable<Integer> getCarMileage(){
        return  Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                InputStream inputStream = null;
                byte[]      obdData     = null ;

                if (!emitter.isDisposed()){
                    synchronized (RxOBDService.this){
                        OutputStream outputStream = null;
                        if (mSerialPort != null){
                            //设备清空队列
                            mSerialPort.flush();
                            inputStream     = mSerialPort.getInputStream();
                            outputStream    = mSerialPort.getOutputStream();
                        }

                        if (outputStream != null){
                            Log.i(TAG, "send mileage cmd");
                            byte[] mileageCmd = mOBDMsgCreater.getCarMileageCmd();
                            outputStream.write(mileageCmd, 0, mileageCmd.length);
                        }
                    }


                }

                Log.i(TAG, "start get mileage: " + Thread.currentThread().getId());
                while(!emitter.isDisposed()){
                    obdData = OBDTools.getSerialData(inputStream);
                    if(obdData != null){
                        break;
                    }
                }

                if(obdData != null){
                    Map<String, Object>  map = new HashMap<>(1);
                    if(mOBDMsgParser.parseMileageMsg(map, obdData)){
                        if (!emitter.isDisposed()){
                            emitter.onNext((Integer) map.get(OBDMsgType.OBD_INFO_Mileage));
                            emitter.onComplete();
                        }
                    }else{
                        if (!emitter.isDisposed()){
                            emitter.onError(new RuntimeException("mileage parse error"));
                        }
                    }
                }

            }
        })
        .timeout(1,TimeUnit.SECONDS)
        .retry(retryThreeTimes);
    }

    /**
     * Same request cycle for engine rotation, returning the value stored under
     * OBD_INFO_EngineRotate.
     */
    public Observable<Integer>  getCarRotate(){
        return  Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                InputStream inputStream     = null;
                byte[]      obdData         = null ;

                if (!emitter.isDisposed()){
                    synchronized (RxOBDService.this){
                        OutputStream outputStream = null;
                        if (mSerialPort != null){
                            //设备清空队列
                            mSerialPort.flush();
                            inputStream     = mSerialPort.getInputStream();
                            outputStream    = mSerialPort.getOutputStream();
                        }


                        if (outputStream != null){
                            Log.i(TAG, "send roate cmd");
                            byte[] rCmd = mOBDMsgCreater.getCarEngineRotateCmd();
                            outputStream.write(rCmd, 0, rCmd.length);
                        }
                    }


                }

                Log.i(TAG, "start read car rotate ~~ "  + Thread.currentThread().getId());
                while(!emitter.isDisposed()){
                    obdData = OBDTools.getSerialData(inputStream);
                    if(obdData != null){
                        break;
                    }
                }

                if(obdData != null){
                    Map<String, Object>  map = new HashMap<>(1);
                    if(mOBDMsgParser.parseEngineRotate(map, obdData)){
                        if (!emitter.isDisposed()){
                            emitter.onNext((Integer) map.get(OBDMsgType.OBD_INFO_EngineRotate));
                            emitter.onComplete();
                        }
                    }else{
                        if (!emitter.isDisposed()){
                            emitter.onError(new RuntimeException("car rotate parse error"));
                        }
                    }
                }

            }
        })
        .timeout(1,TimeUnit.SECONDS)
        .retry(retryThreeTimes);
    }

    /**
     * Sends the guard-info command and reduces its ACC flag to an Integer: 1 when the parser
     * stores true, 0 when it stores false.
     */
    public Observable<Integer> getCarAcc(){
        return  Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                InputStream inputStream     = null;
                byte[]      obdData         = null ;

                if (!emitter.isDisposed()){
                    synchronized (RxOBDService.this){
                        OutputStream outputStream = null;
                        if (mSerialPort != null){
                            //设备清空队列
                            mSerialPort.flush();
                            inputStream     = mSerialPort.getInputStream();
                            outputStream    = mSerialPort.getOutputStream();
                        }

                        if (outputStream != null){
                            Log.i(TAG, "send guardInfo cmd");
                            byte[] cmd = mOBDMsgCreater.getCarGuardInfoCmd();
                            outputStream.write(cmd, 0, cmd.length);
                        }
                    }


                }

                Log.i(TAG, "start read car acc ~~ " + Thread.currentThread().getId());
                while(!emitter.isDisposed()){
                    obdData = OBDTools.getSerialData(inputStream);
                    if(obdData != null){
                        break;
                    }
                }

                if(obdData != null){
                    Map<String, Object>  map = new HashMap<>(1);
                    if(mOBDMsgParser.parseGuardInfo(map, obdData)){
                        if (!emitter.isDisposed()){
                            emitter.onNext((Boolean) map.get(OBDMsgType.OBD_INFO_ACC)? 1 : 0);
                            emitter.onComplete();
                        }
                    }else{
                        if (!emitter.isDisposed()){
                            emitter.onError(new RuntimeException("car acc parse error"));
                        }
                    }
                }

            }
        })
        .timeout(1,TimeUnit.SECONDS)
        .retry(retryThreeTimes);
    }
}
