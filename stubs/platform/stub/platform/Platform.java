/*
 * Stand-in for the driving-training supervision platform (TCP server and HTTP API), started by
 * runs and tests on 127.0.0.1 with free ports. It answers from its data (PlatformData) and the
 * request, records every frame it receives, and sends the downlinks a run or test asks for.
 *
 * TCP (Jt808 codec): 0x0100 -> 0x8100 (result, institution and terminal numbers, certificate
 * password, the PKCS#12 certificate in Base64); 0x0102 -> 0x8001 with the signature checked
 * against that certificate; every other uplink but 0x0001 -> 0x8001 result 0.
 * HTTP: the m= calls of the app (m=terminal2, m=get_port) as JSON shaped as the app's models.
 */
package stub.platform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class Platform implements Closeable {
    private static final Charset GBK = Charset.forName("GBK");

    private final PlatformData data;
    private final List<Jt808.Frame> received = new ArrayList<>();
    private final List<String> httpCalls = new ArrayList<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private ServerSocket server;
    private HttpServer http;
    private volatile Socket client;
    private volatile boolean closed;
    private int serial;
    /** 拒绝接下来这么多次鉴权 (0x8001 结果 1) */
    public volatile int refuseAuthentications;

    public Platform(PlatformData data) {
        this.data = data;
    }

    public Platform start() throws IOException {
        listen(0);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handleHttp);
        http.start();
        return this;
    }

    private void listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5);
        server = s;
        Thread accept = new Thread(() -> acceptLoop(s), "platform-tcp");
        accept.setDaemon(true);
        accept.start();
    }

    /** The TCP side goes down (link closed, no connection accepted) until resumeTcp(). */
    public void pauseTcp() throws IOException {
        server.close();
        dropConnection();
    }

    /** The TCP side comes back on the same port. */
    public void resumeTcp() throws IOException {
        listen(server.getLocalPort());
    }

    public String host() {
        return "127.0.0.1";
    }

    public int tcpPort() {
        return server.getLocalPort();
    }

    /** The address the app's Const.getURL() is set to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public PlatformData data() {
        return data;
    }

    @Override
    public void close() {
        closed = true;
        dropConnection();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
    }

    // ---- what was received ----

    public synchronized List<Jt808.Frame> received() {
        return new ArrayList<>(received);
    }

    public synchronized int count(int msgId) {
        int n = 0;
        for (Jt808.Frame f : received) {
            if (f.msgId == msgId) {
                n++;
            }
        }
        return n;
    }

    public synchronized Jt808.Frame last(int msgId) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).msgId == msgId) {
                return received.get(i);
            }
        }
        return null;
    }

    /** The m= values of the HTTP calls, in order. */
    public synchronized List<String> httpCalls() {
        return new ArrayList<>(httpCalls);
    }

    // ---- TCP ----

    private void acceptLoop(ServerSocket server) {
        while (!closed && !server.isClosed()) {
            try {
                Socket s = server.accept();
                dropConnection();
                client = s;
                Thread reader = new Thread(() -> readLoop(s), "platform-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Closes the link to the terminal, as a platform restart would. */
    public void dropConnection() {
        Socket s = client;
        client = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void readLoop(Socket s) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try (InputStream in = s.getInputStream()) {
            int b;
            while ((b = in.read()) != -1) {
                if (b != Jt808.FLAG) {
                    frame.write(b);
                    continue;
                }
                if (frame.size() > 0) {
                    Jt808.Frame f = Jt808.decode(frame.toByteArray());
                    frame.reset();
                    if (f != null) {
                        onFrame(f);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void onFrame(Jt808.Frame f) throws IOException {
        synchronized (this) {
            received.add(f);
            notifyAll();
        }
        switch (f.msgId) {
            case 0x0001:
                break;
            case 0x0100:
                send(0x8100, registerReply(f));
                break;
            case 0x0102:
                boolean refused = refuseAuthentications > 0;
                if (refused) {
                    refuseAuthentications--;
                }
                send(0x8001, generalReply(f, !refused && verifyAuthentication(f.body) ? 0 : 1));
                break;
            case 0x0900:
                send(0x8001, generalReply(f, 0));
                if (f.total == 1) {
                    answerExt(ext(f.body));
                } else {
                    reassemble(f);
                }
                break;
            default:
                send(0x8001, generalReply(f, 0));
                break;
        }
    }

    /** Sub-packets of the message being received, by package number. */
    private final Map<Integer, byte[]> parts = new HashMap<>();
    /** Photos received (0x0306), by photo id. */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private int photoUploads;

    private void reassemble(Jt808.Frame f) throws IOException {
        if (f.packageNo == 1) {
            parts.clear();
        }
        parts.put(f.packageNo, f.body);
        if (parts.size() < f.total) {
            return;
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int i = 1; i <= f.total; i++) {
            byte[] part = parts.get(i);
            if (part == null) {
                return;
            }
            whole.write(part);
        }
        parts.clear();
        Ext e = ext(whole.toByteArray());
        if (e.msgId == 0x0306) {
            synchronized (this) {
                photos.put(new String(e.content, 0, 10, GBK).trim(), Arrays.copyOfRange(e.content, 10, e.content.length));
                photoUploads++;
                notifyAll();
            }
        }
    }

    /** How many photos the terminal uploaded whole. */
    public synchronized int photoUploads() {
        return photoUploads;
    }

    /** The photos the terminal uploaded (0x0306), by photo id. */
    public synchronized Map<String, byte[]> photos() {
        return new LinkedHashMap<>(photos);
    }

    /** Answers the school messages that await an answer. */
    private void answerExt(Ext e) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (e.msgId) {
            case 0x0101: { //教练登录 -> 0x8101
                String coachnum = new String(e.content, 0, 16, GBK).trim();
                boolean known = data.coachByNumber(coachnum) != null;
                out.write(known ? 1 : 2);
                out.write(fixed(coachnum, 16));
                out.write(0);
                out.write(0);
                sendExt(0x8101, out.toByteArray());
                break;
            }
            case 0x0102: { //教练登出 -> 0x8102
                out.write(1);
                out.write(Arrays.copyOf(e.content, 16));
                sendExt(0x8102, out.toByteArray());
                break;
            }
            case 0x0305: { //照片上传初始化 -> 0x8305 接受上传
                sendExt(0x8305, new byte[]{0});
                break;
            }
            case 0x0201: { //学员登录 -> 0x8201
                String stunum = new String(e.content, 0, 16, GBK).trim();
                PlatformData.Student st = null;
                for (PlatformData.Student x : data.students) {
                    if (x.stunum.equals(stunum)) {
                        st = x;
                    }
                }
                out.write(st == null ? 2 : 1);
                out.write(fixed(stunum, 16));
                for (int v : st == null ? new int[4] : new int[]{st.total_time, st.now_time, st.total_mileage, st.now_mileage}) {
                    out.write(v >> 8);
                    out.write(v);
                }
                out.write(0);
                out.write(0);
                sendExt(0x8201, out.toByteArray());
                break;
            }
            case 0x0202: { //学员登出 -> 0x8202
                out.write(1);
                out.write(Arrays.copyOf(e.content, 16));
                sendExt(0x8202, out.toByteArray());
                break;
            }
            default:
                break;
        }
    }

    /** Sends a downlink to the connected terminal. */
    public synchronized int send(int msgId, byte[] body) throws IOException {
        Socket s = client;
        if (s == null) {
            throw new IOException("no terminal connected");
        }
        // a body longer than the 10-bit length goes in sub-packets of 1000 bytes
        int total = body.length > 0x3ff ? (body.length + 999) / 1000 : 1;
        int first = (serial + 1) & 0xffff;
        OutputStream out = s.getOutputStream();
        for (int i = 0; i < total; i++) {
            serial = (serial + 1) & 0xffff;
            byte[] part = total == 1 ? body : Arrays.copyOfRange(body, i * 1000, Math.min(body.length, (i + 1) * 1000));
            out.write(Jt808.encode(msgId, data.vehicle.phone, serial, part, total, i + 1));
        }
        out.flush();
        return first;
    }

    /** A school message carried in passthrough (0x0900 up, 0x8900 down), type 0x13. */
    public static final class Ext {
        public int msgId;
        public int attr;
        public int packNo;
        public String terminal;
        public byte[] content;
    }

    /** The school message in a 0x0900 body. */
    public static Ext ext(byte[] body) {
        Ext e = new Ext();
        e.msgId = Jt808.u16(body, 1);
        e.attr = Jt808.u16(body, 3);
        e.packNo = Jt808.u16(body, 5);
        e.terminal = new String(body, 7, 16, GBK).trim();
        int len = ((body[23] & 0xff) << 24) | ((body[24] & 0xff) << 16) | Jt808.u16(body, 25);
        e.content = Arrays.copyOfRange(body, 27, 27 + len);
        return e;
    }

    /** The school messages with this id received in 0x0900, in order. */
    public synchronized List<Ext> exts(int extId) {
        List<Ext> list = new ArrayList<>();
        for (Jt808.Frame f : received) {
            if (f.msgId == 0x0900 && f.total == 1 && Jt808.u16(f.body, 1) == extId) {
                list.add(ext(f.body));
            }
        }
        return list;
    }

    /** Waits until a 0x0900 carrying this school message arrives after the given count. */
    public Ext awaitExt(int extId, int after, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (this) {
            while (true) {
                for (int i = after; i < received.size(); i++) {
                    Jt808.Frame f = received.get(i);
                    if (f.msgId == 0x0900 && f.total == 1 && Jt808.u16(f.body, 1) == extId) {
                        return ext(f.body);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        }
    }

    /** Sends a school message to the terminal in 0x8900. */
    public int sendExt(int extId, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x13);
        out.write(extId >> 8);
        out.write(extId);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(fixed(data.terminal_number, 16));
        writeInt(out, content.length);
        out.write(content);
        return send(0x8900, out.toByteArray());
    }

    /** Waits until a frame with this id arrives after the given count of received frames. */
    public Jt808.Frame await(int msgId, int after, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (this) {
            while (true) {
                for (int i = after; i < received.size(); i++) {
                    if (received.get(i).msgId == msgId) {
                        return received.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        }
    }

    /** 0x8103 设置终端参数: DWORD parameters id -> value. */
    public void setParameters(int[] ids, long[] values) throws IOException {
        Map<Integer, byte[]> params = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            ByteArrayOutputStream v = new ByteArrayOutputStream();
            writeInt(v, (int) values[i]);
            params.put(ids[i], v.toByteArray());
        }
        setParameters(params);
    }

    /** 0x8103 设置终端参数: id -> value bytes (BYTE, WORD, DWORD or GBK string). */
    public int setParameters(Map<Integer, byte[]> params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(params.size());
        out.write(params.size());
        for (Map.Entry<Integer, byte[]> e : params.entrySet()) {
            writeInt(out, e.getKey());
            out.write(e.getValue().length);
            out.write(e.getValue());
        }
        return send(0x8103, out.toByteArray());
    }

    /**
     * 0x0104 查询终端参数应答: id -> value bytes.
     */
    public static Map<Integer, byte[]> parameters(byte[] body) {
        Map<Integer, byte[]> params = new LinkedHashMap<>();
        int count = body[2] & 0xff;
        int pos = 4;
        for (int i = 0; i < count; i++) {
            int id = ((body[pos] & 0xff) << 24) | ((body[pos + 1] & 0xff) << 16) | Jt808.u16(body, pos + 2);
            int len = body[pos + 4] & 0xff;
            params.put(id, Arrays.copyOfRange(body, pos + 5, pos + 5 + len));
            pos += 5 + len;
        }
        return params;
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }

    private static byte[] generalReply(Jt808.Frame f, int result) {
        return new byte[]{(byte) (f.serial >> 8), (byte) f.serial, (byte) (f.msgId >> 8), (byte) f.msgId,
                (byte) result};
    }

    private byte[] registerReply(Jt808.Frame f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(f.serial >> 8);
        out.write(f.serial);
        out.write(data.register_result);
        if (data.register_result == 0) {
            out.write(fixed(data.platform_number, 5));
            out.write(fixed(data.institution_number, 16));
            out.write(fixed(data.terminal_number, 16));
            out.write(fixed(data.certificate_password, 12));
            out.write(Base64.getEncoder().encodeToString(data.certificate()).getBytes(GBK));
        }
        return out.toByteArray();
    }

    static byte[] fixed(String s, int len) {
        return Arrays.copyOf(s.getBytes(GBK), len);
    }

    /**
     * 0x0102: timestamp (4) + the digest of terminal number and timestamp, encrypted with the
     * certificate's private key.
     */
    private boolean verifyAuthentication(byte[] body) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pwd = data.certificate_password.toCharArray();
            ks.load(new java.io.ByteArrayInputStream(data.certificate()), pwd);
            PublicKey key = ks.getCertificate(ks.aliases().nextElement()).getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] digest = cipher.doFinal(Arrays.copyOfRange(body, 4, body.length));
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data.terminal_number.getBytes(GBK));
            md.update(Arrays.copyOfRange(body, 0, 4));
            return Arrays.equals(digest, md.digest());
        } catch (Exception e) {
            return false;
        }
    }

    // ---- HTTP ----

    /** The new app version's package (m=terminal2 points its url here): a placeholder file. */
    public static byte[] apk() {
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        return apk;
    }

    private void handleHttp(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().endsWith(".apk")) {
            byte[] apk = apk();
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String m = params.get("m");
        synchronized (this) {
            httpCalls.add(m);
        }
        Object answer = answer(m, params);
        byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, json.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(json);
        }
    }

    private Object answer(String m, Map<String, String> params) {
        Map<String, Object> r = new LinkedHashMap<>();
        if ("terminal2".equals(m)) {
            r.put("res", "1001");
            r.put("msg", "");
            r.put("app", new Object[]{data.app});
        } else if ("get_port".equals(m)) {
            r.put("res", "1001");
            r.put("msg", "");
            r.put("car", data.vehicle.car);
            r.put("phone", data.vehicle.phone);
            r.put("host", host());
            r.put("port", String.valueOf(tcpPort()));
            r.put("province", data.vehicle.province);
            r.put("city", data.vehicle.city);
            r.put("sn", data.vehicle.sn);
        } else if ("swing_card".equals(m)) {
            return personModel(params.get("cardnum"), params.get("tid"));
        } else if ("creat_code".equals(m)) {
            String rand = Long.toHexString(System.nanoTime());
            synchronized (this) {
                codes.put(rand, null);
            }
            r.put("res", "1001");
            r.put("msg", "");
            r.put("rand_str", rand);
        } else if ("log_code_device".equals(m)) {
            String who;
            synchronized (this) {
                who = codes.get(params.get("rand_str"));
            }
            if (who == null) {
                return refused("未扫码");
            }
            return personModel(who, params.get("tid"));
        } else if ("book_teacher_class".equals(m)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (PlatformData.ClassBooking b : data.classes) {
                if (b.coachnum.equals(params.get("tid"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", b.id);
                    item.put("name", b.name);
                    item.put("start_time", b.start_time);
                    item.put("end_time", b.end_time);
                    list.add(item);
                }
            }
            r.put("res", "1001");
            r.put("msg", "");
            r.put("class_list", list);
        } else {
            return refused("未知接口 " + m);
        }
        return r;
    }

    private static Map<String, Object> refused(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", "1002");
        r.put("msg", msg);
        return r;
    }

    /** The coach (no tid asked) or student (tid of the coach asked) with this card. */
    private Object personModel(String card, String tid) {
        if (tid == null) {
            PlatformData.Coach c = data.coachByCard(card);
            return c == null ? refused("无此卡") : coachModel(c);
        }
        PlatformData.Student st = data.studentByCard(card);
        if (st == null) {
            return refused("无此卡");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", "1001");
        r.put("msg", "");
        r.put("stunum", st.stunum);
        r.put("name", st.name);
        r.put("pic", st.pic);
        r.put("subjectcode", st.subjectcode);
        r.put("min", st.min);
        return r;
    }

    private static Map<String, Object> coachModel(PlatformData.Coach c) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", "1001");
        r.put("msg", "");
        r.put("school_name", c.school_name);
        r.put("tid", c.tid);
        r.put("name", c.name);
        r.put("coachnum", c.coachnum);
        r.put("idcard", c.idcard);
        r.put("pic", c.pic);
        r.put("score", c.score);
        r.put("dripermitted", c.dripermitted);
        r.put("code", c.code);
        r.put("subject", c.subject);
        r.put("type", c.type);
        return r;
    }

    /** The QR codes shown by terminals; a run or test scans one with a card's person. */
    public synchronized List<String> codes() {
        return new ArrayList<>(codes.keySet());
    }

    /** The person with this card scans the QR code with the school's app. */
    public synchronized void scan(String code, String card) {
        codes.put(code, card);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
