/*
 * Stand-in server (the real servers can't be had): one small HTTP program on loopback that plays
 * the 7723 SDK API (Sdk7723Api), the release framework's login check (ReleaseApi) and the device-info
 * module's server (DeviceApi, under bzdevice/).
 * 7723 answers are the envelope the SDK's TCallback reads, signed with this stand-in's own key pair:
 * {"<name>_response":data,"public_response":{"code":20000,"sub_msg":...},"sign":...}.
 * Files (the notice's image, the apk of a newer version) are served whole, or from the byte a Range asks for.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    /** The private half of the stand-in's key; TCallback.publicKey holds the public half. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAPDMDwbJHh1r2pS3/DaloLdizzQoKnsVp8yodgKlnsOXPIMm"
            + "9M94N18fGKMz2L2yQe51TL6zgwvjvfd1slwmeR3Wmubcdq58w9C1enufr9p193rYdjUr6WMayS2eA6JPn1yr25faBjcPBXj6"
            + "J7i1et32YnME6mQTVVn/MUpa6+4dAgMBAAECgYEA1euTFeYqON0OTLy+9hVimEjR53Yfd0Wf0vN+E4/rYbvD6If9SSt1la3c"
            + "h3CSBsSMSjovOePkcfWbWHJZSABt61j735sjoSEATyJtu/q6eubBu0OjSpmRz0RvlC0VW0oysqgIa9NraveLD7rJ7pfj4PFR"
            + "mBitbgOPY0gIUUZOlMECQQD8m9V1Nxjr8lLvRUF7yOOHiX4fTu+KS2WDhD1FUvKcUTA6aYC0pAZXSdgSXOFkbmCcl7rwwp+q"
            + "J84iRRo4MtXJAkEA9Aehc8G3MN7JgRn20hldPAZDQxnuOYWKL+bZlbjar+S0TBxXaam1qPoBzm6hdF814JLzVv3Dr3Yr8z5M"
            + "ytQPtQJAOnvFtsaT0YSf6N+K4qLG8slFVvBKiyUbkpBaMyOaIdC2Lr/gWXIkOa9SBCZW1I6tdXO3hyg4GQfwNIT1Jg+26QJA"
            + "BMMtXHP4XkTKy/E0xu7lyekZYPLdmlPH2Z14u5pK8knVVvLqpc5BFFYkuOGh1wKQq5xSkW0MZ503yFx75S10TQJBAIgmshRk"
            + "yfYqG/qua/rfGBkGZ/+2vE59A2HO0KUeTaR/JdiKQ7gU/5DpMIM01ONFkZtrw4ddiVhAVnlMwqnk89E=";

    private final HttpServer server;
    private final Sdk7723Api sdk;
    private final ReleaseApi release;
    private final DeviceApi device = new DeviceApi();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sdk = new Sdk7723Api(this);
        release = new ReleaseApi(sdk);
        server.createContext("/", this::handle);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port, the form the SDK's SYSTEM_IP setting takes. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + address() + "/";
    }

    public Sdk7723Api sdk() {
        return sdk;
    }

    public DeviceApi device() {
        return device;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange);
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.startsWith("yxj7723/")) {
                send(exchange, 200, "application/json", release.token(params).toString());
            } else if (Sdk7723Api.FILES.contains(name)) {
                sendFile(exchange, sdk.file(name));
            } else if (name.startsWith(DeviceApi.PREFIX)) {
                send(exchange, 200, "application/json",
                        device.call(name.substring(DeviceApi.PREFIX.length()), params).toString());
            } else if ("payCallback".equals(name)) {
                send(exchange, 200, "text/plain", sdk.payResult(params.get("orderid")));
            } else if ("icon".equals(name)) {
                sendFile(exchange, PayApi.icon(params.get("key")));
            } else if (Sdk7723Api.PAGES.contains(name) || name.startsWith("pages/")) {
                send(exchange, 200, "text/html", sdk.page(name, params));
            } else {
                send(exchange, 200, "application/json", envelope(name, params));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 404, "text/plain", e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private String envelope(String name, Map<String, String> params) {
        JsonElement data;
        JsonObject result = new JsonObject();
        try {
            data = sdk.call(name, params);
            result.addProperty("code", 20000);
            result.addProperty("sub_msg", "success");
        } catch (Sdk7723Api.Failure f) {
            result.addProperty("code", f.code);
            result.addProperty("sub_msg", f.getMessage());
            data = result;
        }
        String dataJson = data.toString();
        String resultJson = result.toString();
        return "{\"" + name + "_response\":" + dataJson + ",\"public_response\":" + resultJson
                + ",\"sign\":\"" + sign(md5(dataJson + resultJson)) + "\"}";
    }

    static String md5(String content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String content) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query string's parameters, then a url-encoded, multipart or JSON object body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = body.toString(StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(text, type.substring(type.indexOf("boundary=") + 9), params);
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().getAsString());
            }
        } else {
            parse(text, params);
        }
        return params;
    }

    /** The text fields of a multipart form: each part's name and the content after its headers. */
    private static void multipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (content >= 0 && name.find() && name.start() < content) {
                params.put(name.group(1), part.substring(content + 4, part.length() - 2));
            }
        }
    }

    private static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The file from the byte that "Range: bytes=N-" asks for; a ranged transfer may be cut (dropDownloadAfter). */
    private void sendFile(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (start >= file.length) {
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        int end = file.length;
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + end);
            int dropAfter = sdk.takeDropAfter();
            if (dropAfter > start) {
                end = Math.min(dropAfter, end);
            }
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - start);
        exchange.getResponseBody().write(file, start, end - start);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
