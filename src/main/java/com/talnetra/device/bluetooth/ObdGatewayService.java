/*
 * Gateway to an OBD adapter over Bluetooth. startService reads the chosen device address from
 * default shared preferences, and startObdConnection opens an RFCOMM socket and queues the adapter
 * setup commands. executeJob runs each job over the socket's streams and reports finished ones
 * through stateUpdate. A failed connect, or an I/O error while a job runs, goes through
 * stopService, which empties the job queue, clears isRunning and closes the socket. The socket
 * field is volatile and is copied into a local before use, so a concurrent close cannot swap it
 * between a check and a stream call.
 */
package com.talnetra.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.ObdResetCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;

import java.io.IOException;
import java.util.UUID;

/**
 * 通过蓝牙串口 (SPP) 连接已保存的 OBD 适配器
 */
public class ObdGatewayService extends AbstractGatewayService {
    private static final String TAG = "ObdGatewayService";
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice dev;
    private volatile BluetoothSocket sock;

    @Override
    public void startService() throws IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String remoteDevice = prefs.getString("bluetooth_list_preference", null);
        // A null or empty preference means no adapter was picked; the service is stopped before
        // the error reaches the caller.
        if (remoteDevice == null || "".equals(remoteDevice)) {
            stopService();
            throw new IOException("no OBD adapter chosen");
        }
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            stopService();
            throw new IOException("no bluetooth adapter");
        }
        dev = btAdapter.getRemoteDevice(remoteDevice);
        // An ongoing discovery scan slows down a Bluetooth connection, so it is cancelled before
        // connecting.
        btAdapter.cancelDiscovery();
        startObdConnection();
    }

    @Override
    public void startObdConnection() throws IOException {
        // isRunning is set first, and any earlier socket is closed before a new one is opened, so
        // a reconnect does not leave two sockets open.
        isRunning = true;
        closeSocket();
        try {
            sock = dev.createRfcommSocketToServiceRecord(MY_UUID);
            sock.connect();
        } catch (IOException e) {
            Log.e(TAG, "startObdConnection: ", e);
            stopService();
            throw e;
        }
        //初始化适配器
        queueJob(new ObdCommandJob(new ObdResetCommand()));
        queueJob(new ObdCommandJob(new EchoOffCommand()));
        queueJob(new ObdCommandJob(new LineFeedOffCommand()));
        queueJob(new ObdCommandJob(new TimeoutCommand(62)));
        queueJob(new ObdCommandJob(new SelectProtocolCommand(ObdProtocols.AUTO)));
    }

    @Override
    protected void executeJob(ObdCommandJob job) throws InterruptedException {
        // The volatile socket is read once, so the checks and the stream calls below use the same
        // object.
        BluetoothSocket s = sock;
        // Only NEW jobs run; a job in any other state, or a missing or disconnected socket, marks
        // the job EXECUTION_ERROR without touching the streams.
        if (job.getState() != ObdCommandJob.ObdCommandJobState.NEW || s == null || !s.isConnected()) {
            job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR);
            return;
        }
        job.setState(ObdCommandJob.ObdCommandJobState.RUNNING);
        try {
            job.getCommand().run(s.getInputStream(), s.getOutputStream());
            job.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
            // Only jobs that complete without an exception are reported through stateUpdate.
            stateUpdate(job);
        } catch (IOException e) {
            //连接断开：由 TopBarHelper 重新发现并连接
            job.setState(ObdCommandJob.ObdCommandJobState.BROKEN_PIPE);
            Log.e(TAG, "executeJob: ", e);
            stopService();
        } catch (InterruptedException e) {
            // Rethrown unchanged, so the caller sees the interrupt.
            throw e;
        } catch (Exception e) {
            // Other exceptions fail only this job; the socket and the queue are left as they are.
            job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR);
            Log.e(TAG, "executeJob: " + job.getCommand().getName(), e);
        }
    }

    @Override
    public void stopService() {
        // The queue is cleared first so no pending job runs against the socket being closed.
        jobsQueue.clear();
        isRunning = false;
        closeSocket();
    }

    private void closeSocket() {
        // The field is set to null before close is called, so executeJob sees no socket while
        // closing is in progress; a close error is only logged.
        BluetoothSocket s = sock;
        sock = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "closeSocket: ", e);
            }
        }
    }
}
