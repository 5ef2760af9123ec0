/*
 * Stand-in for the cloud service (and the SMS gateway) the app talks to over HTTP under /api/.
 * It is a small, working local replacement used by the tests and by the README's start command:
 * state lives in memory (seeded from /standin/cloud-seed.json on the classpath), inputs are
 * validated, and verification codes that a real SMS gateway would text are printed to stdout.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class CloudServer {

    /** Length of the heater status payload sent as machineCode; its first 18 bytes are the MAC text. */
    private static final int MACHINE_CODE_LENGTH = 54;
    private static final int MAC_FIELD_LENGTH = 18;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern MAC_TEXT = Pattern.compile("[\\x21-\\x7E]{1,18}");

    private static final class Member {
        final int id;
        String name;
        String pwd;
        String phone;
        final boolean isVirtual;

        Member(int id, String name, String pwd, String phone, boolean isVirtual) {
            this.id = id;
            this.name = name;
            this.pwd = pwd;
            this.phone = phone;
            this.isVirtual = isVirtual;
        }
    }

    private static final class Binding {
        final int id;
        final int memberId;
        final String mac;
        String name;
        final long createTime;

        Binding(int id, int memberId, String mac, String name, long createTime) {
            this.id = id;
            this.memberId = memberId;
            this.mac = mac;
            this.name = name;
            this.createTime = createTime;
        }
    }

    private static final class Note {
        final int id;
        final String title;
        final String content;
        final long createTime;
        final boolean isImport;

        Note(int id, String title, String content, long createTime, boolean isImport) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.createTime = createTime;
            this.isImport = isImport;
        }
    }

    /** A refusal: answered as HTTP 200 with a non-zero code and a message the app shows. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final int port;
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, String> registerCodes = new HashMap<>();
    private final Map<String, String> forgetCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<String[]> advice = new ArrayList<>();
    private final Map<Integer, Map<String, String>> pushTokens = new HashMap<>();
    private int nextMemberId;
    private int nextBindingId = 1;
    private String newestVersion = "";
    private String newestUrl = "";
    private volatile Predicate<String> online = mac -> false;

    private HttpServer server;
    private ExecutorService executor;

    public CloudServer(int port) {
        this.port = port;
        loadSeed();
    }

    // ------------------------------------------------------------------ lifecycle

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/api/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
    }

    /** The port actually listened on (useful when constructed with port 0). */
    public void setOnline(Predicate<String> online) {
        this.online = online != null ? online : mac -> false;
    }

    // ------------------------------------------------------------------ test hooks

    public synchronized String codeFor(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized List<String[]> advice() {
        List<String[]> copy = new ArrayList<>();
        for (String[] a : advice) {
            copy.add(a.clone());
        }
        return copy;
    }

    public synchronized void setNewestVersion(String version, String url) {
        newestVersion = version == null ? "" : version;
        newestUrl = url == null ? "" : url;
    }

    public synchronized String passwordOf(String phoneOrName) {
        Member m = findByLogin(phoneOrName);
        return m == null ? null : m.pwd;
    }

    public synchronized String phoneOf(int uid) {
        Member m = members.get(uid);
        return m == null ? null : m.phone;
    }

    public synchronized String tokenOf(int uid) {
        Map<String, String> info = pushTokens.get(uid);
        return info == null ? null : info.get("token");
    }

    public synchronized List<String> boundMacs(int memberId) {
        List<String> macs = new ArrayList<>();
        for (Binding b : bindings) {
            if (b.memberId == memberId) {
                macs.add(b.mac);
            }
        }
        return macs;
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed() {
        try (InputStream in = CloudServer.class.getResourceAsStream("/standin/cloud-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed /standin/cloud-seed.json not found on the classpath");
            }
            JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis();
            int maxId = 0;
            JSONArray ms = seed.optJSONArray("members");
            for (int i = 0; ms != null && i < ms.length(); i++) {
                JSONObject o = ms.getJSONObject(i);
                int id = o.getInt("id");
                Member m = new Member(id, o.optString("name", ""), o.optString("pwd", ""),
                        o.optString("phone", ""), o.optBoolean("isVirtual", false));
                members.put(id, m);
                maxId = Math.max(maxId, id);
                JSONArray machines = o.optJSONArray("machines");
                for (int j = 0; machines != null && j < machines.length(); j++) {
                    JSONObject mo = machines.getJSONObject(j);
                    bindings.add(new Binding(nextBindingId++, id, mo.getString("mac"),
                            mo.optString("machineName", ""), mo.optLong("create_time", now)));
                }
            }
            nextMemberId = maxId + 1;
            JSONArray ns = seed.optJSONArray("notes");
            for (int i = 0; ns != null && i < ns.length(); i++) {
                JSONObject o = ns.getJSONObject(i);
                notes.add(new Note(o.getInt("id"), o.optString("title", ""), o.optString("content", ""),
                        o.optLong("create_time", now), o.optBoolean("isImport", false)));
            }
            JSONObject newest = seed.optJSONObject("newest");
            if (newest != null) {
                newestVersion = newest.optString("version", "");
                newestUrl = newest.optString("url", "");
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load /standin/cloud-seed.json: " + e, e);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.startsWith("/api/") ? path.substring("/api/".length()) : "";
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            Object data;
            try {
                data = dispatch(endpoint, ex, q);
            } catch (NotFound nf) {
                ex.sendResponseHeaders(404, -1);
                return;
            } catch (Refusal r) {
                send(ex, r.code, r.getMessage(), JSONObject.NULL);
                return;
            }
            send(ex, 0, "", data);
        } catch (RuntimeException e) {
            byte[] body = ("{\"code\":500,\"message\":\"服务器内部错误\",\"data\":null}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static final class NotFound extends Exception {
        private static final long serialVersionUID = 1L;
    }

    private Object dispatch(String endpoint, HttpExchange ex, Map<String, String> q)
            throws NotFound, Refusal, IOException {
        switch (endpoint) {
            case "member/verify":
                return verify(q);
            case "member/getRegistAuthCode":
                return registCode(q);
            case "member/regist":
                return regist(q);
            case "member/getForgetPwdAuthCode":
                return forgetCode(q);
            case "member/forgetPwd":
                return forgetPwd(q);
            case "member/changPwd":
                return changePwd(q);
            case "member/changeBingPhone":
                return changePhone(q);
            case "member/checkApkUpdate":
                return checkApkUpdate();
            case "machine/getMachineList":
                return machineList(q);
            case "machine/bingingMachineToMember":
                return bind(ex, q);
            case "msg/fetchNotePost":
                return fetchNotes();
            case "msg/addAdvicePost":
                return addAdvice(q);
            case "ntf/push_token":
                return pushToken(q);
            default:
                throw new NotFound();
        }
    }

    private static void send(HttpExchange ex, int code, String message, Object data) throws IOException {
        JSONObject js = new JSONObject();
        try {
            js.put("code", code);
            js.put("message", message == null ? "" : message);
            js.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = js.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // malformed escape: keep the raw text
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ validation helpers

    private static String required(Map<String, String> q, String key, String what) throws Refusal {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal(1, what + "不能为空");
        }
        return v;
    }

    private static String phone(Map<String, String> q, String key) throws Refusal {
        String p = required(q, key, "手机号码").trim();
        if (!PHONE.matcher(p).matches()) {
            throw new Refusal(1, "手机号码格式不正确");
        }
        return p;
    }

    private static int intParam(Map<String, String> q, String key) throws Refusal {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal(1, "缺少参数" + key);
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(1, "参数" + key + "格式不正确");
        }
    }

    private Member member(int id) throws Refusal {
        Member m = members.get(id);
        if (m == null) {
            throw new Refusal(2, "用户不存在");
        }
        return m;
    }

    /** The member whose name or phone is the given text (empty text matches nobody). */
    private Member findByLogin(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) {
            return null;
        }
        for (Member m : members.values()) {
            if (nameOrPhone.equals(m.name)) {
                return m;
            }
        }
        for (Member m : members.values()) {
            if (nameOrPhone.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    private Member findByPhone(String phone) {
        for (Member m : members.values()) {
            if (!m.phone.isEmpty() && m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** True when some member other than {@code except} uses this text as phone or login name. */
    private boolean phoneTaken(String phone, Member except) {
        for (Member m : members.values()) {
            if (m != except && (phone.equals(m.phone) || phone.equals(m.name))) {
                return true;
            }
        }
        return false;
    }

    private String newCode(Map<String, String> store, String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        store.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    private static JSONObject memberJson(Member m) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", m.id);
            o.put("isVirtual", m.isVirtual);
            o.put("phone", m.phone);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    // ------------------------------------------------------------------ member endpoints

    private synchronized Object verify(Map<String, String> q) throws Refusal {
        String user = required(q, "username", "用户名");
        String pwd = required(q, "pwd", "密码");
        Member m = findByLogin(user.trim());
        if (m == null || !m.pwd.equals(pwd)) {
            throw new Refusal(1, "用户名或密码错误");
        }
        return memberJson(m);
    }

    private synchronized Object registCode(Map<String, String> q) throws Refusal {
        String phone = phone(q, "phoneNum");
        if (phoneTaken(phone, null)) {
            throw new Refusal(1, "该手机号码已注册");
        }
        newCode(registerCodes, phone);
        return JSONObject.NULL;
    }

    private synchronized Object regist(Map<String, String> q) throws Refusal {
        String phone = phone(q, "phone");
        String pwd = required(q, "pwd", "密码");
        String code = required(q, "authCode", "验证码").trim();
        if (phoneTaken(phone, null)) {
            throw new Refusal(1, "该手机号码已注册");
        }
        String expected = registerCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new Refusal(1, "验证码错误");
        }
        registerCodes.remove(phone);
        Member m = new Member(nextMemberId++, phone, pwd, phone, false);
        members.put(m.id, m);
        return memberJson(m);
    }

    private synchronized Object forgetCode(Map<String, String> q) throws Refusal {
        String phone = phone(q, "phoneNum");
        if (findByPhone(phone) == null) {
            throw new Refusal(1, "该手机号码未注册");
        }
        newCode(forgetCodes, phone);
        return JSONObject.NULL;
    }

    private synchronized Object forgetPwd(Map<String, String> q) throws Refusal {
        String phone = phone(q, "phone");
        String pwd = required(q, "newPwd", "新密码");
        String code = required(q, "authCode", "验证码").trim();
        Member m = findByPhone(phone);
        if (m == null) {
            throw new Refusal(1, "该手机号码未注册");
        }
        String expected = forgetCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new Refusal(1, "验证码错误");
        }
        forgetCodes.remove(phone);
        m.pwd = pwd;
        return JSONObject.NULL;
    }

    private synchronized Object changePwd(Map<String, String> q) throws Refusal {
        String oldPwd = required(q, "oldPwd", "原密码");
        String newPwd = required(q, "newPwd", "新密码");
        Member m = member(intParam(q, "uid"));
        if (!m.pwd.equals(oldPwd)) {
            throw new Refusal(1, "原密码错误");
        }
        m.pwd = newPwd;
        return JSONObject.NULL;
    }

    private synchronized Object changePhone(Map<String, String> q) throws Refusal {
        String phone = phone(q, "phoneNum");
        Member m = member(intParam(q, "uid"));
        if (phoneTaken(phone, m)) {
            throw new Refusal(1, "该手机号码已被其他用户绑定");
        }
        m.phone = phone;
        return JSONObject.NULL;
    }

    private synchronized Object checkApkUpdate() {
        JSONObject o = new JSONObject();
        try {
            o.put("version", newestVersion);
            o.put("url", newestUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    // ------------------------------------------------------------------ machine endpoints

    /** memberId must name a member; uid, when given, must be the same member. */
    private Member caller(Map<String, String> params) throws Refusal {
        int memberId = intParam(params, "memberId");
        String uid = params.get("uid");
        if (uid != null && !uid.trim().isEmpty() && !uid.trim().equals(String.valueOf(memberId))) {
            throw new Refusal(3, "无权操作该用户的设备");
        }
        return member(memberId);
    }

    private Object machineList(Map<String, String> q) throws Refusal {
        List<Binding> mine = new ArrayList<>();
        synchronized (this) {
            Member m = caller(q);
            for (Binding b : bindings) {
                if (b.memberId == m.id) {
                    mine.add(new Binding(b.id, b.memberId, b.mac, b.name, b.createTime));
                }
            }
        }
        Predicate<String> isOnline = online;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        JSONArray arr = new JSONArray();
        try {
            for (Binding b : mine) {
                boolean connected;
                try {
                    connected = isOnline.test(b.mac);
                } catch (RuntimeException e) {
                    connected = false;
                }
                JSONObject o = new JSONObject();
                o.put("id", b.id);
                o.put("mac", b.mac);
                o.put("machineName", b.name);
                o.put("create_time", b.createTime);
                o.put("create_time_str", fmt.format(new Date(b.createTime)));
                o.put("isConnected", connected);
                arr.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return arr;
    }

    private Object bind(HttpExchange ex, Map<String, String> q) throws Refusal, IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            throw new Refusal(1, "请求方式错误");
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = boundaryOf(contentType);
        if (boundary == null) {
            throw new Refusal(1, "请求格式错误");
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        Map<String, byte[]> parts = parseMultipart(body, boundary);

        Map<String, String> params = new HashMap<>(q);
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            if (!e.getKey().equals("machineCode")) {
                params.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        byte[] code = parts.get("machineCode");
        if (code == null || code.length == 0) {
            throw new Refusal(1, "缺少设备数据");
        }
        if (code.length < MACHINE_CODE_LENGTH) {
            throw new Refusal(1, "设备数据不完整");
        }
        int end = 0;
        while (end < MAC_FIELD_LENGTH && code[end] != 0) {
            end++;
        }
        String mac = new String(code, 0, end, StandardCharsets.US_ASCII).trim();
        if (!MAC_TEXT.matcher(mac).matches()) {
            throw new Refusal(1, "设备数据无效");
        }
        String name = required(params, "machineName", "设备名称").trim();

        synchronized (this) {
            Member m = caller(params);
            for (Binding b : bindings) {
                if (b.memberId == m.id && b.mac.equalsIgnoreCase(mac)) {
                    b.name = name; // already ours: re-binding renames it
                    return JSONObject.NULL;
                }
            }
            for (Binding b : bindings) {
                if (b.mac.equalsIgnoreCase(mac)) {
                    throw new Refusal(1, "该设备已被其他用户绑定");
                }
            }
            bindings.add(new Binding(nextBindingId++, m.id, mac, name, System.currentTimeMillis()));
        }
        return JSONObject.NULL;
    }

    private static String boundaryOf(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            return null;
        }
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body into name -> raw bytes. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) throws Refusal {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            throw new Refusal(1, "请求格式错误");
        }
        while (true) {
            int after = pos + delim.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delim, after);
            if (next < 0) {
                break; // unterminated: ignore the rest
            }
            // part = [after, next): skip the line end after the delimiter, drop the CRLF before the next one
            int start = after;
            while (start < next && (body[start] == ' ' || body[start] == '\t')) {
                start++;
            }
            if (start + 1 < next && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            } else if (start < next && body[start] == '\n') {
                start += 1;
            }
            int stop = next;
            if (stop - 2 >= start && body[stop - 2] == '\r' && body[stop - 1] == '\n') {
                stop -= 2;
            } else if (stop - 1 >= start && body[stop - 1] == '\n') {
                stop -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int contentStart;
            if (headerEnd >= 0 && headerEnd < stop) {
                contentStart = headerEnd + 4;
            } else {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd >= stop) {
                    throw new Refusal(1, "请求格式错误");
                }
                contentStart = headerEnd + 2;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = partName(headers);
            if (name != null) {
                parts.put(name, Arrays.copyOfRange(body, contentStart, Math.max(contentStart, stop)));
            }
            pos = next;
        }
        return parts;
    }

    private static String partName(String headers) {
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0 || !line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                continue;
            }
            for (String piece : line.substring(colon + 1).split(";")) {
                String p = piece.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("name=")) {
                    String v = p.substring(5).trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ message endpoints

    private synchronized Object fetchNotes() {
        JSONArray arr = new JSONArray();
        try {
            for (Note n : notes) {
                JSONObject o = new JSONObject();
                o.put("id", n.id);
                o.put("title", n.title);
                o.put("content", n.content);
                o.put("create_time", n.createTime);
                o.put("isImport", n.isImport);
                arr.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return arr;
    }

    private synchronized Object addAdvice(Map<String, String> q) throws Refusal {
        int uid = intParam(q, "uid");
        String content = q.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refusal(1, "反馈内容不能为空");
        }
        String type = q.getOrDefault("type", "");
        advice.add(new String[] {String.valueOf(uid), content, type});
        return JSONObject.NULL;
    }

    private synchronized Object pushToken(Map<String, String> q) throws Refusal {
        String token = required(q, "token", "token");
        int uid = intParam(q, "uid");
        Map<String, String> info = new LinkedHashMap<>();
        for (String k : new String[] {"sourceId", "name", "sysName", "sysVer", "model", "localsizeModel"}) {
            info.put(k, q.getOrDefault(k, ""));
        }
        info.put("token", token);
        pushTokens.put(uid, info);
        return JSONObject.NULL;
    }
}
