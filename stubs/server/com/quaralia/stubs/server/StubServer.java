package com.quaralia.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quaralia.stubs.plugins.ContactPlugin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers: the SX endpoints of SX_Api (under {@link #getLoginUrl()}) and the
 * platform endpoints of RequestFactory, AppApiCall, ModuleApi and TipApi (under {@link #getPlatformUrl()}),
 * on 127.0.0.1 and a free port. Every reply is {"ok", "message", "data"}. State comes from
 * stubs/server/seed.json ("{base}" there becomes this server's address) and lives in the public fields.
 */
public class StubServer {

    public static class User {
        public String telephone = "";
        public String userguid = "";
        public String idname = "";
        public String idnumber = "";
        public String address = "";
        public String danweiname = "";
        public String unitcode = "";
        public String isrenzheng = "0";
        public String iszhifu = "0";
        public List<JsonObject> subscriptions = new ArrayList<>();
        public List<String> loginLog = new ArrayList<>();
    }

    private static class Sms {
        String telephone;
        String code;
    }

    public Map<String, User> users = new HashMap<>();
    public JsonObject commonparams;
    public JsonElement entermenuparams;
    public String platformVersion;
    public List<JsonObject> posters;
    public JsonArray modules;
    public Map<String, Integer> tips;
    public JsonObject update;
    public Map<String, byte[]> files = new HashMap<>();
    public Map<String, List<JsonObject>> attachments = new HashMap<>();
    public Map<String, Integer> clicks = new HashMap<>();

    private final Map<String, Sms> smsByForiden = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private HttpServer server;
    private String base;

    public void start() throws IOException {
        start(0);
    }

    /**
     * Starts on the given port, 0 for a free one (a test brings a platform up where the app already points).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        File seedFile = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server/seed.json");
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        commonparams = seed.getAsJsonObject("commonparams");
        entermenuparams = seed.get("entermenuparams");
        platformVersion = seed.get("platformVersion").getAsString();
        posters = gson.fromJson(seed.get("posters"), new TypeToken<List<JsonObject>>() {}.getType());
        modules = seed.getAsJsonArray("modules");
        tips = gson.fromJson(seed.get("tips"), new TypeToken<Map<String, Integer>>() {}.getType());
        update = seed.getAsJsonObject("update");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(u, User.class);
            users.put(user.telephone, user);
        }
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        server.createContext("/", this::handle);
        server.start();
        log("listening on " + base);
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return base + "/";
    }

    public String getPlatformUrl() {
        return base + "/platform/";
    }

    public String getLoginUrl() {
        return base + "/sx/";
    }

    /** The last code "sent" to this phone, or null. */
    public synchronized String getSmsCode(String telephone) {
        for (Sms sms : smsByForiden.values()) {
            if (sms.telephone.equals(telephone)) {
                return sms.code;
            }
        }
        return null;
    }

    public synchronized User getUser(String telephone) {
        return users.get(telephone);
    }

    private void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/pages/")) {
                String html = "<html><head><title>" + path + "</title></head><body>" + path + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sx/SX_uploadattach_v7")) {
                reply(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                JsonObject p = params(new String(body, StandardCharsets.UTF_8));
                log(path + " " + p);
                JsonObject reply = path.startsWith("/sx/") ? sx(path.substring(4), p)
                        : path.startsWith("/platform/") ? platform(path.substring(10), p) : null;
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, reply);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject sx(String name, JsonObject p) {
        User user = findUser(s(p, "userguid"));
        switch (name) {
            case "GetSendYZM": {
                String telephone = s(p, "telephone");
                if (!telephone.matches("1\\d{10}")) {
                    return fail("请输入正确的手机号");
                }
                Sms sms = new Sms();
                sms.telephone = telephone;
                sms.code = String.format("%06d", random.nextInt(1000000));
                String foriden = UUID.randomUUID().toString();
                smsByForiden.values().removeIf(old -> old.telephone.equals(telephone));
                smsByForiden.put(foriden, sms);
                log("SMS to " + telephone + ": " + sms.code);
                JsonObject data = new JsonObject();
                data.addProperty("foriden", foriden);
                return ok(data);
            }
            case "GetUserLoginAndZX": {
                String telephone = s(p, "telephone");
                Sms sms = smsByForiden.get(s(p, "foriden"));
                if (sms == null || !sms.telephone.equals(telephone) || !sms.code.equals(s(p, "identifycode"))) {
                    return fail("验证码错误");
                }
                smsByForiden.remove(s(p, "foriden"));
                User u = users.get(telephone);
                if (u == null) {
                    u = new User();
                    u.telephone = telephone;
                    u.userguid = UUID.randomUUID().toString();
                    users.put(telephone, u);
                    log("new account " + telephone);
                }
                JsonObject data = profile(u);
                data.addProperty("idnumber", u.idnumber);
                data.addProperty("isrenzheng", u.isrenzheng);
                return ok(data);
            }
            case "GetADV": {
                List<JsonObject> site = new ArrayList<>();
                for (JsonObject poster : posters) {
                    if (s(poster, "postersite").equals(s(p, "postersite"))) {
                        site.add(poster);
                    }
                }
                int size = Integer.parseInt(s(p, "pagesize"));
                int from = Math.min(site.size(), (Integer.parseInt(s(p, "currentpageindex")) - 1) * size);
                return ok(gson.toJsonTree(site.subList(from, Math.min(site.size(), from + size))));
            }
            case "Get_DianJi":
                clicks.merge(s(p, "modeltype"), 1, Integer::sum);
                return ok(new JsonObject());
            case "GetAttachList": {
                JsonArray list = new JsonArray();
                for (JsonObject a : attachments.getOrDefault(s(p, "clientguid"), new ArrayList<>())) {
                    if (s(a, "cliengtag").equals(s(p, "cliengtag"))
                            && (s(p, "attachguid").isEmpty() || s(a, "attachguid").equals(s(p, "attachguid")))) {
                        list.add(a);
                    }
                }
                return ok(list);
            }
            case "deleteattach_clientguid_v7": {
                List<JsonObject> list = attachments.getOrDefault(s(p, "clientguid"), new ArrayList<>());
                list.removeIf(a -> s(a, "cliengtag").equals(s(p, "cliengtag")));
                return ok(new JsonObject());
            }
        }
        if (user == null) {
            return fail("用户不存在");
        }
        switch (name) {
            case "TB_WXLoginUser":
                return ok(profile(user));
            case "TB_WXLoginUserSave":
                if (p.has("idname")) {
                    user.idname = s(p, "idname");
                    user.address = s(p, "address");
                    user.danweiname = s(p, "danweiname");
                    user.unitcode = s(p, "unitcode");
                }
                return ok(profile(user));
            case "GetDingYueKeyWordList":
                return ok(gson.toJsonTree(user.subscriptions));
            case "Get_LoginLog":
                user.loginLog.add(s(p, "phonetype") + ":" + s(p, "devicenumber"));
                return ok(new JsonObject());
            case "GetUserTokenForAD":
            case "GetUserLoginOut":
                return ok(new JsonObject());
            case "GetSSJCisZF": {
                JsonObject data = new JsonObject();
                data.addProperty("iszhifu", user.iszhifu);
                return ok(data);
            }
        }
        return null;
    }

    private JsonObject platform(String name, JsonObject p) {
        switch (name) {
            case "getInitConfig": {
                JsonObject data = new JsonObject();
                data.add("commonparams", commonparams);
                data.add("entermenuparams", entermenuparams);
                return ok(data);
            }
            case "getUserInfo": {
                User user = findUser(s(p, "userguid"));
                if (user == null) {
                    user = users.get(s(p, "loginid"));
                }
                // the password state is the contact plugin's, which changes it
                boolean initialPassword = user != null && ContactPlugin.INITIAL_PASSWORD.equals(
                        ContactPlugin.passwords.getOrDefault(user.telephone, ContactPlugin.INITIAL_PASSWORD));
                JsonObject data = new JsonObject();
                data.addProperty("code", user == null ? 1001 : initialPassword ? 1003 : 1);
                data.addProperty("desc", user == null ? "用户不存在" : initialPassword ? "您的密码为初始密码,请修改" : "");
                data.addProperty("version", platformVersion);
                return ok(data);
            }
            case "getUpdateInfo":
                return ok(update);
            case "getModuleList":
                return ok(modules);
            case "getTipCount": {
                JsonArray list = new JsonArray();
                for (String type : s(p, "tiptypes").split(";")) {
                    if (tips.containsKey(type)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("type", type);
                        item.addProperty("count", tips.get(type));
                        list.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("cornerlist", list);
                return ok(data);
            }
        }
        return null;
    }

    private JsonObject upload(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] fileData = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (file.find()) {
                fileName = file.group(1);
                fileData = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (fileData == null || findUser(fields.get("userguid")) == null) {
            return fail(fileData == null ? "没有文件" : "用户不存在");
        }
        String attachguid = UUID.randomUUID().toString();
        files.put(attachguid + "/" + fileName, fileData);
        JsonObject attach = new JsonObject();
        attach.addProperty("attachfilename", fileName);
        attach.addProperty("attachlength", String.valueOf(fileData.length));
        attach.addProperty("attachguid", attachguid);
        attach.addProperty("cliengtag", fields.get("cliengtag"));
        attach.addProperty("filename", fileName);
        attach.addProperty("url", base + "/files/" + attachguid + "/" + fileName);
        attachments.computeIfAbsent(fields.get("clientguid"), k -> new ArrayList<>()).add(0, attach);
        log("upload " + fileName + " (" + fileData.length + " bytes) for " + fields.get("clientguid"));
        JsonObject data = new JsonObject();
        data.addProperty("filepath", s(attach, "url"));
        return ok(data);
    }

    private User findUser(String userguid) {
        for (User user : users.values()) {
            if (user.userguid.equals(userguid)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject profile(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("telephone", u.telephone);
        data.addProperty("userguid", u.userguid);
        data.addProperty("idname", u.idname);
        data.addProperty("address", u.address);
        data.addProperty("danweiname", u.danweiname);
        data.addProperty("unitcode", u.unitcode);
        return data;
    }

    /** A small solid PNG whose colour follows the name, for logos, posters and the splash. */
    private byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, name.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static JsonObject params(String form) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.startsWith("params=")) {
                return JsonParser.parseString(URLDecoder.decode(pair.substring(7), "UTF-8")).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", true);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", false);
        reply.addProperty("message", message);
        reply.add("data", null);
        return reply;
    }

    private void reply(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
