/*
 * Stand-in for the cloud account server the app signs in to (accounts, verification codes, the firmware
 * check). An HTTP server on this machine's loopback address, port 9495, keeping its users in memory.
 * It holds the private RSA key matching the public key in the app's RSAUtils, decrypts the RSA fields
 * with it, and checks the verification codes it issued; an issued code is printed to its log (as an SMS
 * or e-mail would bring it) and can be read with issuedCode() in the same JVM or GET /standin/code?<phone
 * or e-mail> from another process. The firmware check answers a version and a download URL it also
 * serves, encrypted with the app's AES key asset; without a firmware file it serves an image made at start.
 *
 * Start: java -cp <classes>:<gson jar> standin.account.AccountStandIn [firmwareVersion] [firmwareFile]
 * The app names the server www.vendor.example: map that name to 127.0.0.1 (hosts file, or the JVM
 * property jdk.net.hosts.file as the tests do).
 */
package standin.account;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.LoopbackHttp;

public class AccountStandIn {
    public static final int PORT = 9495;
    /** The host name the app uses for this server. */
    public static final String HOST = "www.vendor.example";
    private static final String API = "/api/v1/";
    private static final String FIRMWARE_PATH = "/firmware/solink.bin";
    private static final String CODE_PATH = "/standin/code";

    private static final String PRIVATE_KEY =
            "MIIEpUJGYWNXWdzemdiW0f4DVEXRIZULPWrgakQlNcISHgUHMYKy6t77b8ALYW37TuYBPFtcWtHz9D5zkqJMvN7NPM1tVEvc" +
            "ErOnPNpCkekLeNlk3T8BBbVKRd5VX33ZdZT5GXYEjBMwFVA+oZeWBt7bXQrFK/u3MisPKQq0v3tpGJlXCjY+/swwph62KGIJ" +
            "eqRwiaDTCHKpI5T4DvAH3+w8ZWynSO5AlYpL4jLcbzp/IbT93n+W1dhNEyloe+rNH1KZZTaXHdIjcEnw5AG/KtSZJ3i+2hCi" +
            "n6tUiqkNZ6Fs9oJsW0yyKMH98flfJaws/tXBN+Tf6vPgw9WIznl2etCFIqwUXlStzJp6noWAlw8uZdpfq3eMO3hMYegqtEyD" +
            "T+xBVo3NScHFBAOGvpNPVK6CTP16fB1agMaWr9H1AW7icJ43BfaECicT2YD/vh/ZC6ObSCVFTUBFkxNzZzYTPpmP+0OSzQzj" +
            "5veqEkR01ix8jVdhZrxROGC2g6mENgUpq5VROzep/khm+xBVU+BB1n2G2rS4F7GFLBgM+t05B5UkTNHsCkOrwFMFB4wI0ipo" +
            "9rr4xcdSIxgS/4tqAaQ+NIl6/gChcAVdUXbhLXKbK6USqJPC7xOd2DFbssoKb0HcLHPV0pu9zXQtTyJ3aeeC85crh3/sXeob" +
            "pdZmO5jXYCTHcaG27QwqvyGCysckq8EiJgMtIXEnX+EsEkdZtCaHIMeREdr6Mf5UJeDqm9njZPPUbJRkCEOM6uJdAqh6FCfC" +
            "yGJhzVsvz2PY+1QOzMsL3Ki/gcbQsobdSyjuc1TiXkuzhiZQzhZlK0WIgFmcW8Nty2lASnIOdbtNPnCVBP8AbABODtvF7Czx" +
            "mzEHf6mtGIeLH0ZjKXSo8rDIGGCorC0gMlju6oVaq3NSKV41q2JttuT0nnODgKKo7HI8zcR6YI9HGHcDbD8mdbLOT9C0bjJj" +
            "KuRNym0iqVNe7yIAgfi/1rz40hXYkoag+qxSBApAN7pFk7Na5xjj2q9M6b0gHrd3iGBLIjHtQGuWFvBvRDC50o0MdCbQrU17" +
            "4SvYHh1zOvoLppHa1LTNbmt0JevNxdai4UQPF+UfzLIWiGUgZ/TtCIlAdZ4KhcPlRGASPIQZCyv0afNhMTz+bqB31Itm4dA9" +
            "hZq6EEaHiDlRcLbfIhN5YDjXUbQQSAjMb+aanzJqjZJ7eP9BhdKK24NnJCdEfGLrPmb3VDdrQa0EOPhIKDEDJDC6i3DQ9PxX" +
            "/AFsyrdJmgQRDUjG2ij/MGwm8BKKjPVe8drRj3UWTxhOv4UrBRSAH+0IAHXiiXi5xpmIJvC8/yFHzcSvbRs0/yr9ylDEGO7W" +
            "7bvkMbSDE4LdcyzqSNj1/Mps9KAcS5abSTzyXWWWCDjVsvz5TbUGIStegRIZ/0lWnGb8mTg4qzvdivxMJg1UGSWiUnfQ30Y2" +
            "wQbbA6NWMbQTLpd8hHpkRkvAmDirApW+Gb4ArE8aOEvTjaUlB5MqF8uCdFyzzDe/QbAebodlwehAQDMAD/wE/yoWeznufdhe" +
            "UG5k+tqPuSmD0MZY1Pa1vID9SISLhprU3IwGhkC1erhnEm7pnLUlPaW26uCw4/n5DWWjMgDoZbMwM6yNZJm77Nq=";

    private static class User {
        String userId, tel, email, password, nickname;
    }

    private static class Captcha {
        String target, code;
    }

    private static HttpServer server;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Captcha> captchas = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextUserId = 10001;
    private static PrivateKey privateKey;
    private static SecretKeySpec aesKey;
    private static String firmwareVersion = "V2.0.0";
    private static byte[] firmware = image();

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            firmwareVersion = args[0];
        }
        if (args.length > 1) {
            firmware = Files.readAllBytes(Paths.get(args[1]));
        }
        start();
        Thread.currentThread().join();
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = LoopbackHttp.start(PORT, AccountStandIn::handle, "account-standin");
        log("listening on 127.0.0.1:" + PORT + " (as " + HOST + ")");
    }

    /**
     * The default firmware, made here so that no binary is kept: an "SPV@" image as the app's decoder takes it,
     * with two files, the header (its table, build date and time) and a 1000-byte app at 4096 for 0x10001000.
     */
    public static byte[] image() {
        ByteBuffer b = ByteBuffer.allocate(5096).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(4, 0x40565053).putInt(12, 0x4F414D00).putInt(20, 512).putInt(24, 528).putInt(28, 2);
        b.put(32, "HEAD".getBytes(StandardCharsets.US_ASCII)).putInt(40, 4096);
        b.put(48, "APP1".getBytes(StandardCharsets.US_ASCII)).putInt(52, 0x10001000).putInt(56, 1000);
        b.put(512, "2024-01-01".getBytes(StandardCharsets.US_ASCII)).put(528, "12:00:00".getBytes(StandardCharsets.US_ASCII));
        for (int i = 4096; i < b.capacity(); i++) {
            b.put(i, (byte) (i * 7));
        }
        return b.array();
    }

    /** The last verification code issued to this phone number or e-mail address, or null. */
    public static synchronized String issuedCode(String target) {
        return lastCodes.get(target);
    }

    /**
     * Sets the firmware the check offers and the download serves, for the whole JVM: each Robolectric
     * sandbox has its own copy of this class, and the one that bound the port serves.
     */
    public static synchronized void setFirmware(String version, byte[] bin) {
        try {
            Path file = Files.createTempFile("standin-firmware", ".bin");
            file.toFile().deleteOnExit();
            Files.write(file, bin);
            System.setProperty("standin.account.firmware", version + "|" + file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized void adoptFirmware() throws IOException {
        String set = System.getProperty("standin.account.firmware");
        if (set != null) {
            firmwareVersion = set.substring(0, set.indexOf('|'));
            firmware = Files.readAllBytes(Paths.get(set.substring(set.indexOf('|') + 1)));
        }
    }

    private static void log(String s) {
        System.out.println("[account stand-in] " + s);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            adoptFirmware();
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.equals(FIRMWARE_PATH)) {
                byte[] bin;
                synchronized (AccountStandIn.class) {
                    bin = firmware;
                }
                log("GET " + path + " -> " + bin.length + " bytes");
                send(ex, 200, "application/octet-stream", bin);
                return;
            }
            if (path.equals(CODE_PATH)) {
                // what the SMS or e-mail brings: the last code issued to ?<phone or e-mail>
                String code = issuedCode(ex.getRequestURI().getQuery());
                send(ex, code == null ? 404 : 200, "text/plain", String.valueOf(code).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String endpoint = path.substring(API.length());
            String text = new String(body, StandardCharsets.UTF_8);
            String answer;
            synchronized (AccountStandIn.class) {
                answer = answer(endpoint, ex.getRequestHeaders().getFirst("token"), ex.getRequestURI().getQuery(), text);
            }
            int status = answer == null ? 401 : 200;
            if (answer == null) {
                answer = envelope(401, "登录已失效,请重新登录", null);
            }
            log(ex.getRequestMethod() + " " + endpoint + " -> " + status + " " + answer);
            send(ex, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Returns the JSON answer, or null when the call needs a signed-in user and the token header names none. */
    private static String answer(String endpoint, String token, String query, String text) throws Exception {
        User me = token == null ? null : users.get(sessions.get(token));
        if (endpoint.equals("otaInfo/get-new-ota")) {
            return firmwareCheck(text);
        }
        if (endpoint.equals("third/app-loginOut")) {
            // the body is the bare session token
            if (sessions.remove(text.trim()) == null) {
                return envelope(500, "登录已失效", null);
            }
            return envelope(200, "退出登录成功", null);
        }
        if (endpoint.equals("third/getUser")) {
            // A signed-in user always gets an empty data array, whatever is bound to the account;
            // a missing or unknown token gives null, which handle turns into a 401.
            return me == null ? null : envelope(200, "success", new JsonArray());
        }
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        switch (endpoint) {
            case "captcha/sms":
                return issueCaptcha(str(in, "tel"));
            case "captcha/email":
                return issueCaptcha(str(in, "email"));
            case "users/app-addUser": {
                String target = in.has("tel") ? rsa(in, "tel") : rsa(in, "email");
                if (!checkCode(in, target)) {
                    return envelope(500, "验证码错误", null);
                }
                if (find(target) != null) {
                    return envelope(500, "该账号已注册", null);
                }
                User u = new User();
                u.userId = String.valueOf(nextUserId++);
                if (in.has("tel")) {
                    u.tel = target;
                } else {
                    u.email = target;
                }
                u.password = rsa(in, "password");
                u.nickname = "用户" + u.userId;
                users.put(u.userId, u);
                return envelope(200, "注册成功", null);
            }
            case "users/app-login": {
                User u = find(rsa(in, "username"));
                if (u == null || !u.password.equals(rsa(in, "password"))) {
                    return envelope(500, "账号或密码错误", null);
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, u.userId);
                return envelope(200, "登录成功", userJson(u, session));
            }
            case "users/update-app-user": {
                if (me == null) {
                    return null;
                }
                if (!me.userId.equals(str(in, "userid"))) {
                    return envelope(500, "用户不存在", null);
                }
                if (in.has("nickname")) {
                    me.nickname = rsa(in, "nickname");
                    return envelope(200, "修改成功", null);
                }
                return bind(me, in) ? envelope(200, "修改成功", null) : envelope(500, "验证码错误", null);
            }
            case "users/app-authAddUser":
                if (me == null) {
                    return null;
                }
                return bind(me, in) ? envelope(200, "绑定成功", userJson(me, token)) : envelope(500, "验证码错误", null);
            case "users/app-update-psw":
                if (me == null) {
                    return null;
                }
                if (!me.password.equals(rsa(in, "oldPassword"))) {
                    return envelope(500, "原密码错误", null);
                }
                me.password = rsa(in, "password");
                return envelope(200, "修改密码成功", null);
            case "users/app-retrieve-password": {
                String target = in.has("tel") ? rsa(in, "tel") : rsa(in, "email");
                if (!checkCode(in, target)) {
                    return envelope(500, "验证码错误", null);
                }
                User u = find(target);
                if (u == null) {
                    return envelope(500, "账号不存在", null);
                }
                u.password = rsa(in, "password");
                return envelope(200, "密码已重置", null);
            }
            case "third/logout": {
                if (me == null) {
                    return null;
                }
                String target = in.has("tel") ? str(in, "tel") : str(in, "email");
                if (target == null || !(target.equals(me.tel) || target.equals(me.email))) {
                    return envelope(500, "账号不匹配", null);
                }
                if (!checkCodePlain(in, target, str(in, "code"))) {
                    return envelope(500, "验证码错误", null);
                }
                users.remove(me.userId);
                sessions.values().removeIf(id -> id.equals(me.userId));
                return envelope(200, "账号已注销", null);
            }
            // Any signed-in user gets success here, but no stored user is changed, so after an
            // unbind the account still holds whatever was bound.
            case "third/unbind":
                return me == null ? null : envelope(200, "解绑成功", null);
            case "other/callback":
            case "other/bindUser":
                // WeChat is not there to confirm the code
                return envelope(500, "微信授权失败", null);
            // Like the WeChat cases above, these always answer 500, because no QQ service is here
            // to confirm the code, so a QQ sign-in or binding never succeeds against this server.
            case "other/qqCallback":
            case "other/qqBindUser":
                return envelope(500, "QQ授权失败", null);
            default:
                return envelope(404, "接口不存在", null);
        }
    }

    private static String issueCaptcha(String target) {
        if (target == null || target.isEmpty()) {
            return envelope(500, "手机号或邮箱不能为空", null);
        }
        Captcha c = new Captcha();
        c.target = target;
        c.code = String.format("%06d", random.nextInt(1000000));
        String captchaToken = UUID.randomUUID().toString();
        captchas.put(captchaToken, c);
        lastCodes.put(target, c.code);
        log("验证码 " + c.code + " 已发往 " + target);
        return envelope(200, "验证码已发送", new Gson().toJsonTree(captchaToken));
    }

    private static boolean checkCode(JsonObject in, String target) throws Exception {
        return checkCodePlain(in, target, rsa(in, "code"));
    }

    /** A code is good once, for the address it was sent to, with the token its request returned. */
    private static boolean checkCodePlain(JsonObject in, String target, String code) {
        Captcha c = captchas.get(str(in, "token"));
        if (c == null || !c.target.equals(target) || !c.code.equals(code)) {
            return false;
        }
        captchas.remove(str(in, "token"));
        return true;
    }

    /** Binds a phone number or e-mail address (and a password when sent) after checking the code. */
    private static boolean bind(User u, JsonObject in) throws Exception {
        boolean tel = in.has("tel");
        String target = tel ? rsa(in, "tel") : rsa(in, "email");
        if (!checkCode(in, target)) {
            return false;
        }
        if (tel) {
            u.tel = target;
        } else {
            u.email = target;
        }
        if (in.has("password")) {
            u.password = rsa(in, "password");
        }
        return true;
    }

    private static User find(String account) {
        for (User u : users.values()) {
            if (account != null && (account.equals(u.tel) || account.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject userJson(User u, String session) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("token", session);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", "");
        o.addProperty("gender", "");
        o.addProperty("tel", u.tel == null ? "" : u.tel);
        o.addProperty("email", u.email == null ? "" : u.email);
        return o;
    }

    private static String envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    private static String str(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
    }

    private static String rsa(JsonObject in, String name) throws Exception {
        String value = str(in, name);
        if (value == null) {
            return null;
        }
        if (privateKey == null) {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    /** The firmware check: its own reply shape {code, msg, data}, data = AES of {version, downloadUrl, size, md5}. */
    private static String firmwareCheck(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        cipher.init(Cipher.DECRYPT_MODE, aesKey());
        for (String name : new String[]{"uuid", "deviceBrand", "deviceModel"}) {
            String value = str(in, name);
            if (value != null) {
                log("firmware check " + name + "=" + new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8));
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("version", firmwareVersion);
        info.addProperty("downloadUrl", "http://" + HOST + ":" + PORT + FIRMWARE_PATH);
        info.addProperty("size", String.valueOf(firmware.length));
        info.addProperty("md5", okio.ByteString.of(firmware).md5().hex());
        cipher.init(Cipher.ENCRYPT_MODE, aesKey());
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.addProperty("msg", "success");
        out.addProperty("data", Base64.getEncoder().encodeToString(cipher.doFinal(info.toString().getBytes(StandardCharsets.UTF_8))));
        return out.toString();
    }

    /** SHA-256 of the app's key asset, as the app's AESUtils makes it. */
    private static SecretKeySpec aesKey() throws Exception {
        if (aesKey == null) {
            byte[] raw = Files.readAllBytes(Paths.get(System.getProperty("standin.aesKeyFile", "src/main/assets/YOUR_AES_KEY")));
            aesKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(raw), "AES");
        }
        return aesKey;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
