// Stand-in for the game's servers: the h5 SDK's API (H5UrlConfig, hosts *.example) and the
// game-side endpoints of com.game.usdk (UrlConfig's index.php ones, the data report, statistics, click and
// share-params URLs). Not the real servers and not their protocol beyond what the SDK code reads. Loopback
// only; all state (accounts and passwords, SMS codes, sessions, game tokens, orders, reports) lives in
// memory. The SDK reaches it when the JVM property sdk.server is set to baseUrl(). Each SMS code it "sends"
// is printed to stdout so a person or a test can type it.
// Real-name: a new account is not real-named; a submitted ID must be a well-formed 18-digit resident ID (province
// code, birth date, ISO 7064 MOD 11-2 check digit); its birth date decides under-age. Anti-addiction follows the 2021
// rule for minors (Friday to Sunday, 20:00-21:00 Beijing time; legal holidays are not modelled).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class SdkServer {

    public static final int CODE_OK = 1000;
    public static final int CODE_BAD_PHONE = 1001;
    public static final int CODE_BAD_SMS_CODE = 1002;
    public static final int CODE_ACCOUNT_TAKEN = 1003;
    public static final int CODE_BAD_PASSWORD = 1004;
    public static final int CODE_LOGIN_FAILED = 1005;
    public static final int CODE_SESSION_EXPIRED = 1006;
    public static final int CODE_NO_ORDER = 1007;
    public static final int CODE_BAD_ACCOUNT = 1008;
    public static final int CODE_BAD_TOKEN = 1009;
    public static final int CODE_UNKNOWN_GAME = 1010;
    public static final int CODE_BAD_SIGN = 1011;
    public static final int CODE_BAD_REPORT = 1012;
    public static final int CODE_BAD_NAME = 1013;
    public static final int CODE_BAD_ID_CARD = 1014;
    public static final int CODE_FACE_BAD_INFO = 1301;
    public static final int CODE_FACE_BAD_CERTIFY = 1302;
    public static final int CODE_ONE_KEY_FAILED = 20001;
    public static final int CODE_ONE_KEY_NO_ACCOUNT = 20002;

    private static final int ID_VERIFIED = 1;
    private static final int ID_PENDING = 0;
    private static final int ID_FAILED = -2;
    private static final int ID_NONE = -9;

    private static final long SMS_TTL_MS = 5 * 60 * 1000L;
    private static final long SESSION_TTL_S = 7 * 24 * 3600L;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_]{4,20}");
    /** GB 11643 resident ID: check-digit weights and characters, form, province codes. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dX]");
    private static final List<Integer> PROVINCES = Arrays.asList(11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35,
            36, 37, 41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82);
    /** Face verification verdicts (data "result" of /api/face/result). */
    private static final int FACE_PASS = 1;
    private static final int FACE_FAIL = 101;

    /** The games registered with the platform (fixed config): app id → platform game id, client id, interceptor pid. */
    private static final Map<String, String[]> GAMES = Map.of("1000001", new String[]{"370001", "c370001", "0"});
    /** Key of the data reports' sign: md5(guid + gid + sid + pid + time + key). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The WeChat app id the share-params endpoint hands out (fixed config). */
    private static final String WX_APP_ID = "wx0000000000000001";

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> accountByPhone = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, GameToken> gameTokens = new HashMap<>();
    private final Map<String, Certify> certifies = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private long nextUid = 100001;
    private long nextOrder = 1;
    private String roiState = "0";
    private volatile boolean floatShow = true;
    private Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
    private boolean realNameReview;
    private boolean faceCheck;
    private Update update;
    private String notice;
    private List<String> permissions;
    private String permissionMsg;
    private boolean shareParamsEmpty;

    private SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static SdkServer start(int port) throws IOException {
        SdkServer server = new SdkServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>", the value for the sdk.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks

    /** The last SMS code issued for phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** Marks an order paid (the only way an order becomes paid). */
    public synchronized void markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
    }

    /** Lets a session run out now, as if its 7 days had passed. */
    public synchronized void expireSession(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.expireAt = now() - 1;
        }
    }

    /** Sets the roi_state the init config answers (the ad-attribution ROI rule of the game). */
    public synchronized void setRoiState(String state) {
        roiState = state;
    }

    /** Lets every session run out now (a server-side logout of everyone). */
    public synchronized void expireSessions() {
        for (Session session : sessions.values()) {
            session.expireAt = now() - 1;
        }
    }

    /** The accepted data reports (game data sid 1000–1007, activation sid 2000), oldest first, as their form fields. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The statistics events (app_event_analytics) received, oldest first, as their form fields. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    /** Sets the init config's float switch ("float".show, 1 by default) for later /api/init answers. */
    public void setFloatShow(boolean show) {
        floatShow = show;
    }

    /** Sets the server's clock (Beijing time), which decides minors' play time and age. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** On: a well-formed ID is verified only by a passed face verification of that identity (/api/face/...). */
    public synchronized void setFaceCheck(boolean on) {
        faceCheck = on;
    }

    /** On: a well-formed ID goes to review (pending) and waits for reviewRealName; off (default): verified at once. */
    public synchronized void setRealNameReview(boolean on) {
        realNameReview = on;
    }

    /** Ends the review of the account's pending real-name submission: passed (verified) or failed. */
    public synchronized void reviewRealName(String account, boolean passed) {
        Account a = accounts.get(account);
        if (a == null || a.idCardStatus != ID_PENDING) {
            throw new IllegalArgumentException("no pending real-name for " + account);
        }
        a.idCardStatus = passed ? ID_VERIFIED : ID_FAILED;
    }

    /** Publishes an update package: clients whose version_code is lower get it in the init config. */
    public synchronized void publishUpdate(int versionCode, String version, String msg) {
        update = new Update(versionCode, version, msg);
    }

    /** The bytes of the published update package (served at /download/...), or null. */
    public synchronized byte[] updatePackage() {
        return update == null ? null : update.bytes.clone();
    }

    /** A notice sent in the init config (null: none). */
    public synchronized void setNotice(String msg) {
        notice = msg;
    }

    /** A permission explanation sent in the init config, for the permissions named. */
    public synchronized void setPermissionExplanation(String msg, String... permissionNames) {
        permissionMsg = msg;
        permissions = Arrays.asList(permissionNames);
    }

    /** Whether the account's real-name state is verified. */
    public synchronized boolean isRealNamed(String account) {
        Account a = accounts.get(account);
        return a != null && a.idCardStatus == ID_VERIFIED;
    }

    /** When set, the share-params endpoint answers success without any data. */
    public synchronized void setShareParamsEmpty(boolean empty) {
        shareParamsEmpty = empty;
    }

    /** Every request so far, oldest first, as "path {param=value, ...}" (params sorted by name). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new TreeMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(readBody(exchange.getRequestBody()), params);
            synchronized (this) {
                requests.add(path + " " + params);
            }
            // Images (ImageDownLoader): any *.png path gets a small PNG made here, 24 px square or as
            // many px as a size param asks.
            if (path.endsWith(".png")) {
                int size = Integer.parseInt(params.getOrDefault("size", "24"));
                sendBytes(exchange, "image/png", png(size, size, 0x3388CC));
                return;
            }
            if (path.startsWith("/download/")) {
                byte[] body = download(path);
                if (body == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "no package " + path);
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", body);
                }
                return;
            }
            Reply reply = route(path, params);
            if (reply == null) {
                send(exchange, 404, "application/json; charset=utf-8", json(404, "unknown path " + path, null));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", json(reply.code, reply.msg, reply.data));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/init":
                return init(p.getOrDefault("version_code", "0"));
            case "/api/sms/send":
                return sendSms(p.getOrDefault("phone", ""));
            case "/api/login/phone":
                return phoneLogin(p.getOrDefault("phone", ""), p.getOrDefault("code", ""));
            case "/api/account/check":
                return checkAccount(p.getOrDefault("account", ""));
            case "/api/account/generate":
                return ok(map("account", generateAccount()));
            case "/api/account/register":
                return register(p.getOrDefault("account", ""), p.getOrDefault("phone", ""), p.getOrDefault("code", ""),
                        p.getOrDefault("pwd", ""));
            case "/api/login/account":
                return accountLogin(p.getOrDefault("account", ""), p.getOrDefault("pwd", ""));
            case "/api/login/auto":
                return autoLogin(p.getOrDefault("app_pst", ""));
            case "/api/login/onekey":
                return oneKeyLogin(p.getOrDefault("token", ""));
            case "/api/logout":
                sessions.remove(p.getOrDefault("app_pst", ""));
                return ok(null);
            case "/api/pay/result":
                return payResult(p.getOrDefault("payData", ""));
            case "/api/realname/state":
                return realNameState(p.getOrDefault("app_pst", ""));
            case "/api/realname/auth":
                return realNameAuth(p.getOrDefault("app_pst", ""), p.getOrDefault("real_name", ""),
                        p.getOrDefault("id_card", ""), "1".equals(p.get("send_coupon")));
            case "/api/antiaddiction/check":
                return antiAddiction(p.getOrDefault("app_pst", ""));
            case "/api/face/certify":
                return faceCertify(p.getOrDefault("app_pst", ""), p.getOrDefault("cert_name", ""),
                        p.getOrDefault("cert_no", ""), p.getOrDefault("meta_info", ""));
            case "/api/face/result":
                return faceResult(p.getOrDefault("app_pst", ""), p.getOrDefault("certify_id", ""),
                        p.getOrDefault("cert_name", ""), p.getOrDefault("cert_no", ""), p.getOrDefault("zim_id", ""));
            case "/api/face/help":
                return ok(map("content", "1. 请确保是账号实名信息的本人操作。\n2. 请在光线充足的环境下进行，正对手机，不要遮挡面部。\n"
                        + "3. 多次认证未通过，请联系客服。"));
            case "/api/monitor":
            case "/api/float/click":
            case "/api/v1/gn/sqw/platform/commom_event_collect":
            case "/api/v1/gn/sdk/platform/activity/click":
                return ok(null);
            case "/api/v1/gn/app/app_event_analytics":
                return dataStatistics(p);
            case "/index.php":
                return indexPhp(p);
            case "/":
                return "c_wxshare".equals(p.get("c")) && "conf_info".equals(p.get("a")) ? ok(shareParamsEmpty ? null : map("appId", WX_APP_ID)) : null;
            default:
                return null;
        }
    }

    /** UrlConfig's index.php endpoints, chosen by the c and a query params. */
    private Reply indexPhp(Map<String, String> p) {
        String c = p.getOrDefault("c", "");
        String a = p.getOrDefault("a", "");
        if ("app-pakageinfo".equals(c)) {
            String[] game = GAMES.get(p.getOrDefault("gameId", ""));
            if (game == null) {
                return fail(CODE_UNKNOWN_GAME, "游戏不存在");
            }
            return ok(map("sq_game_id", game[0], "pid", p.getOrDefault("pid", ""), "client_id", game[1],
                    "interceptor_pid", game[2]));
        }
        if ("sdk-login".equals(c) && "act_login".equals(a)) {
            return verifyToken(p.getOrDefault("puid", ""), p.getOrDefault("ptoken", ""));
        }
        if ("android_sdk".equals(c)) {
            return dataReport(p);
        }
        if ("order_android_sdk".equals(c) && "create_order_v2".equals(a)) {
            GameToken token = gameTokens.get(p.getOrDefault("token", ""));
            if (token == null || !token.uid.equals(p.get("uid")) || !sessionLive(token.session)) {
                return fail(CODE_BAD_TOKEN, "登录已失效，请重新登录");
            }
            String orderId = String.format("SO%d%05d", now(), nextOrder++);
            Order order = new Order(orderId, new TreeMap<>(p));
            orders.put(orderId, order);
            return ok(map("order_id", orderId, "payData", orderId));
        }
        return null;
    }

    /** The h5 session ptoken must be live and belong to the login account puid; answers a game token of its own. */
    private Reply verifyToken(String puid, String ptoken) {
        Session session = sessions.get(ptoken);
        if (!sessionLive(ptoken) || !session.account.equals(puid)) {
            return fail(CODE_BAD_TOKEN, "登录验证失败，请重新登录");
        }
        Account account = accounts.get(puid);
        String token = hex(16);
        gameTokens.put(token, new GameToken(account.uid, ptoken));
        return ok(map("uid", account.uid, "uname", account.name, "token", token));
    }

    private boolean sessionLive(String token) {
        Session session = sessions.get(token);
        return session != null && session.expireAt > now();
    }

    /** Game data (sid 1000–1007) and activation (sid 2000) reports, signed with SIGN_KEY. */
    private Reply dataReport(Map<String, String> p) {
        String sid = p.getOrDefault("sid", "");
        if (!sid.matches("100[0-7]|2000")) {
            return fail(CODE_BAD_REPORT, "上报类型错误");
        }
        String sign = md5(p.get("guid") + p.get("gid") + sid + p.get("pid") + p.get("time") + SIGN_KEY);
        if (!sign.equals(p.get("sign"))) {
            return fail(CODE_BAD_SIGN, "签名错误");
        }
        reports.add(new TreeMap<>(p));
        return ok(null);
    }

    // ---------------------------------------------------------------- h5 SDK endpoints

    private Reply init(String versionCode) {
        Map<String, Object> floatCfg = map("show", floatShow ? 1 : 0, "side", 0,
                "menu", Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                "red_dot", Arrays.asList(2, 4),
                "share_qrcode_url", "https://h5sdk.example/page/float/9?from=sdk");
        Map<String, Object> data = map("roi_state", roiState, "one_key", 1, "float", floatCfg);
        int clientVersion;
        try {
            clientVersion = Integer.parseInt(versionCode.trim());
        } catch (NumberFormatException e) {
            clientVersion = 0;
        }
        if (update != null && clientVersion < update.versionCode) {
            data.put("update", map("type", 1, "version", update.version, "msg", update.msg,
                    "url", "https://h5sdk.example/download/" + update.fileName()));
        }
        if (notice != null) {
            data.put("notice", map("msg", notice));
        }
        if (permissions != null) {
            data.put("permission", map("msg", permissionMsg, "show_title", 1, "permissions", permissions));
        }
        return ok(data);
    }

    private Reply sendSms(String phone) {
        if (!PHONE.matcher(phone).matches()) {
            return fail(CODE_BAD_PHONE, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Sms(code, System.currentTimeMillis() + SMS_TTL_MS));
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(map("protect_phone", maskPhone(phone), "is_same", 1));
    }

    /** Consumes the code when it matches and has not expired. */
    private boolean takeSmsCode(String phone, String code) {
        Sms sms = smsCodes.get(phone);
        if (sms == null || sms.used || System.currentTimeMillis() > sms.expireAtMs || !sms.code.equals(code)) {
            return false;
        }
        sms.used = true;
        return true;
    }

    private Reply phoneLogin(String phone, String code) {
        if (!PHONE.matcher(phone).matches()) {
            return fail(CODE_BAD_PHONE, "手机号格式不正确");
        }
        if (!takeSmsCode(phone, code)) {
            return fail(CODE_BAD_SMS_CODE, "验证码错误");
        }
        String name = accountByPhone.get(phone);
        boolean isNew = name == null;
        Account account = isNew ? createAccount(phone, null, phone) : accounts.get(name);
        return ok(loginData(account, isNew));
    }

    private Reply checkAccount(String account) {
        if (PHONE.matcher(account).matches()) {
            return new Reply(CODE_OK, "请使用手机号登录", map("is_phone", 1));
        }
        if (accounts.containsKey(account)) {
            return new Reply(CODE_OK, "该账号已被注册", map("is_phone", 0));
        }
        return new Reply(CODE_OK, "账号可以注册", map("is_phone", 2));
    }

    private String generateAccount() {
        String name;
        do {
            name = String.format("tgzh%08d", random.nextInt(100000000));
        } while (accounts.containsKey(name));
        return name;
    }

    private Reply register(String name, String phone, String code, String pwd) {
        if (!ACCOUNT.matcher(name).matches()) {
            return fail(CODE_BAD_ACCOUNT, "账号须为4-20位字母、数字或下划线");
        }
        if (accounts.containsKey(name)) {
            return fail(CODE_ACCOUNT_TAKEN, "该账号已被注册");
        }
        if (pwd.length() < 6) {
            return fail(CODE_BAD_PASSWORD, "密码不能少于6位");
        }
        if (!phone.isEmpty()) {
            if (!PHONE.matcher(phone).matches()) {
                return fail(CODE_BAD_PHONE, "手机号格式不正确");
            }
            if (accountByPhone.containsKey(phone)) {
                return fail(CODE_ACCOUNT_TAKEN, "该手机号已被注册");
            }
            if (!takeSmsCode(phone, code)) {
                return fail(CODE_BAD_SMS_CODE, "验证码错误");
            }
        }
        Account account = createAccount(name, pwd, phone.isEmpty() ? null : phone);
        return ok(loginData(account, true));
    }

    private Reply accountLogin(String name, String pwd) {
        Account account = accounts.get(name);
        if (account == null || account.pwdHash == null || !account.pwdHash.equals(hash(account.salt, pwd))) {
            return fail(CODE_LOGIN_FAILED, "账号或密码错误");
        }
        return ok(loginData(account, false));
    }

    private Reply autoLogin(String token) {
        Session session = sessions.remove(token);
        if (session == null || session.expireAt <= now()) {
            return fail(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        return ok(loginData(accounts.get(session.account), false));
    }

    private Reply oneKeyLogin(String token) {
        String phone = token.startsWith("sy-") ? token.substring(3) : "";
        if (!PHONE.matcher(phone).matches()) {
            return fail(CODE_ONE_KEY_FAILED, "一键登录取号失败，请使用其他方式登录");
        }
        String name = accountByPhone.get(phone);
        if (name == null) {
            return fail(CODE_ONE_KEY_NO_ACCOUNT, phone);
        }
        return ok(loginData(accounts.get(name), false));
    }

    private Reply payResult(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return fail(CODE_NO_ORDER, "订单不存在");
        }
        return ok(map("status", order.paid ? 1 : 0, "money", order.fields.getOrDefault("money", "")));
    }

    /**
     * Face verification, step 1: the logged-in account's name and ID number (valid check digit) and the face
     * service's metaInfo give a single-use certify id.
     */
    private Reply faceCertify(String token, String name, String idCard, String metaInfo) {
        if (!sessionLive(token)) {
            return fail(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        if (name.trim().isEmpty() || name.length() > 50 || idCardBirthDate(idCard, LocalDate.now(clock)) == null) {
            return fail(CODE_FACE_BAD_INFO, "姓名或身份证号码有误");
        }
        if (metaInfo.isEmpty()) {
            return fail(CODE_FACE_BAD_INFO, "缺少设备信息");
        }
        String certifyId = hex(16);
        certifies.put(certifyId, new Certify(sessions.get(token).account, name, idCard));
        return ok(map("certify_id", certifyId));
    }

    /**
     * Face verification, step 2: an unused certify id of this account and identity, with the face service's
     * outcome (zim_id "1" = passed), gives the verdict: 1 passed (the account becomes real-named) or 101 failed.
     */
    private Reply faceResult(String token, String certifyId, String name, String idCard, String zimId) {
        if (!sessionLive(token)) {
            return fail(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        Certify certify = certifies.get(certifyId);
        if (certify == null || !certify.account.equals(sessions.get(token).account) || !certify.name.equals(name)
                || !certify.idCard.equals(idCard)) {
            return fail(CODE_FACE_BAD_CERTIFY, "认证已失效，请重新认证");
        }
        certifies.remove(certifyId);
        if (!"1".equals(zimId)) {
            return ok(map("result", FACE_FAIL, "message", "人脸识别未通过，请确认是本人操作后重试"));
        }
        Account account = accounts.get(certify.account);
        account.realName = certify.name;
        account.idCard = certify.idCard;
        account.birthDate = idCardBirthDate(certify.idCard, LocalDate.now(clock));
        account.idCardStatus = ID_VERIFIED;
        return ok(map("result", FACE_PASS, "message", "人脸识别认证通过"));
    }

    /** UrlConfig.URL_DATA_STATISTICS: one behaviour event (pid/cid of the statistics table), kept in requests(). */
    private Reply dataStatistics(Map<String, String> p) {
        if (p.getOrDefault("pid", "").isEmpty() || p.getOrDefault("cid", "").isEmpty()) {
            return fail(1009, "pid/cid 为空");
        }
        events.add(new TreeMap<>(p));
        return ok(null);
    }

    private Reply realNameState(String token) {
        Account account = sessionAccount(token);
        if (account == null) {
            return fail(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        Map<String, Object> data = map("idcard_status", account.idCardStatus);
        switch (account.idCardStatus) {
            case ID_VERIFIED:
                data.put("is_adult", isAdult(account) ? 1 : 0);
                return new Reply(CODE_OK, "已实名", data);
            case ID_PENDING:
                return new Reply(CODE_OK, "实名认证中", data);
            case ID_FAILED:
                data.put("realname_state", 108);
                return new Reply(CODE_OK, "实名认证失败，请使用有效身份证进行认证", data);
            default:
                data.put("realname_state", 102);
                return new Reply(CODE_OK, "您还未完成实名认证", data);
        }
    }

    private Reply realNameAuth(String token, String name, String idCard, boolean sendCoupon) {
        Account account = sessionAccount(token);
        if (account == null) {
            return fail(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        if (account.idCardStatus == ID_VERIFIED) {
            return new Reply(CODE_OK, "已完成实名认证", map("idcard_status", ID_VERIFIED, "is_adult", isAdult(account) ? 1 : 0));
        }
        if (account.idCardStatus == ID_PENDING) {
            return new Reply(CODE_OK, "实名认证中，请耐心等待", map("idcard_status", ID_PENDING));
        }
        name = name.trim();
        if (name.isEmpty() || name.length() > 50 || name.matches(".*\\d.*")) {
            return fail(CODE_BAD_NAME, "请填写正确的姓名");
        }
        idCard = idCard.trim().toUpperCase();
        LocalDate birth = idCardBirthDate(idCard, LocalDate.now(clock));
        if (birth == null) {
            return fail(CODE_BAD_ID_CARD, "身份证号码不正确，请检查后重新输入");
        }
        account.realName = name;
        account.idCard = idCard;
        account.birthDate = birth;
        if (realNameReview) {
            account.idCardStatus = ID_PENDING;
            return new Reply(CODE_OK, "实名认证中", map("idcard_status", ID_PENDING));
        }
        if (faceCheck) {
            return new Reply(CODE_OK, "请完成人脸识别认证", map("idcard_status", ID_NONE, "need_face", 1));
        }
        account.idCardStatus = ID_VERIFIED;
        Map<String, Object> data = map("idcard_status", ID_VERIFIED, "is_adult", isAdult(account) ? 1 : 0);
        if (sendCoupon) {
            data.put("coupon", 1);
            data.put("coupon_msg", "实名奖励已发放");
        }
        return new Reply(CODE_OK, "实名认证成功", data);
    }

    /**
     * Adults: state 0. Not real-named: 204. Minors outside Friday-Sunday 20:00-21:00: 202 (forced out); inside: 203 on
     * the session's first check, 201 after, with next_check = seconds left.
     */
    private Reply antiAddiction(String token) {
        Account account = sessionAccount(token);
        if (account == null) {
            return fail(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        if (account.idCardStatus != ID_VERIFIED) {
            return ok(map("state", 204, "title", "温馨提示",
                    "content", "根据相关政策规定，请您先完成实名认证后才能正常游戏或充值！", "desc", ""));
        }
        if (isAdult(account)) {
            return ok(map("state", 0));
        }
        ZonedDateTime now = ZonedDateTime.now(clock);
        DayOfWeek day = now.getDayOfWeek();
        LocalTime time = now.toLocalTime();
        boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        if (!playDay || time.isBefore(LocalTime.of(20, 0)) || !time.isBefore(LocalTime.of(21, 0))) {
            return ok(map("state", 202, "title", "健康游戏提示",
                    "content", "根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，当前时段无法游戏。",
                    "desc", "请合理安排时间，注意休息。"));
        }
        long left = Duration.between(time, LocalTime.of(21, 0)).getSeconds();
        String desc = "今日剩余游戏时间：" + ((left + 59) / 60) + "分钟";
        Session session = sessions.get(token);
        if (!session.antiAddictionTold) {
            session.antiAddictionTold = true;
            return ok(map("state", 203, "title", "健康游戏提示",
                    "content", "您是未成年用户，今日可游戏至21:00，到时将自动退出游戏。", "desc", desc, "next_check", left));
        }
        return ok(map("state", 201, "desc", desc, "next_check", left));
    }

    private Account sessionAccount(String token) {
        Session session = sessions.get(token);
        if (session == null || session.expireAt <= now()) {
            return null;
        }
        return accounts.get(session.account);
    }

    private boolean isAdult(Account account) {
        return !account.birthDate.plusYears(18).isAfter(LocalDate.now(clock));
    }

    /** The birth date of a well-formed 18-digit resident ID (GB 11643), or null when it is not one. */
    static LocalDate idCardBirthDate(String id, LocalDate today) {
        if (!ID_CARD.matcher(id).matches() || !PROVINCES.contains(Integer.parseInt(id.substring(0, 2)))) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (id.charAt(17) != ID_CHECK_CHARS.charAt(sum % 11)) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            return null;
        }
        return birth.getYear() < 1900 || birth.isAfter(today) ? null : birth;
    }

    private synchronized byte[] download(String path) {
        return update != null && path.equals("/download/" + update.fileName()) ? update.bytes.clone() : null;
    }

    // ---------------------------------------------------------------- state

    private Account createAccount(String name, String pwd, String phone) {
        Account account = new Account(String.valueOf(nextUid++), name, phone);
        if (pwd != null) {
            account.salt = hex(8);
            account.pwdHash = hash(account.salt, pwd);
        }
        accounts.put(name, account);
        if (phone != null) {
            accountByPhone.put(phone, name);
        }
        return account;
    }

    private Map<String, Object> loginData(Account account, boolean isNew) {
        String token = hex(16);
        long expireAt = now() + SESSION_TTL_S;
        sessions.put(token, new Session(account.name, expireAt));
        String show = account.name.equals(account.phone) ? maskPhone(account.phone) : account.name;
        return map("uid", account.uid, "login_account", account.name, "show_account", show,
                "app_pst", token, "expire_time", expireAt, "is_new", isNew ? 1 : 0);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String hash(String salt, String pwd) {
        return digest("SHA-256", salt + ":" + pwd);
    }

    private static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ---------------------------------------------------------------- helpers

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A width x height PNG of one RGB colour (8-bit truecolour, no filter), encoded here. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String json(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return JSON.toJSONString(m);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Reply ok(Object data) {
        return new Reply(CODE_OK, "成功", data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static final class Account {
        final String uid;
        final String name;
        final String phone;
        String salt;
        String pwdHash;
        /** New accounts are not real-named (ID_NONE). */
        int idCardStatus = ID_NONE;
        String realName;
        String idCard;
        LocalDate birthDate;

        Account(String uid, String name, String phone) {
            this.uid = uid;
            this.name = name;
            this.phone = phone;
        }
    }

    /** A certify id issued for a face verification: whose, and for which identity. */
    private static final class Certify {
        final String account;
        final String name;
        final String idCard;

        Certify(String account, String name, String idCard) {
            this.account = account;
            this.name = name;
            this.idCard = idCard;
        }
    }

    private static final class Sms {
        final String code;
        final long expireAtMs;
        boolean used;

        Sms(String code, long expireAtMs) {
            this.code = code;
            this.expireAtMs = expireAtMs;
        }
    }

    private static final class Session {
        final String account;
        long expireAt;
        boolean antiAddictionTold;

        Session(String account, long expireAt) {
            this.account = account;
            this.expireAt = expireAt;
        }
    }

    /** A game token issued by the token verification, valid while the h5 session it was made from lives. */
    private static final class GameToken {
        final String uid;
        final String session;

        GameToken(String uid, String session) {
            this.uid = uid;
            this.session = session;
        }
    }

    private static final class Update {
        final int versionCode;
        final String version;
        final String msg;
        final byte[] bytes;

        Update(int versionCode, String version, String msg) {
            this.versionCode = versionCode;
            this.version = version;
            this.msg = msg;
            byte[] label = ("update package " + version + "\n").getBytes(StandardCharsets.UTF_8);
            bytes = new byte[64 * 1024];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = label[i % label.length];
            }
        }

        String fileName() {
            return "game-" + version + ".apk";
        }
    }

    private static final class Order {
        final String id;
        final Map<String, String> fields;
        boolean paid;

        Order(String id, Map<String, String> fields) {
            this.id = id;
            this.fields = fields;
        }
    }
}
