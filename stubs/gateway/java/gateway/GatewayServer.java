/*
 * Stand-in for the payment gateway (cashier.sandgate.cn and cashier.payment.example), which can't be
 * reached here: an HTTPS server on 127.0.0.1:443 for trade/record/info and trade/pay. It decrypts each
 * request as CryptoUtils makes it, with the private half of the key pair in private.key, and answers
 * from the orders in orders.json beside it.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GatewayServer {
    public static final String DIR = "stubs/gateway/";
    public static HttpsServer server;
    public static JSONObject orders;
    public static PrivateKey privateKey;

    /** Loads the orders and the private key, then serves with the TLS key store that the build makes. */
    public static void start() throws Exception {
        orders = JSON.parseObject(Files.readString(Paths.get(DIR + "orders.json")));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Files.readString(Paths.get(DIR + "private.key")).trim())));
        char[] pass = System.getProperty("gateway.keystore.pass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("gateway.keystore"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/gateway/trade/record/info", exchange -> answer(exchange, false));
        server.createContext("/gateway/trade/pay", exchange -> answer(exchange, true));
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    static void answer(HttpExchange exchange, boolean pay) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject params = JSON.parseObject(decrypt(request.getString("key"), request.getString("data")));
            JSONObject order = orders.getJSONObject(params.getString("tokenId"));
            if (order == null) {
                reply = error("404", "\u8ba2\u5355\u4e0d\u5b58\u5728"); // 订单不存在
            } else if (!pay) {
                reply = success("funcCodeList", order.getJSONArray("funcCodeList"));
            } else {
                String prepayData = order.getJSONObject("prepayData").getString(params.getString("funcCode"));
                reply = prepayData != null ? success("prepayData", prepayData)
                        : error("400", "\u8ba2\u5355\u4e0d\u652f\u6301\u8be5\u652f\u4ed8\u65b9\u5f0f"); // 订单不支持该支付方式
            }
        } catch (Exception e) {
            reply = error("400", "\u8bf7\u6c42\u65e0\u6cd5\u89e3\u5bc6"); // 请求无法解密
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** RSA-decrypts the data key with the gateway's private key, then AES-decrypts the data with it. */
    static String decrypt(String key, String data) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] dataKey = rsa.doFinal(Base64.getDecoder().decode(key));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(dataKey, "AES"));
        return new String(aes.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static JSONObject success(String name, Object value) {
        JSONObject data = new JSONObject();
        data.put(name, value);
        JSONObject reply = new JSONObject();
        reply.put("code", "200");
        reply.put("data", data);
        return reply;
    }

    static JSONObject error(String code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }
}
