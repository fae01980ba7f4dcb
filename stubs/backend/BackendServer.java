// Stand-in for the app's REST backend (Config.BASE_URL, which can't be had here): a small HTTP server
// on a loopback port serving the paths of ice/api/AppApiService.kt. Accounts live in memory; a
// verification code is "sent" by printing it (tests read it with code()). Devices (devicemodule/api/DeviceApi.kt)
// belong to the account of the request's Authorization token; addDevice(..) registers one directly. Answers have the shape of
// commonlibrary.net.HttpResponse: code 200 with the data, or another code with a message.
// Run alone: java -cp target/classes:<gson jar> backend.BackendServer [port]
package backend;

import static com.jalnenor.commonlibrary.config.ConfigKt.COMPANY_SN;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    public static final String PREFIX = "/ipcam/ld/api/terminal/";
    static final long TOKEN_LIFE = 7 * 24 * 3600 * 1000L;

    /** Answers one request with its data; a Failure becomes a non-200 answer. */
    public interface Route {
        Object answer(HttpExchange exchange, Map<String, String> query) throws Failure;
    }

    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Object[]> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> devices = new ConcurrentHashMap<>();
    private final AtomicInteger deviceIds = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    /** Method and path with query of each request, as a proxy or access log would record them. */
    public final List<String> requestLines = new CopyOnWriteArrayList<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        route("GET", "user/register/code/" + COMPANY_SN, (ex, q) -> sendCode(q));
        route("PUT", "user/register/" + COMPANY_SN, (ex, q) -> {
            checkCode(q);
            if (passwords.putIfAbsent(q.get("account"), q.get("password")) != null) throw new Failure(409, "账号已存在");
            return user(q.get("account"));
        });
        route("POST", "user/login/" + COMPANY_SN, (ex, q) -> {
            String password = passwords.get(q.get("account"));
            if (password == null || !password.equals(q.get("password"))) throw new Failure(401, "账号或密码错误");
            String token = UUID.randomUUID().toString();
            long expireTime = System.currentTimeMillis() + TOKEN_LIFE;
            sessions.put(token, new Object[]{q.get("account"), expireTime});
            Map<String, Object> user = user(q.get("account"));
            user.put("Authorization", token);
            user.put("expireTime", expireTime);
            return user;
        });
        route("GET", "user/reset/code/" + COMPANY_SN, (ex, q) -> {
            if (!passwords.containsKey(q.get("account"))) throw new Failure(404, "账号不存在");
            return sendCode(q);
        });
        route("PUT", "user/reset/" + COMPANY_SN, (ex, q) -> {
            checkCode(q);
            if (passwords.replace(q.get("account"), q.get("password")) == null) throw new Failure(404, "账号不存在");
            return "ok";
        });
        route("GET", "device/getDevcieList/" + COMPANY_SN, (ex, q) -> devicesOf(ex).isEmpty() ? null : devicesOf(ex));
        route("POST", "device/addDevice/" + COMPANY_SN, (ex, q) -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("deviceId", addDevice(devicesOf(ex), q.get("did"), q.get("alias"), q.get("userName"), q.get("pwd")));
            return data;
        });
        route("DELETE", "device/remove/" + COMPANY_SN + "/", (ex, q) -> {
            if (!devicesOf(ex).remove(device(ex))) throw new Failure(404, "设备不存在");
            return "ok";
        });
        route("PUT", "device/modifyPwd/" + COMPANY_SN + "/", (ex, q) -> {
            Map<String, String> device = device(ex);
            if (!device.get("pwd").equals(q.get("pwd"))) throw new Failure(400, "原密码错误");
            device.put("pwd", q.get("npwd"));
            return "ok";
        });
    }

    /** Registers a device for the account (as the add call does) and gives its deviceId. */
    public String addDevice(String account, String did, String alias, String userName, String pwd) {
        return addDevice(devices.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()), did, alias, userName, pwd);
    }

    private String addDevice(List<Map<String, String>> list, String did, String alias, String userName, String pwd) {
        Map<String, String> device = new LinkedHashMap<>();
        device.put("deviceId", String.valueOf(deviceIds.incrementAndGet()));
        device.put("did", did);
        device.put("alias", alias);
        device.put("userName", userName);
        device.put("pwd", pwd);
        list.add(device);
        return device.get("deviceId");
    }

    private List<Map<String, String>> devicesOf(HttpExchange exchange) throws Failure {
        String account = accountOf(exchange);
        if (account == null) throw new Failure(401, "登录已过期，请重新登录");
        return devices.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
    }

    /** The device of the request's account named by the last path segment. */
    private Map<String, String> device(HttpExchange exchange) throws Failure {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        for (Map<String, String> device : devicesOf(exchange)) {
            if (device.get("deviceId").equals(id)) return device;
        }
        throw new Failure(404, "设备不存在");
    }

    /** Adds the answer to requests whose path (after PREFIX) starts with the given one. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Starts serving and gives the base URL to put in Config.BASE_URL. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to the account for the type (1 phone, 2 e-mail). */
    public String code(String account, int type) {
        return codes.get(account + "/" + type);
    }

    /** The account whose unexpired token the request carries in its Authorization header, or null. */
    public String accountOf(HttpExchange exchange) {
        Object[] session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        return session != null && (long) session[1] > System.currentTimeMillis() ? (String) session[0] : null;
    }

    private String sendCode(Map<String, String> q) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(q.get("account") + "/" + q.get("type"), code);
        System.out.println("BackendServer: verification code for " + q.get("account") + " (type " + q.get("type") + "): " + code);
        return null;
    }

    private void checkCode(Map<String, String> q) throws Failure {
        String code = q.get("code");
        if (code == null || !codes.remove(q.get("account") + "/" + q.get("type"), code)) throw new Failure(400, "验证码错误");
    }

    private Map<String, Object> user(String account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userName", account);
        user.put("account", account);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        requestLines.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        raw = raw == null ? form : raw + "&" + form; // query and form-encoded body fields alike
        if (!raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Route route = null;
            for (Map.Entry<String, Route> r : routes.entrySet()) {
                if ((exchange.getRequestMethod() + " " + path).startsWith(r.getKey())) route = r.getValue();
            }
            if (route == null) throw new Failure(404, "没有这个接口");
            Object data = route.answer(exchange, query);
            answer.put("code", 200);
            answer.put("message", "请求成功");
            answer.put("data", data);
        } catch (Failure f) {
            answer.put("code", f.code);
            answer.put("message", f.getMessage());
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 7771);
        System.out.println("BackendServer: set Config.BASE_URL to " + server.start());
    }
}
