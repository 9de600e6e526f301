/*
 * Drives an OBD device over a serial port: the public command methods write frames built by
 * OBDMsgCreater, and a daemon thread reads the replies. The reader resynchronises on the two-byte
 * frame header, copies each payload and posts it, tagged with its command code, to OBDHandler on a
 * dedicated HandlerThread. OBDHandler is built with mMainHandler, whose switch unpacks values from
 * a message Bundle and calls OnOBDListener on the main looper. startWork opens the port, and
 * stopWork or quitSerive ends the reader; two CountDownLatches make start and stop wait for that
 * thread.
 */
package com.dalrario.obd;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class OBDService {

    private static final String TAG = "OBDService";

    private OnOBDListener mListener;
    private OBDHandler mOBDHandler;
    private HandlerThread mOBDHandlerThread;
    private OBDDaemonThread mOBDDaemonThread;
    private SerialPort mSerialPort;
    private OBDMsgCreater mOBDMsgCreater;
    /**
     * The reader counts this down after fetching the input stream, which releases startWork.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * stopWork creates this latch, and the reader counts it down once its loop ends.
     */
    private CountDownLatch mQuitDownLatch;
    /**
     * The reader polls this loop flag; startWork sets it false and stopWork sets it true.
     */
    private boolean isQuit = false;
    /**
     * Runs on the main looper, so every listener call happens on the main thread; a value missing
     * from the Bundle reads as 0 or false.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case OBDMsgType.MSG_Car_DATAStream:{
                    int speed = msg.getData().getInt(OBDMsgType.OBD_INFO_SPEED);
                    int mileage = msg.getData().getInt(OBDMsgType.OBD_INFO_Mileage);
                    int rotate = msg.getData().getInt(OBDMsgType.OBD_INFO_EngineRotate);
                    int temp = msg.getData().getInt(OBDMsgType.OBD_INFO_WaterTemp);

                    // With no listener, all four values of the data stream are dropped.
                    if (mListener == null){
                        return;
                    }
                    mListener.onSpeedGot(speed);
                    mListener.onMileageGot(mileage);
                    mListener.onEngineRotateGot(rotate);
                    mListener.onTempture(temp);
                }
                break;
                case OBDMsgType.MSG_Car_RotateSpeed:
                    if (mListener != null) {
                        mListener.onEngineRotateGot(msg.getData().getInt(OBDMsgType.OBD_INFO_EngineRotate));
                    }
                    break;
                case OBDMsgType.MSG_Car_Mileage:
                    // A mileage of zero or less is not reported.
                    if (mListener != null && msg.getData().getInt(OBDMsgType.OBD_INFO_Mileage) > 0) {
                        mListener.onMileageGot(msg.getData().getInt(OBDMsgType.OBD_INFO_Mileage));
                    }
                    break;
                case OBDMsgType.MSG_Car_SetCarBrand:
                    if (mListener != null){
                        mListener.onSetBrand(msg.getData().getBoolean(OBDMsgType.OBD_INFO_SETBRAND));
                    }
                    break;
                case OBDMsgType.MSG_Car_GetSpeed:
                    if (mListener != null) {
                        mListener.onSpeedGot(msg.getData().getInt(OBDMsgType.OBD_INFO_SPEED));
                    }
                    break;
                // This code is accepted but triggers no callback.
                case OBDMsgType.MSG_Car_ReadOBDInfo:
                    break;
                // A single guard-info reply fans out into three callbacks: ACC, the four doors and
                // the two belts.
                case OBDMsgType.MSG_Car_GetGuardInfo:{
                    if(mListener != null){
                        mListener.onAccGot(msg.getData().getBoolean(OBDMsgType.OBD_INFO_ACC));
                        mListener.onDoorListener(msg.getData().getBoolean(
                                OBDMsgType.OBD_INFO_FrontLeftDoor),
                                msg.getData().getBoolean(OBDMsgType.OBD_INFO_FrontRightDoor),
                                msg.getData().getBoolean(OBDMsgType.OBD_INFO_BackLeftDoor),
                                msg.getData().getBoolean(OBDMsgType.OBD_INFO_BackRightDoor));
                        mListener.onBeltInfo(msg.getData().getBoolean(OBDMsgType.OBD_INFO_MainBelt),
                                msg.getData().getBoolean(OBDMsgType.OBD_INFO_DeputyBelt));
                    }
                }
            }
        }
    };


    /**
     * The HandlerThread is started before OBDHandler is built, because getLooper returns a looper
     * only for a started thread and waits until it exists.
     */
    public OBDService(OnOBDListener listener) {
        mListener = listener;
        mOBDMsgCreater = new OBDMsgCreater();
        mOBDHandlerThread = new HandlerThread("OBD-HandlerThread");
        mOBDHandlerThread.start();
        mOBDHandler = new OBDHandler(mOBDHandlerThread.getLooper(), mMainHandler);
    }

    /**
     * Opens the serial device at 115200 baud and returns only after the reader thread has its
     * input stream. On either open failure it returns false and starts no thread.
     */
    public boolean startWork(){
        isQuit = false;
        try {
            mSerialPort = new SerialPort(new File("/dev/s3c2410_serial1"), 115200, 0);
        }catch (SecurityException e){
            Log.i(TAG, "start work e: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.i(TAG, "open serial fail e: " + e.getMessage());
            return false;
        }
        mCountDownLatch = new CountDownLatch(1);
        mOBDDaemonThread = new OBDDaemonThread();
        mOBDDaemonThread.start();

        try {
            // An interrupt ends this wait early, and the method still returns true.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void stopWork(){
        // The latch must exist before isQuit is set, because the reader counts it down as soon as
        // its loop sees the flag.
        mQuitDownLatch = new CountDownLatch(1);
        isQuit = true;
        // When no reader is running, the method returns at once and never waits on the new latch.
        if (mOBDDaemonThread == null || !mOBDDaemonThread.isAlive()) {
            return;  // 串口没打开，没有守护线程
        }
        // The reader may be blocked in read, so the port is closed and the thread interrupted
        // before waiting on the latch.
        mSerialPort.close_serial();

        if(mOBDDaemonThread != null){
            mOBDDaemonThread.interrupt();
        }

        try {
            mQuitDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the reader first when it is still running, then quits the HandlerThread's looper,
     * after which OBDHandler no longer processes messages.
     */
    public void quitSerive(){
        //服务停止前，先停止守护线程
        if(!isQuit){
            stopWork();
        }

        //quit handler thread
        mOBDHandlerThread.quit();
    }

    //设置车型
    public boolean setCarBrand(short signType){
        // Like the other command methods, it writes only when a port is open and still returns
        // true when none is, so true does not prove the frame was sent; only an IOException gives
        // false.
        byte[] cmd = mOBDMsgCreater.getCarSignTypeCmd(signType);
        if (mSerialPort != null){
            try {
                mSerialPort.getOutputStream().write(cmd, 0, cmd.length);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    //获取车辆数据流
    public boolean getCarDataStream(){
        byte[] cmd = mOBDMsgCreater.getCarDataStreamCmd();
        if (mSerialPort != null){
            try {
                mSerialPort.getOutputStream().write(cmd, 0, cmd.length);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    //获取车辆转速
    public boolean getCarEngineRotate(){
        // Requests engine rotation; mMainHandler passes it on through onEngineRotateGot under the
        // MSG_Car_RotateSpeed code.
        byte[] cmd = mOBDMsgCreater.getCarEngineRotateCmd();
        if (mSerialPort != null){
            try {
                mSerialPort.getOutputStream().write(cmd, 0, cmd.length);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    //获取车辆里程
    public boolean getCarMileage(){
        byte[] cmd = mOBDMsgCreater.getCarMileageCmd();
        if (mSerialPort != null){
            try {
                mSerialPort.getOutputStream().write(cmd, 0, cmd.length);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    //获取车辆速度
    public boolean getCarSpeed(){
        byte[] cmd = mOBDMsgCreater.getCarSpeed();
        if (mSerialPort != null){
            try {
                mSerialPort.getOutputStream().write(cmd, 0, cmd.length);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public boolean getCarAccState(){
        // Sends the guard-info command. Its reply, handled under MSG_Car_GetGuardInfo, carries
        // door and belt states along with ACC.
        byte[] cmd = mOBDMsgCreater.getCarGuardInfoCmd();
        if(mSerialPort != null){
            try {
                mSerialPort.getOutputStream().write(cmd, 0, cmd.length);
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Joins the speed, rotation and mileage commands into one buffer and sends them in a single
     * write. Unlike the single commands it does not check mSerialPort, and it returns false only
     * on an IOException.
     */
    public boolean getSpeedMileageRotate(){
        ByteArrayOutputStream byteArrayOutputStream = null;
        try{
            byteArrayOutputStream = new ByteArrayOutputStream();

            byteArrayOutputStream.write(mOBDMsgCreater.getCarSpeed());
            byteArrayOutputStream.write(mOBDMsgCreater.getCarEngineRotateCmd());
            byteArrayOutputStream.write(mOBDMsgCreater.getCarMileageCmd());

            byte[] cmd = byteArrayOutputStream.toByteArray();

            mSerialPort.getOutputStream().write(cmd, 0, cmd.length);

            return true;
        }catch (IOException e){

        }finally {
            if(byteArrayOutputStream != null){
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  false;
    }

    private class OBDDaemonThread extends Thread{
        @Override
        public void run() {
            super.run();
            InputStream inputStream = mSerialPort.getInputStream();
            // Scratch buffer for header and trailer reads; each read fills only data[0].
            byte[] data = new byte[2];
            // Counted down only after the stream is fetched, so startWork cannot return before the
            // reader is ready.
            mCountDownLatch.countDown();
            while (!isQuit) {
                try {
                    int size = inputStream.read(data, 0, 1);
                    if (size <= 0) continue;
                    // Any byte other than the first header byte is skipped, which lets the reader
                    // resynchronise after noise.
                    if (data[0] != 0x45) continue;
                    size = inputStream.read(data, 0, 1);
                    // On a mismatch the search restarts with the next byte, and the byte just read
                    // is not rechecked as a first header byte.
                    if(data[0] != 0x4c) continue;
                    size = inputStream.read(data, 0, 1);
                    byte cmd = data[0];
                    // A command or size byte that equals a header byte is treated as a broken
                    // frame, and the search restarts.
                    if((0xff & cmd) == 0x45 || (cmd & 0xff) == 0x4c) {
                        continue;
                    }
                    size = inputStream.read(data, 0, 1);
                    byte data_size = data[0];
                    if((0xff & data_size) == 0x45 || (0xff & data_size) == 0x4c) {
                        continue;
                    }
                    // The size is read unsigned, so 0x80 gives a 128-byte payload and 0 gives an
                    // empty one.
                    byte[] cmdData = new byte[data_size & 0xff];
                    boolean isNext = false;
                    for(int i=0; i < cmdData.length; i++){
                        size = inputStream.read(cmdData, i, 1);
                        //第一个crc校验数据可能是0x45 0x4c，,做兼容处理
                        if(cmdData[i] == 0x45){
                            ++i;
                            inputStream.read(cmdData, i, 1);
                            if(cmdData[i] == 0x4c){
                                // isNext drops the frame after the four trailer reads below, so no
                                // message is posted for it.
                                isNext = true;
                                break;
                            }
                        }
                    }
                    //丢弃帧尾4个字节
                    inputStream.read(data, 0, 1);
                    inputStream.read(data, 0, 1);
                    inputStream.read(data, 0, 1);
                    inputStream.read(data, 0, 1);

                    if(isNext) continue;
                    // The message code is the frame's command byte, and the payload travels under
                    // "raw_data" in the Bundle for OBDHandler to decode.
                    Message msg = mOBDHandler.obtainMessage(cmd);
                    msg.getData().putByteArray("raw_data", cmdData);
                    mOBDHandler.sendMessage(msg);
                }catch (Exception e){
                }

            }
            // Reached once isQuit is true; stopWork creates mQuitDownLatch before setting the
            // flag, so the latch exists here.
            mQuitDownLatch.countDown();
        }
    }

    /**
     * mMainHandler invokes these callbacks on the main thread; a null listener receives nothing.
     */
    public interface OnOBDListener{
        void onSpeedGot(int speed);
        void onEngineRotateGot(int rotateSpeed);
        void onTempture(int temperature);
        void onMileageGot(int mileage);
        void onSetBrand(boolean result);
        void onAccGot(boolean acc);
        void onDoorListener(boolean frontLeft, boolean frontRight, boolean backLeft, boolean backRight);
        void onBeltInfo(boolean main, boolean deputy);
        void onSpeedMileageRotate(int speed, int mileage, int rotate);
    }
}
