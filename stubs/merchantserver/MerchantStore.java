/*
 * Stand-in for the merchant back end, which cannot be had here: the in-memory store and the
 * actions of the small working server (MerchantServer) used by tests and local runs. It is seeded
 * from seed.json; dates there are relative to the day of loading, so statistics never go stale.
 */
package merchantserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** All state of the stand-in server; every action is synchronized, so requests may run concurrently. */
final class MerchantStore {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 5;

    /** One reply: errorCode, errorMsg and responseData (a JSON value, "" when there is none). */
    static final class Reply {
        final String code;
        final String msg;
        final Object data;

        Reply(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data == null ? "" : data;
        }

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("errorCode", code);
            o.put("errorMsg", msg);
            o.put("responseData", data);
            return o;
        }
    }

    static Reply ok(Object data) {
        return new Reply("0", "成功", data);
    }

    static Reply err(String code, String msg) {
        return new Reply(code, msg, "");
    }

    static Reply badParam(String what) {
        return err("101", "参数错误: " + what);
    }

    private static final class Account {
        String phone, password, userId, businessId = "";
    }

    private static final class Business {
        String id, name;
        JSONObject info = new JSONObject(true);
    }

    private static final class Product {
        String id, businessId, name, thumb, begin, end;

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("sBusProID", id);
            o.put("sProductName", name);
            o.put("imgThumbImage", thumb);
            o.put("dtBeginDate", begin);
            o.put("dtEndDate", end);
            return o;
        }
    }

    private static final class Code {
        String code, productId;
        LocalDate sent;
        LocalDateTime used; // null while unused
    }

    private static final class Msg {
        long id;
        String businessId, title, content, created;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Business> businesses = new LinkedHashMap<>();
    private final Map<String, Product> products = new TreeMap<>(); // ordered by sBusProID
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, String> tokenOwner = new HashMap<>();   // token -> phone
    private final Map<String, String> currentToken = new HashMap<>(); // phone -> newest token
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploadCount, userCount = 5000, businessCount = 3000;
    private int latestVerCode;
    private String updateContent = "", packageFile = "";

    private MerchantStore() {
    }

    /** Reads the seed file and builds a fresh store (no tokens, no uploads). */
    static MerchantStore load(Path seed) throws IOException {
        JSONObject root;
        try {
            root = JSON.parseObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new IOException("bad seed file " + seed + ": " + e.getMessage(), e);
        }
        if (root == null) throw new IOException("empty seed file " + seed);
        MerchantStore s = new MerchantStore();
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        LocalDate today = now.toLocalDate();
        for (JSONObject o : list(root, "accounts")) {
            Account a = new Account();
            a.phone = o.getString("telephone");
            a.password = o.getString("password");
            a.userId = o.containsKey("sUserID") ? o.getString("sUserID") : "U" + (++s.userCount);
            a.businessId = str(o.getString("sBusinessID"));
            s.accounts.put(a.phone, a);
        }
        for (JSONObject o : list(root, "businesses")) {
            Business b = new Business();
            b.id = o.getString("sBusinessID");
            b.name = o.getString("sBusinessName");
            b.info.putAll(o);
            s.businesses.put(b.id, b);
        }
        for (JSONObject o : list(root, "products")) {
            Product p = new Product();
            p.id = o.getString("sBusProID");
            p.businessId = o.getString("sBusinessID");
            p.name = o.getString("sProductName");
            p.thumb = str(o.getString("imgThumbImage"));
            p.begin = o.containsKey("dtBeginDate") ? o.getString("dtBeginDate")
                    : today.minusDays(o.getIntValue("beginDaysAgo")).format(DAY);
            p.end = o.containsKey("dtEndDate") ? o.getString("dtEndDate")
                    : today.plusDays(o.getIntValue("endInDays")).format(DAY);
            s.products.put(p.id, p);
        }
        int ordinal = 0;
        for (JSONObject o : list(root, "codes")) {
            Code c = new Code();
            c.code = o.getString("code");
            c.productId = o.getString("sBusProID");
            c.sent = today.minusDays(o.getIntValue("sendDaysAgo"));
            if (o.containsKey("useDaysAgo")) {
                LocalDateTime t = seedTime(now, o.getIntValue("useDaysAgo"), o.getString("useTime"), ordinal);
                c.used = s.uniqueUseTime(s.businessOf(c), t);
            }
            s.codes.put(c.code, c);
            ordinal++;
        }
        for (JSONObject o : list(root, "messages")) {
            Msg m = new Msg();
            m.id = Long.parseLong(o.getString("msgID"));
            m.businessId = o.getString("sBusinessID");
            m.title = o.getString("sTitle");
            m.content = o.getString("sContent");
            m.created = seedTime(now, o.getIntValue("createDaysAgo"), o.getString("createTime"), ordinal++).format(TIME);
            s.messages.add(m);
        }
        JSONObject v = root.getJSONObject("version");
        if (v != null) {
            s.latestVerCode = v.getIntValue("verCode");
            s.updateContent = str(v.getString("updateContent"));
            s.packageFile = str(v.getString("file"));
        }
        return s;
    }

    private static List<JSONObject> list(JSONObject root, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = root.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** daysAgo back from today at the given time; a time still to come today is moved to just before now. */
    private static LocalDateTime seedTime(LocalDateTime now, int daysAgo, String time, int ordinal) {
        LocalTime lt = time == null || time.isEmpty() ? LocalTime.NOON : LocalTime.parse(time);
        LocalDateTime t = now.toLocalDate().minusDays(daysAgo).atTime(lt);
        if (t.isAfter(now)) {
            t = now.minusMinutes(ordinal + 1L);
            if (t.toLocalDate().isBefore(now.toLocalDate())) t = now.toLocalDate().atStartOfDay().plusSeconds(ordinal);
        }
        return t;
    }

    private String businessOf(Code c) {
        Product p = products.get(c.productId);
        return p == null ? "" : p.businessId;
    }

    /** Bumps t by a second while another code of the business was used at that exact time. */
    private LocalDateTime uniqueUseTime(String businessId, LocalDateTime t) {
        boolean clash = true;
        while (clash) {
            clash = false;
            for (Code c : codes.values()) {
                if (t.equals(c.used) && businessId.equals(businessOf(c))) {
                    t = t.plusSeconds(1);
                    clash = true;
                    break;
                }
            }
        }
        return t;
    }

    // ---- tokens ----

    private String newToken(Account a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        tokenOwner.put(token, a.phone);
        currentToken.put(a.phone, token);
        return token;
    }

    /** The account of a token, or null with the reason in why[0] (113 never issued, 124 superseded). */
    private Account auth(String token, Reply[] why) {
        String phone = token == null ? null : tokenOwner.get(token);
        if (phone == null) {
            why[0] = err("113", "accessToken无效，请重新登录");
            return null;
        }
        if (!token.equals(currentToken.get(phone))) {
            why[0] = err("124", "您的账号已在其他设备登录");
            return null;
        }
        return accounts.get(phone);
    }

    // ---- actions ----

    synchronized Reply login(Map<String, String> p) {
        Account a = accounts.get(str(p.get("username")));
        if (a == null || !a.password.equals(p.get("password"))) return err("102", "用户名或密码错误");
        JSONObject d = new JSONObject(true);
        d.put("accessToken", newToken(a));
        Business b = businesses.get(a.businessId);
        d.put("sBusinessID", b == null ? "" : b.id);
        d.put("sBusinessName", b == null ? "" : b.name);
        return ok(d);
    }

    synchronized Reply register(Map<String, String> p) {
        String phone = str(p.get("telephone")).trim(), pass = str(p.get("password"));
        if (phone.isEmpty() || pass.isEmpty()) return badParam("telephone/password");
        if (accounts.containsKey(phone)) return err("108", "该用户名已被注册过");
        Account a = new Account();
        a.phone = phone;
        a.password = pass;
        do {
            a.userId = "U" + (++userCount);
        } while (userIdTaken(a.userId));
        accounts.put(phone, a);
        JSONObject d = new JSONObject(true);
        d.put("accessToken", newToken(a));
        d.put("status", "0");
        d.put("sUserID", a.userId);
        return ok(d);
    }

    private boolean userIdTaken(String id) {
        for (Account a : accounts.values()) if (id.equals(a.userId)) return true;
        return false;
    }

    synchronized Reply validate(Map<String, String> p) {
        Reply[] why = new Reply[1];
        Account a = auth(p.get("accessToken"), why);
        if (a == null) return why[0];
        Code c = codes.get(str(p.get("code")).trim());
        if (c == null || a.businessId.isEmpty() || !a.businessId.equals(businessOf(c))) return err("120", "兑换码不存在");
        if (c.used != null) return err("121", "该兑换码已使用");
        c.used = uniqueUseTime(a.businessId, LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS));
        return ok(products.get(c.productId).name);
    }

    /** Token-checked actions reached through either opreInfo path, chosen by actionName. */
    synchronized Reply opreInfo(Map<String, String> p) {
        String action = str(p.get("actionName"));
        Reply[] why = new Reply[1];
        Account a = auth(p.get("accessToken"), why);
        if (a == null) return why[0];
        switch (action) {
            case "submitBusInfo": return submitBusInfo(a, p);
            case "getOwnerProduct": return ownerProducts(a, str(p.get("startID")));
            case "getExchangeList": return exchangeList(a, str(p.get("startID")));
            case "getMessage": return messages(a, str(p.get("startID")));
            case "getProductInfo": {
                Product pr = ownProduct(a, p.get("productID"));
                return pr == null ? err("122", "产品不存在") : ok(pr.toJson());
            }
            case "getStatistics": return statistics(a, p);
            case "updPassWord": return updPassWord(a, p);
            default: return err("404", "未知的操作: " + action);
        }
    }

    private Reply submitBusInfo(Account a, Map<String, String> p) {
        String name = str(p.get("busName")).trim();
        if (name.isEmpty()) return badParam("busName");
        Business b = new Business();
        do {
            b.id = "B" + (++businessCount);
        } while (businesses.containsKey(b.id));
        b.name = name;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"accessToken".equals(e.getKey()) && !"actionName".equals(e.getKey())) b.info.put(e.getKey(), e.getValue());
        }
        b.info.put("sBusinessID", b.id);
        b.info.put("sBusinessName", b.name);
        businesses.put(b.id, b);
        a.businessId = b.id;
        JSONObject d = new JSONObject(true);
        d.put("sBusinessID", b.id);
        return ok(d);
    }

    private Product ownProduct(Account a, String productId) {
        Product pr = productId == null ? null : products.get(productId);
        return pr != null && !a.businessId.isEmpty() && a.businessId.equals(pr.businessId) ? pr : null;
    }

    private Reply ownerProducts(Account a, String startId) {
        JSONArray out = new JSONArray();
        for (Product pr : products.values()) {
            if (out.size() == PAGE) break;
            if (pr.businessId.equals(a.businessId) && (startId.isEmpty() || pr.id.compareTo(startId) > 0)) out.add(pr.toJson());
        }
        return ok(out);
    }

    private Reply exchangeList(Account a, String startId) {
        List<Code> used = new ArrayList<>();
        for (Code c : codes.values()) {
            if (c.used != null && !a.businessId.isEmpty() && a.businessId.equals(businessOf(c))
                    && (startId.isEmpty() || c.used.format(TIME).compareTo(startId) < 0)) used.add(c);
        }
        used.sort(Comparator.comparing((Code c) -> c.used).reversed());
        JSONArray out = new JSONArray();
        for (Code c : used.subList(0, Math.min(PAGE, used.size()))) {
            Product pr = products.get(c.productId);
            JSONObject o = new JSONObject(true);
            o.put("imgThumbImage", pr.thumb);
            o.put("sProductName", pr.name);
            o.put("sVerificationCode", c.code);
            o.put("dtOperateDate", c.used.format(TIME));
            out.add(o);
        }
        return ok(out);
    }

    private Reply messages(Account a, String startId) {
        long below = Long.MAX_VALUE;
        if (!startId.isEmpty()) {
            try {
                below = Long.parseLong(startId.trim());
            } catch (NumberFormatException e) {
                return badParam("startID");
            }
        }
        List<Msg> mine = new ArrayList<>();
        for (Msg m : messages) if (m.businessId.equals(a.businessId) && m.id < below) mine.add(m);
        mine.sort(Comparator.comparingLong((Msg m) -> m.id).reversed());
        JSONArray out = new JSONArray();
        for (Msg m : mine.subList(0, Math.min(PAGE, mine.size()))) {
            JSONObject o = new JSONObject(true);
            o.put("msgID", String.valueOf(m.id));
            o.put("sTitle", m.title);
            o.put("sContent", m.content);
            o.put("dtCreateDate", m.created);
            out.add(o);
        }
        return ok(out);
    }

    private Reply statistics(Account a, Map<String, String> p) {
        Product pr = ownProduct(a, p.get("productID"));
        if (pr == null) return err("122", "产品不存在");
        String type = str(p.get("cType"));
        LocalDate today = LocalDate.now(), from, to;
        switch (type) {
            case "":
                int sent = 0, used = 0;
                for (Code c : codes.values()) {
                    if (!c.productId.equals(pr.id)) continue;
                    sent++;
                    if (c.used != null) used++;
                }
                JSONObject sums = new JSONObject(true);
                sums.put("sendoutSum", sent);
                sums.put("exchangeSum", used);
                return ok(sums);
            case "week":
                from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                to = from.plusDays(6);
                break;
            case "month":
                from = today.withDayOfMonth(1);
                to = today.with(TemporalAdjusters.lastDayOfMonth());
                break;
            case "year":
                from = today.withDayOfYear(1);
                to = today.with(TemporalAdjusters.lastDayOfYear());
                break;
            default:
                return badParam("cType");
        }
        Map<LocalDate, Integer> sent = new TreeMap<>(), used = new TreeMap<>();
        for (Code c : codes.values()) {
            if (!c.productId.equals(pr.id)) continue;
            count(sent, c.sent, from, to);
            if (c.used != null) count(used, c.used.toLocalDate(), from, to);
        }
        JSONObject d = new JSONObject(true);
        d.put("sendout", series(sent));
        d.put("exchange", series(used));
        return ok(d);
    }

    private static void count(Map<LocalDate, Integer> m, LocalDate day, LocalDate from, LocalDate to) {
        if (!day.isBefore(from) && !day.isAfter(to)) m.merge(day, 1, Integer::sum);
    }

    private static JSONArray series(Map<LocalDate, Integer> m) {
        JSONArray out = new JSONArray();
        for (Map.Entry<LocalDate, Integer> e : m.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("date", e.getKey().format(DAY));
            o.put("count", e.getValue());
            out.add(o);
        }
        return out;
    }

    private Reply updPassWord(Account a, Map<String, String> p) {
        String oldStr = str(p.get("oldStr")), newStr = str(p.get("newStr"));
        if (!a.password.equals(oldStr)) return err("104", "原密码错误");
        if (newStr.isEmpty()) return badParam("newStr");
        a.password = newStr;
        return ok(newStr);
    }

    synchronized Reply updateVersion(Map<String, String> p, String host) {
        int ver;
        try {
            ver = Integer.parseInt(str(p.get("verCode")).trim());
        } catch (NumberFormatException e) {
            return badParam("verCode");
        }
        if (ver >= latestVerCode) return err("123", "已经是最新版本");
        JSONObject d = new JSONObject(true);
        d.put("downLoadUrl", "http://" + host + "/files/" + packageFile);
        d.put("updateContent", updateContent);
        return ok(d);
    }

    synchronized Reply uploadPhoto(String token, byte[] body) {
        Reply[] why = new Reply[1];
        if (auth(token, why) == null) return why[0];
        if (body == null || body.length == 0) return badParam("empty photo");
        String name = "lic_" + (++uploadCount) + ".jpg";
        uploads.put(name, body);
        return ok(name);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }
}
