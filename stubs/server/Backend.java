// The stand-in for the app's backend server, which can't be had here: the in-memory data and the
// answer of every API path (users, SMS codes, profiles, photos, labels, follows, radar, feedback).
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.GsonBuilder;

/**
 * All state of one server. Users are identified by their regid (the "id" that login answers);
 * the uuid that login issues identifies them where no regid is sent. Callers synchronize.
 */
final class Backend {
    /** Number of labels the app knows (AppConstants' label list); totallabels has one count per label. */
    static final int LABEL_COUNT = 38;
    /** Radar reach around the scanning user, when the scan carries the user's position. */
    static final double RADAR_KM = 50;

    static final class Account {
        final String id, phone;
        String password, uuid, usertype = "0", clientid, longitude, latitude;
        final Map<String, String> profile = new LinkedHashMap<>();
        boolean hasProfile;
        final List<Photo> photos = new ArrayList<>();
        final Map<String, String> labelsFrom = new LinkedHashMap<>(); // viewer regid -> "3,7"
        Map<String, String> radar; // open radar (userType, activityType, sex, age, latitude, longitude, clientid), null = closed
        int onlineReports;

        Account(String id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
        }
    }

    static final class Photo {
        final String id, key, url, contentType;
        final byte[] data;
        int ishead;

        Photo(String id, String key, String url, String contentType, byte[] data) {
            this.id = id;
            this.key = key;
            this.url = url;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final String baseUrl;
    final Map<String, Account> accounts = new LinkedHashMap<>(); // regid -> account
    final Map<String, String> codes = new HashMap<>(); // phone|smstype -> code
    final Set<String> follows = new LinkedHashSet<>(); // "from>to", in order of following
    final Map<String, String[]> tokens = new HashMap<>(); // upload token -> {regid, key}
    final Map<String, Photo> files = new HashMap<>(); // key -> photo
    final Map<String, String> devices = new HashMap<>(); // imei -> regid of the last login there
    final Map<String, Integer> counters = new HashMap<>(); // path|regid|toregid -> count
    final Map<String, List<Map<String, String>>> records = new HashMap<>(); // suggestion, report, likeme, ...
    Map<String, String> homeActivity; // activityid, image, url of the home dialog; null = none
    private String lastLogin;
    private int nextUser = 10001, nextPhoto = 1;

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---- answers -----------------------------------------------------------------------------

    static Map<String, Object> ok(String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", 1);
        m.put("message", message);
        m.put("result", result);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", 0);
        m.put("message", message);
        m.put("result", null);
        return m;
    }

    /** The answer to an API path (without the /info or /api prefix), or null for an unknown path. */
    Map<String, Object> handle(String path, Map<String, String> p) {
        switch (path) {
            case "/app/sms.app": return sms(p);
            case "/app/regist.app": return regist(p);
            case "/app/checkRegist.app": {
                boolean known = byPhone(p.get("account")) != null;
                return ok(known ? "该手机号已注册" : "该手机号未注册", known ? 1 : 0);
            }
            case "/app/resetPwd.app": return resetPwd(p);
            case "/app/login.app": return login(p);
            case "/app/viewInfo.app": return viewInfo(account(p.get("regid"), p.get("uuid")), p.get("viewerRegid"));
            case "/app/viewInfoByPhoneno.app": return viewInfo(byPhone(p.get("phoneno")), p.get("viewerRegid"));
            case "/app/updateInfo.app": return updateInfo(p);
            case "/app/friend.app": return follow(p, true);
            case "/app/unfriend.app": return follow(p, false);
            case "/app/relation.app": return relation(p);
            case "/app/searchUser.app": return search(p);
            case "/app/uploadToken.app": return uploadToken(p);
            case "/app/deleteImage.app": return deleteImage(p);
            case "/app/setHead.app": return setHead(p);
            case "/app/addUserLabel.app": return addLabel(p);
            case "/radar/scan.app": return scan(p);
            case "/radar/customClose.app":
            case "/radar/parttimeClose.app": {
                Account a = who(p);
                if (a == null) return fail("用户不存在");
                a.radar = null;
                return ok("雷达已关闭", null);
            }
            case "/radar/likeme.app": return likeme(p);
            case "/app/suggestion.app": {
                if (isEmpty(p.get("suggestion"))) return fail("意见不能为空");
                return ok("感谢您的宝贵意见", record("suggestion", p));
            }
            case "/app/report.app": {
                if (account(p.get("to"), null) == null) return fail("用户不存在");
                return ok("举报成功", record("report", p));
            }
            case "/app/loginout.app": {
                Account a = who(p);
                if (a == null) return fail("用户不存在");
                a.radar = null;
                a.uuid = null;
                a.clientid = null;
                return ok("退出成功", null);
            }
            case "/app/onlinetime.app": {
                Account a = who(p);
                if (a == null) return fail("用户不存在");
                return ok("提交成功", ++a.onlineReports);
            }
            case "/app/getAppVersion.app": {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("version", or(System.getProperty("weldanix.latestVersion"), or(p.get("versionNumber"), "1.0")));
                v.put("systype", or(p.get("systype"), "1"));
                v.put("url", "");
                v.put("content", "");
                return ok("查询成功", v);
            }
            case "/app/converrate.app":
            case "/app/fusionnumber.app": return pairCount(path, p);
            default: return null;
        }
    }

    private Map<String, Object> sms(Map<String, String> p) {
        String phone = p.get("phoneno"), type = or(p.get("type"), "1");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        boolean known = byPhone(phone) != null;
        if ("1".equals(type) && known) return fail("该手机号已注册");
        if ("2".equals(type) && !known) return fail("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("phoneno", phone);
        return ok("验证码已发送", r);
    }

    /** True when code is the one issued to phone for one of the given SMS types; it is then used up. */
    private boolean takeCode(String phone, String code, String... types) {
        for (String type : types) {
            String key = phone + "|" + type;
            if (code != null && code.equals(codes.get(key))) {
                codes.remove(key);
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> regist(Map<String, String> p) {
        String phone = p.get("account"), password = p.get("password");
        if (isEmpty(phone) || isEmpty(password)) return fail("账号或密码不能为空");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (!takeCode(phone, p.get("code"), "1")) return fail("验证码错误");
        Account a = newAccount(phone, password);
        return ok("注册成功", a.id);
    }

    private Map<String, Object> resetPwd(Map<String, String> p) {
        Account a = byPhone(p.get("account"));
        if (a == null) return fail("该手机号未注册");
        if (isEmpty(p.get("password"))) return fail("密码不能为空");
        // Codes for a reset are issued with SMS type 2 (the app then sends type 1 here).
        if (!takeCode(a.phone, p.get("code"), "2", or(p.get("type"), "2"))) return fail("验证码错误");
        a.password = p.get("password");
        return ok("密码重置成功", null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account a = byPhone(p.get("account"));
        if (a == null) return fail("该账号未注册");
        if (!a.password.equals(p.get("password"))) return fail("密码错误");
        a.uuid = UUID.randomUUID().toString().replace("-", "");
        a.clientid = p.get("clientid");
        a.longitude = p.get("longitude");
        a.latitude = p.get("latitude");
        lastLogin = a.id;
        if (p.get("imei") != null) devices.put(p.get("imei"), a.id);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", a.id);
        r.put("uuid", a.uuid);
        r.put("usertype", a.usertype);
        r.put("homeActivity", homeActivity);
        return ok("登录成功", r);
    }

    /** A name from the app's area table (assets/taninfo.db: area(id, name, pid)), "" where there is none. */
    private static String areaName(String id) {
        File file = new File("src/main/assets/taninfo.db");
        if (!file.exists()) return "";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select name from area where id = ?", new String[] { id })) {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            db.close();
        }
    }

    private Map<String, Object> viewInfo(Account a, String viewerRegid) {
        if (a == null) return fail("用户不存在");
        if (!a.hasProfile) return fail("用户未完善资料");
        Account viewer = account(viewerRegid, null);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", a.id);
        info.put("regid", a.id);
        info.put("userid", a.id);
        info.put("phoneno", a.phone);
        for (String k : new String[] { "nickname", "constellation", "provincesValue", "cityValue", "birthday", "intro" }) {
            info.put(k, or(a.profile.get(k), ""));
        }
        // The app sends its area ids; their names come from the area table the app ships.
        if (isEmpty(a.profile.get("provincesValue")) && toInt(a.profile.get("provinces")) > 0) {
            info.put("provincesValue", areaName(a.profile.get("provinces")));
            info.put("cityValue", areaName(a.profile.get("city")));
        }
        for (String k : new String[] { "sex", "age", "provinces", "city" }) {
            info.put(k, toInt(a.profile.get(k)));
        }
        info.put("headimgurl", headUrl(a));
        info.put("usertype", a.usertype);
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("userid", a.id);
        label.put("selflabel", or(a.profile.get("selflabel"), ""));
        label.put("totallabels", totalLabels(a));
        List<Map<String, Object>> images = new ArrayList<>();
        for (Photo ph : a.photos) { // the head photo first
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", ph.id);
            m.put("url", ph.url);
            m.put("ishead", ph.ishead);
            images.add(ph.ishead == 1 ? 0 : images.size(), m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uerInfo", info);
        r.put("userLabel", label);
        r.put("userImage", images);
        r.put("labelsFromViewer", viewer == null ? "" : or(a.labelsFrom.get(viewer.id), ""));
        r.put("relation", viewer != null && follows.contains(viewer.id + ">" + a.id) ? 1 : 0);
        String addr = or(a.profile.get("provincesValue"), "") + or(a.profile.get("cityValue"), "");
        if (!addr.isEmpty()) r.put("baiduAddr", addr);
        return ok("查询成功", new GsonBuilder().disableHtmlEscaping().create().toJson(r));
    }

    private static String totalLabels(Account a) {
        int[] counts = new int[LABEL_COUNT];
        for (String labels : a.labelsFrom.values()) {
            for (String id : labels.split(",")) {
                int i = toInt(id);
                if (i >= 1 && i <= LABEL_COUNT) counts[i - 1]++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int c : counts) sb.append(sb.length() == 0 ? "" : ",").append(c);
        return sb.toString();
    }

    private Map<String, Object> updateInfo(Map<String, String> p) {
        Account a = account(p.get("regid"), p.get("uuid"));
        if (a == null) return fail("用户不存在");
        for (String k : new String[] { "nickname", "age", "constellation", "sex", "provinces", "city", "provincesValue",
                "cityValue", "birthday", "intro", "selflabel" }) {
            if (p.containsKey(k)) a.profile.put(k, p.get(k));
        }
        a.hasProfile = true;
        return ok("资料修改成功", null);
    }

    private Map<String, Object> follow(Map<String, String> p, boolean on) {
        Account a = account(p.get("regid"), p.get("uuid")), to = account(p.get("touserid"), null);
        if (a == null || to == null) return fail("用户不存在");
        if (a == to) return fail("不能关注自己");
        if (on) follows.add(a.id + ">" + to.id);
        else follows.remove(a.id + ">" + to.id);
        return ok(on ? "关注成功" : "取消关注成功", on ? 1 : 0);
    }

    private Map<String, Object> relation(Map<String, String> p) {
        Account a = account(p.get("regid"), p.get("uuid"));
        if (a == null) return fail("用户不存在");
        String type = or(p.get("type"), "1");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String f : follows) {
            String[] ft = f.split(">");
            String other = "2".equals(type) ? (ft[1].equals(a.id) ? ft[0] : null) : (ft[0].equals(a.id) ? ft[1] : null);
            if (other == null) continue;
            if ("3".equals(type) && !follows.contains(other + ">" + a.id)) continue;
            list.add(listItem(accounts.get(other)));
        }
        return ok("查询成功", page(list, p.get("pageNum"), p.get("pageSize")));
    }

    private Map<String, Object> search(Map<String, String> p) {
        String phone = p.get("phoneno"), nick = p.get("nickname");
        List<Map<String, Object>> list = new ArrayList<>();
        if (!isEmpty(phone) || !isEmpty(nick)) {
            for (Account a : accounts.values()) {
                boolean match = !isEmpty(phone) ? a.phone.contains(phone)
                        : or(a.profile.get("nickname"), "").toLowerCase(Locale.ROOT).contains(nick.toLowerCase(Locale.ROOT));
                if (match) list.add(listItem(a));
            }
        }
        return ok("查询成功", page(list, or(p.get("indStart"), "1"), "10"));
    }

    private Map<String, Object> uploadToken(Map<String, String> p) {
        Account a = account(p.get("regid"), p.get("uuid"));
        if (a == null) return fail("用户不存在");
        if (isEmpty(p.get("imageList"))) return fail("图片列表为空");
        Map<String, String> names = new LinkedHashMap<>(), upTokens = new LinkedHashMap<>();
        for (String name : p.get("imageList").split(",")) {
            if (name.trim().isEmpty()) continue;
            String key = "u" + a.id + "/" + Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36) + "_" + name.trim();
            // Shaped as a qiniu upload token (access key : signature : url-safe base64 of the policy),
            // since the qiniu SDK checks that shape before it uploads.
            String policy = "{\"scope\":\"weldanix:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            // The middle part here is random. A real qiniu token instead carries the url-safe
            // base64 HMAC-SHA1 signature of the encoded policy, made with the account's secret
            // key.
            String token = "weldanix:" + Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            tokens.put(token, new String[] { a.id, key });
            names.put(name.trim(), key);
            upTokens.put(name.trim(), token);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("filenameMap", names);
        r.put("uploadTokenMap", upTokens);
        return ok("获取成功", r);
    }

    /**
     * The qiniu-style form upload: stores the file under the token's key for the token's user and
     * answers the photo id. A token stays good (as qiniu's do until their deadline) for its one key.
     */
    Map<String, Object> upload(Map<String, String> fields, byte[] data, String contentType) {
        String[] grant = tokens.get(fields.get("token"));
        // The only check here is that the token is in tokens. The deadline written into its policy
        // is never compared with the clock, whereas qiniu refuses an upload whose token deadline
        // has passed.
        if (grant == null) return fail("上传凭证无效");
        if (fields.get("key") != null && !grant[1].equals(fields.get("key"))) return fail("文件名与凭证不符");
        if (data == null) return fail("没有文件");
        Account a = accounts.get(grant[0]);
        Photo old = files.get(grant[1]);
        if (old != null && a.photos.contains(old)) { // the SDK retrying the same upload: same key, same photo
            Photo again = new Photo(old.id, old.key, old.url, or(contentType, old.contentType), data);
            again.ishead = old.ishead;
            a.photos.set(a.photos.indexOf(old), again);
            files.put(again.key, again);
            return ok("上传成功", again.id);
        }
        Photo ph = new Photo(String.valueOf(nextPhoto++), grant[1], baseUrl + "/files/" + grant[1],
                or(contentType, "application/octet-stream"), data);
        ph.ishead = a.photos.isEmpty() ? 1 : 0;
        a.photos.add(ph);
        files.put(ph.key, ph);
        return ok("上传成功", ph.id);
    }

    private Map<String, Object> deleteImage(Map<String, String> p) {
        Account a = account(p.get("regid"), p.get("uuid"));
        Photo ph = a == null ? null : photo(a, p.get("id"));
        if (ph == null) return fail("图片不存在");
        a.photos.remove(ph);
        files.remove(ph.key);
        return ok("删除成功", null);
    }

    private Map<String, Object> setHead(Map<String, String> p) {
        Account a = account(p.get("regid"), p.get("uuid"));
        Photo ph = a == null ? null : photo(a, p.get("id"));
        if (ph == null) return fail("图片不存在");
        for (Photo other : a.photos) other.ishead = other == ph ? 1 : 0;
        return ok("设置头像成功", ph.url);
    }

    private Map<String, Object> addLabel(Map<String, String> p) {
        Account a = account(p.get("regid"), p.get("uuid")), to = account(p.get("toregid"), null);
        if (a == null || to == null) return fail("用户不存在");
        String label = or(p.get("label"), "");
        for (String id : label.split(",")) {
            if (!id.isEmpty() && (toInt(id) < 1 || toInt(id) > LABEL_COUNT)) return fail("标签无效");
        }
        if (label.isEmpty()) to.labelsFrom.remove(a.id);
        else to.labelsFrom.put(a.id, label);
        return ok("评价成功", totalLabels(to));
    }

    /**
     * Opens the sender's radar with what the scan sends (falling back to the profile and the login
     * position) and answers the other users whose radar is open: for an activity scan (userType 2)
     * those with the same activityType or 6 (any), and, when the scan carries a position, those
     * within RADAR_KM of it. A part-time scan (userType 1) answers none.
     */
    private Map<String, Object> scan(Map<String, String> p) {
        Account me = who(p);
        if (me == null && p.get("imei") != null) me = accounts.get(devices.get(p.get("imei")));
        if (me == null) me = accounts.get(lastLogin); // a type-0 scan sends no regid
        if (me == null) return fail("请先登录");
        String userType = or(p.get("userType"), me.usertype);
        Map<String, String> radar = new HashMap<>();
        radar.put("userType", userType);
        radar.put("activityType", or(p.get("activityType"), "6"));
        radar.put("sex", or(p.get("sex"), or(me.profile.get("sex"), "0")));
        radar.put("age", or(p.get("age"), or(me.profile.get("age"), "0")));
        radar.put("latitude", or(p.get("latitude"), me.latitude));
        radar.put("longitude", or(p.get("longitude"), me.longitude));
        radar.put("clientid", or(p.get("clientid"), me.clientid));
        me.radar = radar;
        List<Map<String, Object>> list = new ArrayList<>();
        if ("1".equals(userType)) return ok("扫描成功", list);
        String want = p.get("activityType");
        LatLng here = position(radar.get("latitude"), radar.get("longitude"));
        for (Account a : accounts.values()) {
            if (a == me || a.radar == null) continue;
            String act = a.radar.get("activityType");
            if (want != null && !"6".equals(want) && !want.equals(act) && !"6".equals(act) && !"1".equals(a.radar.get("userType"))) continue;
            LatLng there = position(a.radar.get("latitude"), a.radar.get("longitude"));
            if (here != null && there != null && DistanceUtil.getDistance(here, there) > RADAR_KM * 1000) continue;
            Map<String, Object> m = listItem(a);
            m.put("id", toInt(a.id));
            m.put("sex", toInt(a.radar.get("sex")));
            m.put("age", toInt(a.radar.get("age")));
            m.put("userType", toInt(a.radar.get("userType")));
            m.put("user_type", toInt(a.radar.get("userType")));
            m.put("activityType", toInt(act));
            m.put("activity_type", toInt(act));
            m.put("latitude", or(a.radar.get("latitude"), ""));
            m.put("longitude", or(a.radar.get("longitude"), ""));
            m.put("clientid", or(a.radar.get("clientid"), ""));
            m.put("photoname", m.get("headphoto"));
            m.put("constellation", or(a.profile.get("constellation"), ""));
            m.put("intro", or(a.profile.get("intro"), ""));
            list.add(m);
        }
        return ok("扫描成功", list);
    }

    /** A greeting to the users whose radar is open; answers their regids. */
    private Map<String, Object> likeme(Map<String, String> p) {
        Account me = who(p);
        if (me == null) return fail("用户不存在");
        List<String> to = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a != me && a.radar != null) to.add(a.id);
        }
        Map<String, String> rec = new LinkedHashMap<>(p);
        rec.put("to", String.join(",", to));
        record("likeme", rec);
        return ok("发送成功", to);
    }

    /** converrate / fusionnumber: counts the calls per pair; fusionnumber answers the other's phone. */
    private Map<String, Object> pairCount(String path, Map<String, String> p) {
        Account a = account(p.get("regid"), null), to = account(p.get("toregid"), null);
        if (a == null || to == null) return fail("用户不存在");
        int n = counters.merge(path + "|" + a.id + "|" + to.id, 1, Integer::sum);
        if (path.contains("fusionnumber")) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("phone", to.phone);
            r.put("count", n);
            return ok("查询成功", r);
        }
        return ok("提交成功", n);
    }

    // ---- helpers -----------------------------------------------------------------------------

    Account newAccount(String phone, String password) {
        Account a = new Account(String.valueOf(nextUser++), phone, password);
        accounts.put(a.id, a);
        return a;
    }

    Photo addPhoto(Account a, byte[] data, String contentType, boolean head) {
        String key = "u" + a.id + "/seed" + nextPhoto;
        Photo ph = new Photo(String.valueOf(nextPhoto++), key, baseUrl + "/files/" + key, contentType, data);
        if (head || a.photos.isEmpty()) {
            for (Photo other : a.photos) other.ishead = 0;
            ph.ishead = 1;
        }
        a.photos.add(ph);
        files.put(key, ph);
        return ph;
    }

    private int record(String kind, Map<String, String> p) {
        List<Map<String, String>> list = records.computeIfAbsent(kind, k -> new ArrayList<>());
        list.add(new LinkedHashMap<>(p));
        return list.size();
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) return a;
        }
        return null;
    }

    /** The account of regid; only without a regid, the account of uuid. */
    Account account(String regid, String uuid) {
        if (!isEmpty(regid)) return accounts.get(regid);
        if (uuid != null) {
            for (Account a : accounts.values()) {
                if (uuid.equals(a.uuid)) return a;
            }
        }
        return null;
    }

    private Account who(Map<String, String> p) {
        return account(or(p.get("regid"), p.get("radar.regid")), p.get("uuid"));
    }

    private static Photo photo(Account a, String id) {
        for (Photo ph : a.photos) {
            if (ph.id.equals(id)) return ph;
        }
        return null;
    }

    private static String headUrl(Account a) {
        for (Photo ph : a.photos) {
            if (ph.ishead == 1) return ph.url;
        }
        return a.photos.isEmpty() ? "" : a.photos.get(0).url;
    }

    private static Map<String, Object> listItem(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("regid", a.id);
        m.put("nickname", or(a.profile.get("nickname"), ""));
        m.put("userid", a.id);
        m.put("headphoto", headUrl(a));
        m.put("phone", a.phone);
        return m;
    }

    /** Page pageNum (from 1) of pageSize items; the whole list when either is not a number. */
    private static <T> List<T> page(List<T> list, String pageNum, String pageSize) {
        int n = toInt(pageNum), size = toInt(pageSize);
        if (n < 1 || size < 1) return list;
        int from = Math.min((n - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    private static LatLng position(String lat, String lon) {
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
            return la == 0 && lo == 0 ? null : new LatLng(la, lo);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    static String or(String s, String fallback) {
        return isEmpty(s) ? fallback : s;
    }
}
