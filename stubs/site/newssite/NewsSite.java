// Stand-in for the news site that the app reads: a small HTTP server on this machine, made from the
// articles of stubs/site/articles.txt, in the markup that the app's pages read. Run it from the
// project's root with: java stubs/site/newssite/NewsSite.java [port]
package newssite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsSite {
    /** The port of the app's site_url setting. */
    public static final int DEFAULT_PORT = 8642;
    private static final Pattern ARCHIVE = Pattern.compile("/(spoiler|recaps)/page/(\\d+)/?");
    private static final Pattern ARTICLE = Pattern.compile("/(spoiler|recaps)/(\\d+)/?");

    private final List<String[]> articles = new ArrayList<>();
    private final HttpServer server;

    public NewsSite(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) articles.add(line.split("\\s*\\|\\s*", 5));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The nth article (from 1) of a list, or null. */
    private String[] article(String list, int n) {
        for (String[] a : articles) {
            if (a[0].equals(list) && --n == 0) return a;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        String body = null;
        Matcher m;
        if ((m = ARCHIVE.matcher(path)).matches()) {
            String[] a = article(m.group(1), Integer.parseInt(m.group(2)));
            String link = base + m.group(1) + "/" + m.group(2) + "/";
            body = "<html><body><div class=\"post-listing archive-box\">"
                    + (a == null ? "" : "<article class=\"item-list\"><h2 class=\"post-box-title\"><a href=\"" + link + "\">"
                    + a[2] + "</a></h2><div class=\"post-thumbnail\"><a href=\"" + link + "\"><img src=\"" + base
                    + "images/" + m.group(1) + "-" + m.group(2) + "-310x165.jpg\"></a></div><div class=\"entry\"><p>"
                    + a[3] + "</p><a class=\"more-link\" href=\"" + link + "\">Leggi tutto &raquo;</a></div></article>")
                    + "</div></body></html>";
        } else if ((m = ARTICLE.matcher(path)).matches()) {
            String[] a = article(m.group(1), Integer.parseInt(m.group(2)));
            if (a != null) {
                StringBuilder entry = new StringBuilder();
                for (String p : a[4].split("\\s*\\|\\|\\s*")) {
                    entry.append(p.startsWith("dir:") ? "<div dir=\"ltr\" data-setdir=\"false\">" + p.substring(4) + "</div>"
                            : "<p>" + p + "</p>");
                }
                body = "<html><body><div class=\"content\"><h1 class=\"name post-title entry-title\">" + a[2]
                        + "</h1><p class=\"post-meta\"><span class=\"tie-date\">" + a[1] + "</span></p>"
                        + "<img class=\"attachment-slider size-slider wp-post-image\" src=\"" + base + "images/"
                        + m.group(1) + "-" + m.group(2) + ".jpg\"><div class=\"single-post-caption\">" + a[3]
                        + "</div><div class=\"entry\">" + entry + "</div></div></body></html>";
            }
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new NewsSite(Path.of("stubs/site/articles.txt"), port);
        System.out.println("Stand-in news site on http://localhost:" + port + "/");
    }
}
