/*
 * Stand-in for net.datafans.android.socket.CommonClient (the socket client library is not
 * served by any registry here): a working replacement on netty 4.1.
 *
 * Each channel: a DelimiterBasedFrameDecoder on the 0x7E flag (flag stripped), the
 * subclass's decoder and encoder, and a handler that hands each packet to onMsgReceived.
 * connect() does not block its caller; a lost or refused link is tried again every few
 * seconds while autoReconnectTimesThreshold() allows and the client is not terminated.
 * Heartbeat, location report and temporary tracking run as timers on the one work group,
 * which lives from its first use to destroy() (a later use after destroy() starts a new one,
 * as the app does when it resets the terminal in the same process). Intervals are in seconds and are read again
 * for every tick, so a changed parameter takes effect while running.
 * The channels' I/O runs on a group of its own; the work group's clock can be moved on by a
 * run or test (advanceClock), so that the app's timers on it need not be waited for.
 */
package net.datafans.android.socket;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.DefaultEventLoop;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.Executor;

import java.util.concurrent.TimeUnit;

import net.datafans.netty.common.config.GlobalConfig;
import net.datafans.netty.common.constant.ChannelState;

public abstract class CommonClient {

    private static final int RECONNECT_DELAY_SECONDS = 3;
    private static final int MAX_FRAME_LENGTH = 4096;

    private EventLoopGroup workGroup;
    private EventLoopGroup ioGroup;
    private volatile long clockOffsetNanos;
    private volatile Channel channel;
    private volatile ChannelState state = ChannelState.CLOSED;
    private volatile boolean terminate;
    private volatile boolean regist;
    private volatile long lastReadTime;
    private String host;
    private int port;
    private int reconnectTimes;

    private ScheduledFuture<?> reconnectFuture;
    private ScheduledFuture<?> heartbeatFuture;
    private ScheduledFuture<?> locReportFuture;
    private ScheduledFuture<?> locTempFuture;
    private boolean locReportStarted;

    // ---- hooks of the subclass ----

    protected abstract ChannelHandler getEncoder();

    protected abstract ChannelHandler getDecoder();

    protected abstract Object getHeartbeatDataPacket();

    public abstract void sendLocationDataPacket(int resp) throws CloneNotSupportedException;

    protected abstract String getHost();

    public abstract int getPort();

    protected abstract void onChannelStateChanged(ChannelState state);

    public abstract void onMsgReceived(Object msg);

    public boolean isConnected() {
        return state == ChannelState.RUNNING;
    }

    protected boolean isHeartbeatTime() {
        return true;
    }

    public void setTestDataPacket(Object object) {
    }

    public int getResendTime() {
        return 3;
    }

    public int getTimeoutTime() {
        return 30;
    }

    public int getHeatIntervalTime() {
        return defaultHeartbeatInterval();
    }

    public int getLocReportIntervalTime() {
        return 10;
    }

    protected void setFrameDecoderConfig(GlobalConfig.FrameDecoder config) {
    }

    protected int defaultHeartbeatInterval() {
        return 20;
    }

    protected int autoReconnectTimesThreshold() {
        return 0;
    }

    protected boolean enableFrameDecoder() {
        return true;
    }

    public boolean getNetState() {
        return true;
    }

    // ---- connection ----

    public synchronized void connect(String host, int port) {
        this.host = host;
        this.port = port;
        this.terminate = false;
        this.reconnectTimes = 0;
        cancel(reconnectFuture);
        Channel old = channel;
        channel = null;
        if (old != null) {
            old.close();
        }
        doConnect();
    }

    private synchronized void doConnect() {
        if (terminate) {
            return;
        }
        state = ChannelState.CONNECTING;
        Bootstrap bootstrap = new Bootstrap()
                .group(getIoGroup())
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, getTimeoutTime() * 1000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (enableFrameDecoder()) {
                            ch.pipeline().addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, true,
                                    Unpooled.wrappedBuffer(new byte[]{0x7E})));
                        }
                        ch.pipeline().addLast(getDecoder(), getEncoder(), new MessageHandler());
                    }
                });
        bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    channel = future.channel();
                    reconnectTimes = 0;
                    lastReadTime = System.currentTimeMillis();
                    if (terminate) {
                        channel.close();
                        return;
                    }
                    changeState(ChannelState.RUNNING);
                } else {
                    state = ChannelState.CLOSED;
                    scheduleReconnect();
                }
            }
        });
    }

    private synchronized void scheduleReconnect() {
        if (terminate || reconnectTimes >= autoReconnectTimesThreshold()) {
            return;
        }
        reconnectTimes++;
        reconnectFuture = getWorkGroup().schedule(new Runnable() {
            @Override
            public void run() {
                if (getNetState()) {
                    doConnect();
                } else {
                    scheduleReconnect();
                }
            }
        }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void changeState(ChannelState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        onChannelStateChanged(newState);
    }

    private class MessageHandler extends SimpleChannelInboundHandler<Object> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            lastReadTime = System.currentTimeMillis();
            onMsgReceived(msg);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            if (ctx.channel() != channel) {
                return;
            }
            changeState(ChannelState.CLOSED);
            scheduleReconnect();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    public void write(Object object) {
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            return;
        }
        setTestDataPacket(object);
        ch.writeAndFlush(object);
    }

    public ChannelState getState() {
        return state;
    }

    public boolean isTerminate() {
        return terminate;
    }

    public synchronized EventLoopGroup getWorkGroup() {
        if (workGroup == null || workGroup.isShuttingDown()) {
            workGroup = new DefaultEventLoopGroup(2) {
                @Override
                protected EventLoop newChild(Executor executor, Object... args) {
                    return new DefaultEventLoop(this, executor) {
                        @Override
                        protected long getCurrentTimeNanos() {
                            return super.getCurrentTimeNanos() + clockOffsetNanos;
                        }
                    };
                }
            };
        }
        return workGroup;
    }

    public synchronized EventLoopGroup getIoGroup() {
        if (ioGroup == null || ioGroup.isShuttingDown()) {
            ioGroup = new NioEventLoopGroup(1);
        }
        return ioGroup;
    }

    /**
     * Moves the work group's clock on: the timers due in that time run now, in order.
     */
    public void advanceClock(long millis) throws InterruptedException {
        EventLoopGroup group = getWorkGroup();
        long step = TimeUnit.SECONDS.toNanos(1);
        for (long left = TimeUnit.MILLISECONDS.toNanos(millis); left > 0; left -= step) {
            clockOffsetNanos += Math.min(step, left);
            //排在所有已到期的定时任务之后 (在事件循环里登记, 才进定时队列)
            for (EventExecutor e : group) {
                e.submit(() -> e.schedule(() -> { }, 0, TimeUnit.NANOSECONDS)).sync().getNow().await();
            }
        }
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public synchronized void disconnect() {
        terminate = true;
        cancel(reconnectFuture);
        Channel ch = channel;
        if (ch != null) {
            ch.close();
        }
        changeState(ChannelState.CLOSED);
    }

    public synchronized void destroy() {
        terminate = true;
        stopHeatBeat();
        stopLocReport();
        cancel(locTempFuture);
        locTempFuture = null;
        if (workGroup != null) {
            workGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
        if (ioGroup != null) {
            ioGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    public void allClose() {
        disconnect();
        destroy();
    }

    // ---- heartbeat ----

    public synchronized void startHeatBeat() {
        cancel(heartbeatFuture);
        heartbeatFuture = schedule(new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        }, getHeatIntervalTime());
    }

    private void heartbeat() {
        synchronized (this) {
            if (heartbeatFuture == null) {
                return;
            }
        }
        if (state == ChannelState.RUNNING) {
            //长时间收不到平台数据时视为断线，关闭后自动重连
            long deadTime = (getHeatIntervalTime() + (long) getTimeoutTime() * (getResendTime() + 1)) * 1000L;
            if (System.currentTimeMillis() - lastReadTime > deadTime) {
                Channel ch = channel;
                if (ch != null) {
                    ch.close();
                }
            } else if (isHeartbeatTime()) {
                write(getHeartbeatDataPacket());
            }
        }
        synchronized (this) {
            if (heartbeatFuture != null) {
                startHeatBeat();
            }
        }
    }

    public synchronized void stopHeatBeat() {
        cancel(heartbeatFuture);
        heartbeatFuture = null;
    }

    // ---- location report ----

    public void reportLoc() {
        getWorkGroup().execute(new LocationTask(0));
    }

    public synchronized void startLocReportWithTime() {
        locReportStarted = true;
        if (locTempFuture != null) {
            return;
        }
        cancel(locReportFuture);
        locReportFuture = schedule(new Runnable() {
            @Override
            public void run() {
                new LocationTask(1).run();
                synchronized (CommonClient.this) {
                    if (locReportFuture != null && locTempFuture == null) {
                        startLocReportWithTime();
                    }
                }
            }
        }, getLocReportIntervalTime());
    }

    private synchronized void stopLocReport() {
        cancel(locReportFuture);
        locReportFuture = null;
    }

    /**
     * 临时位置跟踪：每 intervalSec 秒汇报一次，持续 expiresSec 秒后恢复正常汇报
     */
    public synchronized void reportLocTemp(final int intervalSec, final int expiresSec) {
        cancel(locReportFuture);
        locReportFuture = null;
        cancel(locTempFuture);
        final long end = System.currentTimeMillis() + expiresSec * 1000L;
        locTempFuture = getWorkGroup().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() > end) {
                    stopLocReportWithTime();
                    return;
                }
                new LocationTask(1).run();
            }
        }, intervalSec, intervalSec, TimeUnit.SECONDS);
    }

    /**
     * 停止临时位置跟踪
     */
    public synchronized void stopLocReportWithTime() {
        cancel(locTempFuture);
        locTempFuture = null;
        if (locReportStarted) {
            startLocReportWithTime();
        }
    }

    private class LocationTask implements Runnable {
        private final int resp;

        LocationTask(int resp) {
            this.resp = resp;
        }

        @Override
        public void run() {
            try {
                sendLocationDataPacket(resp);
            } catch (Throwable e) {
                android.util.Log.e("CommonClient", "sendLocationDataPacket", e);
            }
        }
    }

    private ScheduledFuture<?> schedule(Runnable task, int seconds) {
        return getWorkGroup().schedule(task, Math.max(1, seconds), TimeUnit.SECONDS);
    }

    private static void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
