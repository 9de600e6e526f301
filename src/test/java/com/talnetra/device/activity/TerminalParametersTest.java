/*
 * Checks terminal parameters over the link and on screen. Values set with 0x8103 read back
 * unchanged through 0x8106, and a new heartbeat interval takes effect while the app runs. A full
 * 0x8104 query returns every parameter with defaults and the registered plate, and each reply
 * carries its own serial. The parameter activity lists stored values and toggles the relay.
 * query() serves both query forms and parses the 0x0104 answer into a map from id to value bytes.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrario.gpio_demo.Native;
import com.talnetra.device.R;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.platform.Jt808;
import stub.platform.Platform;

/**
 * 终端参数：设置 0x8103 (运行中生效)、查询 0x8104/0x8106 -> 0x0104；参数界面
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalParametersTest extends RegisteredTerminalTests {
    private static final Charset GBK = Charset.forName("GBK");

    private Map<Integer, byte[]> query(int... ids) throws Exception {
        // Frames already received are skipped, so await finds the reply to this query only.
        int from = platform.received().size();
        // The 0x8106 body is a count byte followed by each id as four big-endian bytes: ids 0x0081
        // and 0x0050 give 02 00 00 00 81 00 00 00 50.
        byte[] body = new byte[1 + 4 * ids.length];
        body[0] = (byte) ids.length;
        for (int i = 0; i < ids.length; i++) {
            body[1 + 4 * i] = (byte) (ids[i] >> 24);
            body[2 + 4 * i] = (byte) (ids[i] >> 16);
            body[3 + 4 * i] = (byte) (ids[i] >> 8);
            body[4 + 4 * i] = (byte) ids[i];
        }
        // With no ids, the empty-bodied 0x8104 asks for every parameter.
        platform.send(ids.length == 0 ? 0x8104 : 0x8106, ids.length == 0 ? new byte[0] : body);
        Jt808.Frame reply = platform.await(0x0104, from, 5000);
        assertNotNull(reply);
        return Platform.parameters(reply.body);
    }

    @Test
    public void setThenQuery_roundTripsWordDwordStringAndPlate_andHeartbeatTakesEffect() throws Exception {
        Map<Integer, byte[]> set = new LinkedHashMap<>();
        // The values span a 2-byte word, a 4-byte dword at its all-ones maximum and two GBK
        // strings, so each width must come back without truncation or sign change.
        set.put(0x0081, new byte[]{0, 44});
        set.put(0x0050, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        set.put(0x0013, "127.0.0.1".getBytes(GBK));
        set.put(0x0083, "京B54321".getBytes(GBK));
        set.put(0x0001, new byte[]{0, 0, 0, 2});
        int from = platform.received().size();
        platform.setParameters(set);
        assertNotNull(platform.await(0x0001, from, 5000));

        Map<Integer, byte[]> got = query(0x0081, 0x0050, 0x0013, 0x0083, 0x0001);
        for (Map.Entry<Integer, byte[]> e : set.entrySet()) {
            // The hex key names the parameter that differed when an assert fails.
            assertArrayEquals(Integer.toHexString(e.getKey()), e.getValue(), got.get(e.getKey()));
        }
        // 心跳间隔 2 秒在运行中生效 (当前这一轮间隔过后)
        int beats = platform.received().size();
        java.util.List<Long> times = new java.util.ArrayList<>();
        // Each poll rebuilds the list from 0x0002 heartbeats received after the set, so it holds
        // only beats from that point on.
        Flow.waitFor(30000, "心跳间隔 2 秒", () -> {
            times.clear();
            platform.received().subList(beats, platform.received().size()).stream()
                    .filter(f -> f.msgId == 0x0002).forEach(f -> times.add(f.time));
            return times.size() >= 3;
        });
        // The gap is taken between the second and third beats, because the interval already
        // running when the set arrived ends first. Under 3.5 s means the 2-second value now
        // applies rather than the 20-second default.
        assertTrue(times.toString(), times.get(2) - times.get(1) < 3500);
    }

    @Test
    public void queryAll_answersEveryParameter_withDefaultsAndTheRegisteredPlate() throws Exception {
        Map<Integer, byte[]> all = query();
        // 60 is the number of parameters the app answers to a full query.
        assertEquals(60, all.size());
        assertArrayEquals(new byte[]{0, 0, 0, 20}, all.get(0x0001));
        assertArrayEquals(new byte[]{0, 0, 0, 10}, all.get(0x0029));
        assertEquals("京A12345", new String(all.get(0x0083), GBK));
        assertArrayEquals(new byte[]{1}, all.get(0x0084));

        // 再次查询、设置：每个应答有自己的流水号
        int first = platform.last(0x0104).serial;
        query();
        assertNotEquals(first, platform.last(0x0104).serial);
        int from = platform.received().size();
        platform.setParameters(new int[]{0x0029}, new long[]{10});
        int ack = platform.await(0x0001, from, 5000).serial;
        from = platform.received().size();
        platform.setParameters(new int[]{0x0029}, new long[]{10});
        assertNotEquals(ack, platform.await(0x0001, from, 5000).serial);
    }

    /**
     * Builds one row view from the adapter and returns it as label=value, the text the screen
     * shows.
     */
    private static String row(ListView lv, int position) {
        ListAdapter a = lv.getAdapter();
        android.view.View v = a.getView(position, null, lv);
        return ((TextView) v.findViewById(R.id.tv_content)).getText() + "="
                + ((TextView) v.findViewById(R.id.tv_parameter)).getText();
    }

    @Test
    public void parameterScreens_showStoredParameters_andToggleTheRelay() throws Exception {
        // The relay starts on; two clicks on the relay view with a short idle between them leave
        // it off.
        assertTrue(Native.isRelayOn());
        // A long click on the version text opens the parameter activity, which is then followed
        // from main.
        main.findViewById(R.id.tv_show_version).performLongClick();
        ParamActivity param = (ParamActivity) Host.follow(main);

        // Pages are fetched by the ids "one", "two" and "three" from the activity's mgr: two lists
        // terminal parameters, three application ones.
        ListView terminal = param.mgr.getActivity("two").findViewById(R.id.lv_parameter);
        assertEquals("终端心跳发送间隔(s)=20", row(terminal, 0));
        assertEquals("机动车号牌=京A12345", row(terminal, 12));
        ListView apply = param.mgr.getActivity("three").findViewById(R.id.lv_parameter);
        assertEquals("定时拍照时间间隔(min)=15", row(apply, 0));
        assertEquals("是否报读附加消息=自动报读", row(apply, 2));

        android.view.View relay = param.mgr.getActivity("one").findViewById(R.id.tv_forbidden);
        relay.performClick();
        Flow.idle(100);
        relay.performClick();
        assertFalse(Native.isRelayOn());
    }
}
