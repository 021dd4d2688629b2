// Stand-in for the app's web host (MagellanService's base URL): the two calls the app makes, POST dairy/checkuser.php
// (email) and POST dairy/adduser.php (name, email, password, location), form-encoded. It keeps in memory the users
// that adduser gave it and answers checkuser from them. Run: java stubs/host/java/webhost/JournalWebHost.java [port]
package webhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JournalWebHost {

    // email -> the form adduser was given
    private static final Map<String, Map<String, String>> users = Collections.synchronizedMap(new HashMap<>());

    /** Starts the server on 127.0.0.1; port 0 takes any free port (read it from getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/dairy/checkuser.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            answer(exchange, "sucess", knows(form.get("email")) ? "user exists" : "new user");
        });
        server.createContext("/dairy/adduser.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            answer(exchange, "sucess", users.putIfAbsent(form.get("email"), form) == null ? "user added" : "user exists");
        });
        server.start();
        return server;
    }

    /** Whether adduser has been given this mail. */
    public static boolean knows(String email) {
        return users.containsKey(email);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String status, String message) throws IOException {
        byte[] body = ("{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
