/*
 * Uses the platform and main activity inherited from RegisteredTerminalTests. The platform sends
 * 0x8501, 0x8503 and 0x8502 messages, and the tests check the terminal's replies, what
 * DefaultParam stores, what the parameter screen shows and what lands in the sound list.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talnetra.device.R;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;
import com.talnetra.device.utils.DefaultParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

import stub.platform.Platform;

/**
 * 计时终端应用参数 0x8501 -> 0x0501、查询 0x8503 -> 0x0503、禁训状态 0x8502 -> 0x0502 (带提示音)
 */
@RunWith(RobolectricTestRunner.class)
public class AppParametersTest extends RegisteredTerminalTests {

    /** ttap_pn, phototime, photoup, isread, flameout(1), gnss(2), coach logout(2), verify(2), cross(1), cross(1), response(2) */
    private static final byte[] APP_PARAMS = {0, 5, 1, 1, 2, 0, 30, 0, 10, 0, 20, 1, 0, 0, 60};

    @Test
    public void setAppParameters_areStoredAnsweredShownAndQueried() throws Exception {
        // from records how many frames the platform had before sending, and awaitExt takes it as
        // the starting point, so an older frame cannot satisfy the wait.
        int from = platform.received().size();
        platform.sendExt(0x8501, APP_PARAMS);
        Platform.Ext reply = platform.awaitExt(0x0501, from, 5000);
        assertNotNull(reply);
        // A single byte 1 is the expected result of the set command, and phototime takes the 5 at
        // index 1 of APP_PARAMS.
        assertArrayEquals(new byte[]{1}, reply.content);
        assertEquals(5, DefaultParam.getApplyParam("phototime"));

        main.findViewById(R.id.tv_show_version).performLongClick();
        // A long click on the version text opens ParamActivity. Its "three" tab lists the app
        // parameters, and the first three rows are read below.
        ParamActivity param = (ParamActivity) Host.follow(main);
        ListView apply = param.mgr.getActivity("three").findViewById(R.id.lv_parameter);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = ((TextView) apply.getAdapter().getView(i, null, apply).findViewById(R.id.tv_parameter)).getText().toString();
        }
        assertArrayEquals(new String[]{"5", "自动请求上传", "不报读"}, shown);

        from = platform.received().size();
        platform.sendExt(0x8503, new byte[0]);
        Platform.Ext query = platform.awaitExt(0x0503, from, 5000);
        assertNotNull(query);
        // The expected query reply has the same length as APP_PARAMS: a 0 in front, then bytes 1
        // to 14 copied after it. ttap_pn is already 0 here, so the reply equals APP_PARAMS byte
        // for byte.
        byte[] expected = new byte[1 + APP_PARAMS.length - 1];
        System.arraycopy(APP_PARAMS, 1, expected, 1, APP_PARAMS.length - 1);
        assertArrayEquals(expected, query.content);
    }

    @Test
    public void forbiddenState_isStoredSoundedAndAnsweredWithItsGbkLength() throws Exception {
        // Each of the four characters takes two bytes in GBK, so msg is 8 bytes long and content
        // is [2, 8, msg bytes].
        byte[] msg = "驾校禁训".getBytes(Charset.forName("GBK"));
        byte[] content = new byte[2 + msg.length];
        content[0] = 2;
        content[1] = (byte) msg.length;
        System.arraycopy(msg, 0, content, 2, msg.length);
        // The sound count is taken before sending, so the wait below sees only a sound caused by
        // this message.
        int sounds = Host.sounds.size();
        int from = platform.received().size();
        platform.sendExt(0x8502, content);
        Platform.Ext reply = platform.awaitExt(0x0502, from, 5000);
        assertNotNull(reply);
        assertEquals(2, DefaultParam.getForbiddenTrainState());
        assertEquals("驾校禁训", DefaultParam.getForbiddenTrainMsg());
        // 执行结果, 禁训状态, 消息长度 (GBK 字节), 消息内容
        assertEquals(2, reply.content[1]);
        assertEquals(8, reply.content[2]);
        assertEquals("驾校禁训", new String(reply.content, 3, reply.content.length - 3, Charset.forName("GBK")));
        Flow.waitFor(2000, "提示音", () -> Host.sounds.size() > sounds);
        assertTrue(Host.sounds.get(Host.sounds.size() - 1).length() > 0);
    }
}
