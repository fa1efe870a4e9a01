package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's servers (the hosts ending in .example: the PHP, Java, forum, premium
 * helpline and event back-ends, and the static content store behind Defaults.RESOURCES_BASE_PATH),
 * and, through FacebookActions, for Facebook's profile server, which can't be had here. It listens on 127.0.0.1 (HTTP on 80, HTTPS on 443 with a certificate
 * made here for every host name in stubs/server/hosts); the JVM is pointed at it by
 * -Djdk.net.hosts.file=stubs/server/hosts and the trust that start() sets up, without any change
 * to the app's URLs. It records every call, answers the actions registered with on() from what it
 * holds, stores and acknowledges calls that only save data, and serves the files under
 * stubs/server/content by their URL path. Anything else gets 404, which the app treats as an error.
 */
public final class StandInServer {
    /** Answers one call from its parameters (query and form body); null means "not found". */
    public interface Handler {
        String answer(Map<String, String> params) throws Exception;
    }

    /** The classes that register each part's answers, each with a static install(StandInServer). */
    private static final String[] PARTS = {"CoreActions", "HomeActions", "OnboardingActions", "FacebookActions", "ParentActions",
            "GameActions", "SpeakActions", "LessonActions", "ForumActions", "ChatActions", "ProActions"};

    private static StandInServer instance;

    private final Map<String, List<Map<String, String>>> calls = new ConcurrentHashMap<>();
    private final Map<String, Handler> actions = new ConcurrentHashMap<>();
    private final Path base;

    private StandInServer(Path base) {
        this.base = base;
    }

    /**
     * Starts the server and returns it; later calls return the running one. Robolectric loads this
     * class once per sandbox, so a test in another sandbox of the same JVM takes the ports over:
     * the sockets of the previous owner (kept in the system properties, which all sandboxes share)
     * are closed and this sandbox's server listens instead.
     */
    public static synchronized StandInServer start() throws Exception {
        java.util.Properties shared = System.getProperties();
        if (instance != null && shared.get("standin.owner") == instance) return instance;
        synchronized (shared) {
            Object previous = shared.get("standin.sockets");
            if (previous instanceof List) {
                for (Object socket : (List<?>) previous) ((HttpServer) socket).stop(0);
            }
            StandInServer server = instance;
            if (server == null) {
                server = new StandInServer(Paths.get(System.getProperty("standin.dir", "stubs/server")).toAbsolutePath());
                for (String part : PARTS) {
                    try {
                        Class.forName("standin." + part).getDeclaredMethod("install", StandInServer.class).invoke(null, server);
                    } catch (ClassNotFoundException e) {
                        // that part's calls are not answered yet
                    }
                }
            }
            SSLContext ssl = server.makeCertificate(Paths.get("target", "standin"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer socket : new HttpServer[] {http, https}) {
                socket.createContext("/", server::handle);
                socket.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in server");
                    t.setDaemon(true);
                    return t;
                }));
                socket.start();
            }
            shared.put("standin.sockets", java.util.Arrays.asList(http, https));
            shared.put("standin.owner", server);
            instance = server;
            return server;
        }
    }

    /** Registers the answer to an action (the PHP "function" or the last path segment). */
    public void on(String action, Handler handler) {
        actions.put(action, handler);
    }

    /** The parameters of every call made to an action so far, oldest first. */
    public List<Map<String, String>> calls(String action) {
        List<Map<String, String>> list = calls.get(action);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    /** The parameters of the latest call to an action, or null if there was none. */
    public Map<String, String> lastCall(String action) {
        List<Map<String, String>> list = calls(action);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** A file of the data the server holds (stubs/server/data), as text. */
    public String data(String name) throws IOException {
        return new String(Files.readAllBytes(base.resolve("data").resolve(name)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (body.length > 0) {
                params.put("_body", new String(body, StandardCharsets.ISO_8859_1));
            }
            params.put("_host", String.valueOf(exchange.getRequestHeaders().getFirst("Host")));
            params.put("_path", URLDecoder.decode(path, "UTF-8"));
            String action = params.get("function");
            if (action == null) {
                String last = path.substring(path.lastIndexOf('/') + 1);
                action = last.replaceAll("\\.(action|php)$", "");
            }
            calls.computeIfAbsent(action, k -> Collections.synchronizedList(new ArrayList<>())).add(params);
            Handler handler = actions.get(action);
            File file = base.resolve("content").resolve(URLDecoder.decode(path, "UTF-8").substring(1)).normalize().toFile();
            if (handler != null) {
                String answer = handler.answer(params);
                if (answer == null) reply(exchange, 404, new byte[0]);
                else reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
            } else if (file.isFile() && file.toPath().startsWith(base.resolve("content"))) {
                try (InputStream in = new FileInputStream(file)) {
                    reply(exchange, 200, readAll(in));
                }
            } else if (savesOnly(action)) {
                reply(exchange, 200, "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        }
    }

    /** Calls that only hand data over (events, logs, uploads): stored above and acknowledged. */
    private static boolean savesOnly(String action) {
        return action.matches("(save|insert|process|store|upload|sync|log|send|notify|dynamo|Upload|Save).*");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) body = new byte[0]; // a HEAD answer has no body
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Makes a self-signed certificate naming every host of the hosts file (with the JDK's keytool),
     * and makes its key store the JVM's trust store, so the app's HTTPS calls trust this server.
     */
    private SSLContext makeCertificate(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path store = dir.resolve("standin.p12");
        if (!Files.exists(store)) {
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            Matcher m = Pattern.compile("[\\w.-]+").matcher(new String(Files.readAllBytes(base.resolve("hosts")),
                    StandardCharsets.UTF_8).replaceAll("(?m)^#.*$", "").replace("127.0.0.1", ""));
            while (m.find()) san.append(",dns:").append(m.group());
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "standin",
                    "-keypass", "standin", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stand-in server", "-ext", san.toString())
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Android's TLS provider under Robolectric may have read the trust store before this ran,
        // so the app's HTTPS connections are also handed a factory that trusts this certificate.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return context;
    }
}
