// Stand-in for the app's HTTP API server (the paths that controller/*.java call): a small JDK
// server that answers from stubs/stub-data.json (users, liveClasses, recordedClasses, version,
// agreed) and keeps logins, SMS codes and consent in memory.
// The SMS gateway is not rebuilt: each code is written to this server's log.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final Logger LOG = Logger.getLogger("ApiServer");

    private final JSONObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<>();   // session id -> user name
    private final Set<String> loggedIn = new HashSet<>();           // user names with a login
    private final Map<String, String> smsCodes = new HashMap<>();   // mobile -> code
    private final Set<String> agreed = new HashSet<>();             // names and device numbers

    /** Starts on host:port (0 picks a free port) with the data file at dataFile. */
    public ApiServer(String host, int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray names = data.optJSONArray("agreed");
        for (int i = 0; names != null && i < names.length(); i++) {
            agreed.add(names.getString(i));
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
        LOG.info("API server stand-in on http://" + host + ":" + getPort() + "/");
    }

    /** The data the server answers from; a test may change it before the app asks. */
    public JSONObject data() {
        return data;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            sendImage(ex, path);
            return;
        }
        JSONObject reply;
        try {
            reply = answer(path, params(ex), "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
        } catch (Exception e) {
            reply = result(-1, "服务器错误：" + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p, String base) throws JSONException {
        if (path.startsWith("classroom/")) {
            String user = p.containsKey("userName") ? p.get("userName") : p.get("strUserName");
            if (user == null || !loggedIn.contains(user)) {
                return result(-99, "登录已失效，请重新登录");
            }
        }
        switch (path) {
            case "user/login":
                return login(p.get("mobileNo"), p.get("password"), p.get("sessionID"));
            case "user/DoSendCode":
                return sendCode(p.get("mobileNo"));
            case "user/DoValidCode":
                return validCode(p.get("strMobile"), p.get("strCode"), p.get("strPass"));
            case "system/GerVersion":
                return result(1, "").put("version", data.getJSONObject("version"));
            case "system/GetIsAGreeHide":
                return agreed.contains(p.get("strUserName")) ? result(1, "已同意") : result(0, "未同意");
            case "system/AGreeHide":
                agreed.add(p.get("strUserName"));
                return result(1, "已同意");
            case "classroom/getliveclass":
                return classList("liveClasses", p.get("userName"), p.get("iStatus"), base);
            case "classroom/GetRecordedClass":
                return classList("recordedClasses", p.get("userName"), p.get("iStatus"), base);
            case "classroom/GetLiveCourse":
                return courseList("liveClasses", p.get("userName"), p.get("classRoomCode"), base);
            case "classroom/GetRecordedCourse":
            case "classroom/GetRecordedClassByCode":
                return courseList("recordedClasses", p.get("userName"), p.get("classRoomCode"), base);
            case "classroom/CheckClass":
            case "classroom/CheckOnlineClass":
                return checkClass(p.get("strCourseNo"), p.get("strUserName"));
            case "classroom/LookVoide":
                return lookVideo(p.get("strResourceCode"), p.get("strUserName"));
            default:
                return result(-1, "未知接口：" + path);
        }
    }

    private JSONObject login(String mobile, String password, String sessionID) throws JSONException {
        JSONObject user;
        if (isEmpty(mobile)) {
            // Automatic login: the session saved at the last login stands for the user.
            String name = isEmpty(sessionID) ? null : sessions.get(sessionID);
            user = name == null ? null : find(data.getJSONArray("users"), "userName", name);
            user = user != null || name == null ? user : find(data.getJSONArray("users"), "mobile", name);
            if (user == null) {
                return result(-1, "登录已失效，请重新登录");
            }
        } else {
            user = find(data.getJSONArray("users"), "mobile", mobile);
            if (user == null) {
                return result(-1, "该手机号未注册");
            }
            if (user.optString("password").isEmpty() || !user.optString("password").equals(password)) {
                return result(-2, "密码错误");
            }
        }
        return loggedInReply(user, "登录成功");
    }

    private JSONObject sendCode(String mobile) throws JSONException {
        if (isEmpty(mobile)) {
            return result(-1, "请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        LOG.info("SMS code for " + mobile + ": " + code);
        return result(1, "验证码已发送");
    }

    private JSONObject validCode(String mobile, String code, String pass) throws JSONException {
        if (isEmpty(code) || !code.equals(smsCodes.get(mobile))) {
            return result(-1, "验证码错误");
        }
        smsCodes.remove(mobile);
        JSONArray users = data.getJSONArray("users");
        JSONObject user = find(users, "mobile", mobile);
        if (user == null) {
            user = new JSONObject().put("mobile", mobile).put("userName", "u" + mobile)
                    .put("nickname", mobile.substring(mobile.length() - 4)).put("role", "student")
                    .put("token", 10000 + random.nextInt(90000))
                    .put("userSig", "sig-" + Long.toHexString(random.nextLong()));
            users.put(user);
        }
        user.put("password", pass);
        return loggedInReply(user, "设置成功");
    }

    private JSONObject loggedInReply(JSONObject user, String message) throws JSONException {
        String sessionID = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String name = user.optString("userName", user.getString("mobile"));
        sessions.put(sessionID, name);
        loggedIn.add(name);
        JSONObject reply = new JSONObject().put("userName", name).put("mobile", user.getString("mobile"))
                .put("nickName", user.optString("nickname")).put("role", user.optString("role"))
                .put("token", user.optInt("token")).put("userSig", user.optString("userSig"))
                .put("sessionID", sessionID);
        return result(1, message).put("user", reply);
    }

    private JSONObject classList(String kind, String user, String status, String base) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray classes = data.getJSONArray(kind);
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            if (isMember(c, user) && c.getString("status").equals(status)) {
                list.put(row(c, base));
            }
        }
        return result(1, "").put("classList", list);
    }

    /** The courses of one class of the user; every course, whatever its status. */
    private JSONObject courseList(String kind, String user, String classRoomCode, String base) throws JSONException {
        JSONObject c = find(data.getJSONArray(kind), "classRoomCode", classRoomCode);
        if (c == null || !isMember(c, user)) {
            return result(-1, "班级不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray courses = c.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            list.put(row(courses.getJSONObject(i), base).put("classRoomCode", classRoomCode));
        }
        return result(1, "").put("classList", list);
    }

    private JSONObject checkClass(String courseNo, String user) throws JSONException {
        JSONArray classes = data.getJSONArray("liveClasses");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            JSONObject course = find(c.getJSONArray("courses"), "classId", courseNo);
            if (course == null) {
                continue;
            }
            if (!isMember(c, user)) {
                return result(0, "您不是该班级的学员");
            }
            return "3".equals(course.getString("status")) ? result(1, "可以进入课堂") : result(0, "当前不在上课时间");
        }
        return result(0, "课堂不存在");
    }

    private JSONObject lookVideo(String vid, String user) throws JSONException {
        for (String kind : new String[]{"liveClasses", "recordedClasses"}) {
            JSONArray classes = data.getJSONArray(kind);
            for (int i = 0; i < classes.length(); i++) {
                JSONObject c = classes.getJSONObject(i);
                if (!isEmpty(vid) && isMember(c, user) && find(c.getJSONArray("courses"), "vid", vid) != null) {
                    return result(1, "");
                }
            }
        }
        return result(-1, "视频不存在");
    }

    /** A copy of a class or course for the app, without members and courses, with a full image address. */
    private static JSONObject row(JSONObject src, String base) throws JSONException {
        JSONObject row = new JSONObject(src.toString());
        row.remove("members");
        row.remove("courses");
        String img = row.optString("imgPath");
        if (!img.isEmpty() && !img.startsWith("http")) {
            row.put("imgPath", base + img);
        }
        return row;
    }

    private static boolean isMember(JSONObject c, String user) throws JSONException {
        JSONArray members = c.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getString(i).equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject result(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", code);
        map.put("resultMessage", message);
        return new JSONObject(map);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** A cover image: one solid colour picked from its name. */
    private static void sendImage(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 | (path.hashCode() & 0x3F3F3F);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** Runs the stand-in alone: java apiserver.ApiServer [port] [data file]. */
    public static void main(String[] args) throws Exception {
        new ApiServer("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/stub-data.json");
    }
}
