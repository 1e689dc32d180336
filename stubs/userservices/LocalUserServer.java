// Stand-in for the observatory's user server (user lookup, sign-in address): answers user searches from a short list of users.
package userservices;

import alma.obsprep.services.userlookup.HttpMarshaller;
import alma.obsprep.services.userlookup.UserLookupRemote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A user server on this machine. {@code POST /userlookup} with the form of a
 * {@link UserLookupRemote.Query} answers with the users of {@link #USERS} whose id, name, e-mail
 * address or organisation contains the search text (any case), one a line, form-encoded
 * (userId, fullName, email, organisation, executive); any other request is answered "OK", so a
 * connection test finds the server. Run it with {@code [port]} (default 8180) and point the program
 * at it with {@code -Dot.userServices.url=http://localhost:8180}.
 */
public final class LocalUserServer {

    /** A user: id, full name, e-mail address, organisation and executive. */
    public record User(String userId, String fullName, String email, String organisation, String executive) {
        String encoded() {
            String[] fields = {"userId", userId, "fullName", fullName, "email", email, "organisation", organisation, "executive", executive};
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                line.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            return line.toString();
        }
    }

    /** The users the server knows (invented people). */
    public static final List<User> USERS = List.of(
            new User("jdoe", "Jane Doe", "jane.doe@example.org", "University of Example", "EU"),
            new User("rroe", "Richard Roe", "richard.roe@example.edu", "Example Institute of Technology", "NA"),
            new User("hsato", "Hanako Sato", "hanako.sato@example.jp", "Example Observatory", "EA"),
            new User("mchen", "Mei Chen", "mei.chen@example.tw", "Example Academy", "NA_EA"),
            new User("pperez", "Pablo Perez", "pablo.perez@example.cl", "Universidad de Ejemplo", "CL"));

    private LocalUserServer() {
    }

    /** Starts a server on the loopback interface, on {@code port} (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/userlookup", LocalUserServer::lookup);
        server.createContext("/", e -> answer(e, "OK"));
        server.start();
        return server;
    }

    private static void lookup(HttpExchange exchange) throws IOException {
        try {
            UserLookupRemote.Query query = new HttpMarshaller().fromHttp(request(exchange), UserLookupRemote.Query.class);
            String text = query.searchText == null ? "" : query.searchText.toLowerCase(Locale.ROOT);
            answer(exchange, USERS.stream()
                    .filter(u -> Stream.of(u.userId, u.fullName, u.email, u.organisation).anyMatch(f -> f.toLowerCase(Locale.ROOT).contains(text)))
                    .map(User::encoded).collect(Collectors.joining("\n")));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** @return the request's form as a servlet request answering for its parameters */
    private static HttpServletRequest request(HttpExchange exchange) throws IOException {
        Map<String, String[]> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), new String[] {kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : ""});
            }
        }
        return (HttpServletRequest) Proxy.newProxyInstance(LocalUserServer.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getParameterMap" -> form;
                    case "getParameter" -> form.containsKey(args[0]) ? form.get(args[0])[0] : null;
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
        start(port);
        System.out.println("User server at http://localhost:" + port);
    }
}
