/*
 * Stand-in for the driving-training supervision platform (see Platform): the data it answers
 * from, read from stubs/platform/platform-data.json; a test may hand it other data.
 */
package stub.platform;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PlatformData {
    public static final File DIR = new File("stubs/platform");

    /** 最新的应用版本 (m=terminal2) */
    public App app;
    /** 本终端的车辆 (m=get_port) */
    public Vehicle vehicle;
    /** 注册应答结果 0 成功, 1..4 拒绝 */
    public int register_result;
    public String platform_number;
    public String institution_number;
    public String terminal_number;
    public String certificate_password;
    public String certificate_file;

    /** 教练 (刷卡或扫码登录) */
    public java.util.List<Coach> coaches = new java.util.ArrayList<>();
    /** 预约课堂 */
    public java.util.List<ClassBooking> classes = new java.util.ArrayList<>();

    public static class Coach {
        public String card;
        public String tid;
        public String coachnum;
        public String idcard;
        public String name;
        public String pic;
        public String school_name;
        public String score;
        public String dripermitted;
        public String code;
        public String subject;
        public String type;
    }

    /** 学员 (刷卡或扫码登录) */
    public java.util.List<Student> students = new java.util.ArrayList<>();

    public static class Student {
        public String card;
        public String stunum;
        public String name;
        public String pic;
        public String subjectcode;
        /** 本次课程时长 (分钟) */
        public String min;
        /** 学时 (分钟) 和里程 (百米)：应培训总数、已培训 */
        public int total_time;
        public int now_time;
        public int total_mileage;
        public int now_mileage;
    }

    public Student studentByCard(String card) {
        for (Student s : students) {
            if (s.card.equalsIgnoreCase(card)) {
                return s;
            }
        }
        return null;
    }

    public static class ClassBooking {
        public String coachnum;
        public int id;
        public String name;
        public String start_time;
        public String end_time;
    }

    public Coach coachByCard(String card) {
        for (Coach c : coaches) {
            if (c.card.equalsIgnoreCase(card)) {
                return c;
            }
        }
        return null;
    }

    public Coach coachByNumber(String coachnum) {
        for (Coach c : coaches) {
            if (c.coachnum.equals(coachnum) || c.tid.equals(coachnum)) {
                return c;
            }
        }
        return null;
    }

    public static class App {
        public int version;
        public String version1;
        public String url;
        public String content;
        public String size;
        public int important;
    }

    public static class Vehicle {
        public String car;
        public String phone;
        public int province;
        public int city;
        public String sn;
    }

    public static PlatformData load() throws IOException {
        return load(new File(DIR, "platform-data.json"));
    }

    public static PlatformData load(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, PlatformData.class);
    }

    public byte[] certificate() throws IOException {
        return Files.readAllBytes(new File(DIR, certificate_file).toPath());
    }
}
