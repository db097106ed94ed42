// A stand-in for the app's backend, for the tests and the start: serves the app's REST calls,
// its GraphQL queries and the product/verification pages from data.json, on 127.0.0.1:28081.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import graphql.GraphQL;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Backend {
    static final int PORT = 28081;
    static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    static final String SCHEMA = "type Query {\n"
            + " topNavs: [Nav] banner: Banner bannerNewsList: [News] midAds: [Tool] midNavs: [Ad]\n"
            + " recommendProductsNew(pageSize: Int, pageNumber: Int): [Product]\n"
            + " recommendProducts(pageSize: Int, pageNumber: Int, guaranteeId: Int, loanAmountRangeId: Int, term: Int,"
            + " productTypeId: Int, rank: Int, selectOrderId: Int): [Product]\n"
            + " topRightEntry: RankEntry guarantees: [Guarantee] loanAmountRanges: [AmountRange] terms: [Term]"
            + " selectOrders: [Order]\n"
            + " client(userId: ID): Client\n"
            + " versions(channelId: Int, platformId: Int, packageName: String, versionCode: Int): [Version]\n"
            + " tabs(channelId: Int, packageName: String, versionCode: Int): [Tab]\n}\n"
            + "type Nav { id: Int title: String iconUrl: String url: String }\n"
            + "type Banner { id: Int creditCeiling: String unit: String passRate: Int url: String }\n"
            + "type News { id: Int description: String productName: String url: String }\n"
            + "type Tool { name: String iconUrl: String url: String description: String productId: ID }\n"
            + "type Ad { id: Int title: String subtitle: String iconUrl: String url: String productId: ID }\n"
            + "type Product { id: Int title: String description: String imgUrl: String url: String isNew: Boolean"
            + " firstTags: String secondTags: String }\n"
            + "type RankEntry { title: String selectParam: String paramValue: Int iconUrl: String }\n"
            + "type Guarantee { id: Int creditGuarantee: String }\n"
            + "type AmountRange { id: Int minAmount: Int maxAmount: Int }\n"
            + "type Term { id: Int duration: Int }\n"
            + "type Order { id: Int name: String }\n"
            + "type Client { id: ID userId: ID name: String }\n"
            + "type Version { id: Int versionName: String versionCode: Int changeLog: String downloadUrl: String"
            + " isForced: Boolean platformId: Int maskSwitch: Boolean }\n"
            + "type Tab { id: Int name: String }\n";

    private static boolean started;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Object> data;
    private final Map<Long, Map<String, Object>> products = new LinkedHashMap<>();
    private final GraphQL graphQL;
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Code> imageCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByPhone = new HashMap<>();
    private final Map<String, Map<String, Object>> usersById = new HashMap<>();

    /** A code sent for a phone (null for image codes) and the time it stops being accepted. */
    record Code(String phone, String code, long expires) {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Backend backend = new Backend();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(r, "backend")));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = daemon(server::start, "backend-start");
            starter.start();
            starter.join();
            started = true;
        } catch (BindException e) {
            started = true; // another class loader of this JVM serves the port already
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    // Kept as system properties (text only) so that every class loader of the JVM sees what the
    // one serving the port has sent and logged.
    public static String lastSmsCode(String phone) {
        return System.getProperty("backend.sms." + phone);
    }

    public static List<String> records() {
        String all = System.getProperty("backend.records", "");
        return all.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(all.split("\n")));
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    @SuppressWarnings("unchecked")
    Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
        }
        for (Map<String, Object> p : list("products")) {
            products.put(num(p.get("id")), p);
        }
        // News, tools and ads name a product; its title, icon and page come from that product.
        for (String key : new String[]{"bannerNewsList", "midAds", "midNavs"}) {
            for (Map<String, Object> item : list(key)) {
                Map<String, Object> p = products.get(num(item.get("productId")));
                item.putIfAbsent("productName", p.get("title"));
                item.putIfAbsent("title", p.get("title"));
                item.putIfAbsent("iconUrl", p.get("imgUrl"));
                item.putIfAbsent("url", p.get("url"));
            }
        }
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring().type("Query", q -> q
                .dataFetcher("topNavs", e -> list("topNavs"))
                .dataFetcher("banner", e -> data.get("banner"))
                .dataFetcher("bannerNewsList", e -> list("bannerNewsList"))
                .dataFetcher("midAds", e -> list("midAds"))
                .dataFetcher("midNavs", e -> list("midNavs"))
                .dataFetcher("topRightEntry", e -> data.get("topRightEntry"))
                .dataFetcher("guarantees", e -> list("guarantees"))
                .dataFetcher("loanAmountRanges", e -> list("loanAmountRanges"))
                .dataFetcher("terms", e -> list("terms"))
                .dataFetcher("selectOrders", e -> list("selectOrders"))
                .dataFetcher("recommendProductsNew", e -> page(products.values().stream()
                        .filter(p -> Boolean.TRUE.equals(p.get("recommend"))).collect(Collectors.toList()), e))
                .dataFetcher("recommendProducts", this::recommendProducts)
                .dataFetcher("client", e -> client(e.getArgument("userId")))
                .dataFetcher("versions", this::versions)
                .dataFetcher("tabs", e -> ((Map<String, Object>) data.get("tabs"))
                        .get(String.valueOf((Object) e.getArgument("channelId")))))
                .build();
        graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(
                new SchemaParser().parse(SCHEMA), wiring)).build();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    private static int intArg(DataFetchingEnvironment e, String name) {
        Integer v = e.getArgument(name);
        return v == null ? 0 : v;
    }

    private Map<String, Object> byId(String key, int id) {
        return list(key).stream().filter(m -> num(m.get("id")) == id).findFirst().orElse(null);
    }

    /** pageSize items of page pageNumber (from 1); without a page size, all of them. */
    private static <T> List<T> page(List<T> all, DataFetchingEnvironment e) {
        int size = intArg(e, "pageSize");
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(intArg(e, "pageNumber"), 1) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> recommendProducts(DataFetchingEnvironment e) {
        int guaranteeId = intArg(e, "guaranteeId");
        Map<String, Object> range = byId("loanAmountRanges", intArg(e, "loanAmountRangeId"));
        Map<String, Object> term = byId("terms", intArg(e, "term"));
        int typeId = intArg(e, "productTypeId");
        int rank = intArg(e, "rank");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : products.values()) {
            List<Number> guarantees = (List<Number>) p.get("guaranteeIds");
            List<Number> terms = (List<Number>) p.get("terms");
            long min = num(p.get("minAmount")), max = num(p.get("maxAmount")), pRank = num(p.get("rank"));
            if (guaranteeId != 0 && guarantees.stream().noneMatch(g -> g.longValue() == guaranteeId)) {
                continue;
            }
            // The product's amounts must meet the range; a range maximum of 0 is open-ended.
            if (range != null && (max < num(range.get("minAmount"))
                    || num(range.get("maxAmount")) != 0 && min > num(range.get("maxAmount")))) {
                continue;
            }
            long duration = term == null ? 0 : num(term.get("duration"));
            if (duration != 0 && terms.stream().noneMatch(t -> t.longValue() == duration)) {
                continue;
            }
            if (typeId != 0 && num(p.get("typeId")) != typeId) {
                continue;
            }
            // The rank entry lists the products ranked 1..rank.
            if (rank != 0 && (pRank < 1 || pRank > rank)) {
                continue;
            }
            found.add(p);
        }
        if (rank != 0) {
            found.sort(Comparator.comparingLong(p -> num(p.get("rank"))));
        }
        Map<String, Object> order = byId("selectOrders", intArg(e, "selectOrderId"));
        String sortBy = order == null ? "" : (String) order.get("sortBy");
        if (!sortBy.isEmpty()) {
            found.sort(Comparator.comparing(p -> (Comparable<Object>) p.get(sortBy), Comparator.reverseOrder()));
        }
        return page(found, e);
    }

    private synchronized Map<String, Object> client(String userId) {
        Map<String, Object> user = usersById.get(userId);
        if (user == null) {
            return null;
        }
        Map<String, Object> client = new LinkedHashMap<>();
        client.put("id", userId);
        client.put("userId", userId);
        client.put("name", user.get("name"));
        return client;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> versions(DataFetchingEnvironment e) {
        Integer channelId = e.getArgument("channelId");
        String packageName = e.getArgument("packageName");
        return list("versions").stream()
                .filter(v -> v.get("packageName").equals(packageName))
                .filter(v -> ((List<Number>) v.get("channelIds")).stream()
                        .anyMatch(c -> channelId != null && c.longValue() == channelId))
                .sorted(Comparator.comparingLong((Map<String, Object> v) -> num(v.get("versionCode"))).reversed())
                .collect(Collectors.toList());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex);
            if (path.equals("/graphql/query")) {
                json(ex, 200, graphQL.execute(form.getOrDefault("query", "")).toSpecification());
            } else if (path.equals("/smsCaptcha")) {
                smsCaptcha(ex, form.getOrDefault("phone", ""));
            } else if (path.equals("/imageCaptchas")) {
                imageCaptcha(ex);
            } else if (path.equals("/tokens")) {
                login(ex, form);
            } else if (path.equals("/clients")) {
                verify(ex, form);
            } else if (path.equals("/tdDevices")) {
                boolean test = list("testDevices").stream().anyMatch(d -> d.get("deviceId").equals(form.get("deviceId"))
                        && d.get("packageName").equals(form.get("packageName")));
                json(ex, 200, Map.of("obj1", Map.of("sendFlag", test)));
            } else if (path.equals("/record")) {
                record(ex);
            } else if (path.startsWith("/images/")) {
                try (InputStream in = Backend.class.getResourceAsStream("images/" + path.substring(8))) {
                    if (in == null) {
                        refuse(ex, 404, "没有这个图片");
                    } else {
                        send(ex, 200, "image/png", in.readAllBytes());
                    }
                }
            } else if (path.startsWith("/pages/")) {
                page(ex, path.substring(7));
            } else {
                refuse(ex, 404, "没有这个接口");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            refuse(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The form fields of the body and of the query string. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void smsCaptcha(HttpExchange ex, String phone) throws IOException {
        if (!phone.matches("1\\d{10}")) {
            refuse(ex, 403, "请输入正确的手机号");
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String key = UUID.randomUUID().toString();
        synchronized (this) {
            smsCodes.put(key, new Code(phone, code, System.currentTimeMillis() + CODE_LIFE_MS));
        }
        System.setProperty("backend.sms." + phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        json(ex, 200, Map.of("obj1", Map.of("keySMSCapt", key)));
    }

    private void imageCaptcha(HttpExchange ex) throws IOException {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, 100, 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(0x808080)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 28 + RANDOM.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String key = UUID.randomUUID().toString();
        synchronized (this) {
            imageCodes.put(key, new Code(null, code.toString(), System.currentTimeMillis() + CODE_LIFE_MS));
        }
        ex.getResponseHeaders().set("keyImageCapt", key);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        String phone = form.getOrDefault("username", "");
        String keyImage = form.get("keyImageCapt");
        Map<String, Object> user;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (keyImage != null) {
                Code image = imageCodes.remove(keyImage);
                if (image == null || image.expires < now || !image.code.equalsIgnoreCase(form.getOrDefault("imageCapt", ""))) {
                    refuse(ex, 403, "图形验证码错误");
                    return;
                }
            }
            Code sms = smsCodes.get(form.getOrDefault("keySMSCapt", ""));
            if (sms == null || sms.expires < now || !sms.phone.equals(phone)) {
                refuse(ex, 403, "验证码已失效，请重新获取");
                return;
            }
            if (!sms.code.equals(form.get("smsCapt"))) {
                refuse(ex, 403, "验证码错误");
                return;
            }
            smsCodes.remove(form.get("keySMSCapt"));
            user = usersByPhone.get(phone);
            if (user == null) {
                user = new HashMap<>();
                user.put("id", (long) usersById.size() + 1);
                user.put("phone", phone);
                user.put("name", "");
                usersByPhone.put(phone, user);
                usersById.put(String.valueOf(user.get("id")), user);
            }
        }
        json(ex, 201, Map.of("obj1", Map.of("id", user.get("id"), "username", phone)));
    }

    private void verify(HttpExchange ex, Map<String, String> form) throws IOException {
        String name = form.getOrDefault("name", "").trim();
        synchronized (this) {
            Map<String, Object> user = usersById.get(form.get("userId"));
            if (user != null && !((String) user.get("name")).isEmpty()) {
                refuse(ex, 409, "该用户已认证");
                return;
            }
            if (user == null || name.isEmpty() || !residentId(form.getOrDefault("idNo", ""))) {
                refuse(ex, 401, "姓名或身份证号有误");
                return;
            }
            for (String field : new String[]{"idNo", "edu", "guarantee", "profession"}) {
                user.put(field, form.get(field));
            }
            user.put("name", name);
        }
        json(ex, 201, Map.of("obj1", Map.of("userId", form.get("userId"), "name", name)));
    }

    /** An 18-character resident id whose last character is the GB 11643 check digit. */
    static boolean residentId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private void record(HttpExchange ex) throws IOException {
        StringBuilder line = new StringBuilder("record");
        for (String h : new String[]{"Request-Uri", "Pid", "Sid", "Is-Webview", "User-Id", "Jpush-Id"}) {
            line.append(' ').append(h).append('=').append(ex.getRequestHeaders().getFirst(h));
        }
        System.out.println(line);
        synchronized (System.getProperties()) {
            String all = System.getProperty("backend.records", "");
            System.setProperty("backend.records", all.isEmpty() ? line.toString() : all + "\n" + line);
        }
        json(ex, 200, Collections.emptyMap());
    }

    /** product/<id> (and its apply step) and verify. */
    @SuppressWarnings("unchecked")
    private void page(HttpExchange ex, String name) throws IOException {
        String[] parts = name.split("/");
        String body;
        if (parts[0].equals("verify")) {
            body = "<h3>实名认证</h3><form onsubmit='return submitForm()'>"
                    + "<p>姓名 <input id='name'></p><p>身份证号 <input id='idNo' maxlength='18'></p>"
                    + "<p>学历 <select id='edu'><option>本科</option><option>大专</option><option>高中及以下</option>"
                    + "<option>硕士及以上</option></select></p>"
                    + "<p>婚姻状况 <select id='guarantee'><option>未婚</option><option>已婚</option><option>离异</option></select></p>"
                    + "<p>职业 <select id='profession'><option>上班族</option><option>个体户</option><option>自由职业</option>"
                    + "</select></p><button type='submit'>提交认证</button></form><script>"
                    + "function v(id) { return document.getElementById(id).value.trim(); }\n"
                    + "function submitForm() {\n"
                    + " if (!v('name') || v('idNo').length != 18) { panda.showAlert('请填写姓名和18位身份证号'); return false; }\n"
                    + " panda.verifyIdentity(v('name'), v('idNo'), v('edu'), v('guarantee'), v('profession'));\n"
                    + " return false;\n}</script>";
        } else if (parts[0].equals("product") && parts.length > 1 && parts[1].matches("\\d+")
                && products.containsKey(Long.parseLong(parts[1]))) {
            Map<String, Object> p = products.get(Long.parseLong(parts[1]));
            if (parts.length > 2 && parts[2].equals("apply")) {
                body = "<h3>" + p.get("title") + "</h3><p>申请已提交，审核结果将以短信通知。</p>";
            } else {
                body = "<h3>" + p.get("title") + "</h3><p>" + p.get("description") + "</p>"
                        + "<p>额度 " + p.get("minAmount") + "-" + p.get("maxAmount") + " 元，期限 "
                        + ((List<Number>) p.get("terms")).stream().map(t -> String.valueOf(t.longValue()))
                        .collect(Collectors.joining("/")) + " 期，通过率 " + p.get("passRate") + "%</p>"
                        + "<p><a href='pandaloan://GPS'>授权定位</a></p>"
                        + "<p><a href='/pages/product/" + parts[1] + "/apply'>立即申请</a></p>";
            }
        } else {
            refuse(ex, 404, "没有这个页面");
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void refuse(HttpExchange ex, int status, String message) throws IOException {
        json(ex, status, Map.of("statusMsg", message));
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
