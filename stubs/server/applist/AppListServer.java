// Stand-in for the app-list server, which can't be had here: it serves, on this machine, the
// catalogue that it is given (one app a line: name, icon address, link, tab-separated) on the two
// paths that the app asks for, each in the shape that its reader parses.
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppListServer {
    /** The catalogue that the stand-ins' callers use unless they bring their own. */
    public static final File CATALOGUE = new File("stubs/server/applist/catalogue.tsv");

    private final List<String[]> apps = new ArrayList<String[]>();
    private final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public AppListServer(File catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                apps.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The landing grid: top-level "user" and "result", each app's link under "link".
        serve("/api/all/frontapp", exchange ->
                new JSONObject().put("user", found()).put("result", result("link", apps.size())));
        // The exit screen's list, at most as many apps as the path's last part: under "d", with
        // "User" and each app's link under "Link".
        serve("/api/all/applist/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int most = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            return new JSONObject().put("d",
                    new JSONObject().put("User", found()).put("result", result("Link", most)));
        });
        server.start();
    }

    /** The address that the app's "apps.server" setting takes to reach this server. */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private String found() {
        return apps.isEmpty() ? "notfound" : "found";
    }

    private JSONArray result(String linkKey, int most) throws JSONException {
        JSONArray result = new JSONArray();
        for (String[] app : apps.subList(0, Math.min(most, apps.size()))) {
            result.put(new JSONObject().put("App_Name", app[0]).put("Icon", app[1]).put(linkKey, app[2]));
        }
        return result;
    }

    private void serve(String path, Answer answer) {
        server.createContext(path, exchange -> {
            requests.incrementAndGet();
            byte[] bytes;
            try {
                bytes = answer.body(exchange).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException | RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private interface Answer {
        JSONObject body(HttpExchange exchange) throws JSONException;
    }
}
