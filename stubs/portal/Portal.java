/*
 * Stand-in for the account and SMS portal (demo.example, portal.example, sms-portal.example),
 * which can't be had here. A small server on 127.0.0.1, http on port 80 and https on port 443,
 * serving only what the app calls, from the accounts in accounts.csv beside it.
 *
 * Billing is a stand-in too: every account starts not subscribed. The optional second argument
 * names a subscriptions file (lines "email,expiry yyyy-MM-dd,SMS pack size"), read on each
 * request; nothing here writes it.
 *
 * Run as root (for the ports): java stubs/portal/Portal.java stubs/portal/accounts.csv [file]
 * The https certificate is portal.p12 beside the accounts file (password changeit), which the
 * build makes with keytool.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Portal {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final Map<String, String[]> accounts = new HashMap<>();
    private static final Map<String, Integer> consumed = new ConcurrentHashMap<>();
    private static Path subscriptions;

    public static void main(String[] args) throws Exception {
        Path accountsFile = Path.of(args[0]);
        subscriptions = args.length > 1 ? Path.of(args[1]) : null;
        for (String line : Files.readAllLines(accountsFile)) {
            String[] fields = line.split(",");
            if (!line.startsWith("#") && fields.length == 4) {
                accounts.put(fields[0], fields);
            }
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(
                accountsFile.toAbsolutePath().resolveSibling("portal.p12"))));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", Portal::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("portal stand-in: " + accounts.size() + " accounts, ports 80 and 443");
    }

    private static SSLContext sslContext(Path keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile.toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println((exchange instanceof HttpsExchange ? "https " : "http ") + path);
        String reply;
        int status = 200;
        switch (path) {
            case "/android/missedcallnew/loginapi.php":
                String[] account = accounts.get(form.get("username"));
                reply = account != null && account[1].equals(form.get("password")) ? "1" : "0";
                break;
            case "/admin/api/accountapi":
                reply = accountApi(form.get("api"), form.getOrDefault("email", ""));
                break;
            case "/admin/api/send_sms":
                reply = json("result", send(form.get("email"), form.get("receiver_mobile"),
                        form.get("message")) ? "1" : "0");
                break;
            case "/android/missedcall/sms.php":
                reply = send(form.get("username"), form.get("mobile"), form.get("message"))
                        ? "inserted" : "not sent";
                break;
            default:
                reply = "not found";
                status = 404;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String accountApi(String api, String email) throws IOException {
        String[] account = accounts.get(email);
        switch (String.valueOf(api)) {
            case "profile":
                return account == null ? json("code", "0")
                        : json("first_name", account[2], "phone", account[3]);
            case "forgot_password":
                if (account == null) {
                    return json("code", "0");
                }
                System.out.println("password reset link sent to " + email);
                return json("code", "1");
            case "fetch":
                String[] subscription = subscription(email);
                String code = accountCode(email, subscription);
                if (!code.equals("1")) {
                    return json("code", code);
                }
                int used = consumed.getOrDefault(email, 0);
                return json("code", "1", "account_expiry_date", subscription[1],
                        "sms_consumed", String.valueOf(used),
                        "sms_remaining", String.valueOf(Integer.parseInt(subscription[2]) - used));
            default:
                return json("code", "-1");
        }
    }

    // "4" not subscribed, "3" subscription expired, "2" SMS pack used up, "1" can send.
    private static String accountCode(String email, String[] subscription) {
        if (!accounts.containsKey(email) || subscription == null) {
            return "4";
        }
        if (LocalDate.parse(subscription[1]).isBefore(LocalDate.now())) {
            return "3";
        }
        if (consumed.getOrDefault(email, 0) >= Integer.parseInt(subscription[2])) {
            return "2";
        }
        return "1";
    }

    private static String[] subscription(String email) throws IOException {
        if (subscriptions == null || !Files.exists(subscriptions)) {
            return null;
        }
        for (String line : Files.readAllLines(subscriptions)) {
            String[] fields = line.split(",");
            if (fields.length == 3 && fields[0].equals(email)) {
                return fields;
            }
        }
        return null;
    }

    private static synchronized boolean send(String email, String receiver, String message)
            throws IOException {
        if (email == null || !accountCode(email, subscription(email)).equals("1")) {
            return false;
        }
        consumed.merge(email, 1, Integer::sum);
        System.out.println("SMS from " + email + " to " + receiver + ": " + message);
        return true;
    }

    private static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':')
                    .append(quote(keysAndValues[i + 1]));
        }
        return out.append('}').toString();
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
