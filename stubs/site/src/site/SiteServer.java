// Stand-in for the photo site's web server (www.instagram.com / instagram.com), used by the app's
// tests (in-process, SiteServer.start()) and by the start command (java site.SiteServer).
// Pages are built from the post list in stubs/site/posts.tsv and from the request; media bytes are
// computed from the post. JDK only.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SiteServer {
    /** System property set once a server is listening in this JVM (seen by every class loader). */
    public static final String STARTED = "site.started";
    private static final String MEDIA = "https://www.instagram.com/media/";
    /** A literal is interned JVM-wide, so this lock is shared by copies of the class in other loaders. */
    private static final String LOCK = "site.SiteServer.start-lock";

    static final class Post {
        String shortcode, id, type; List<String> tags; boolean isPrivate, sharedData;
        boolean video() { return "GraphVideo".equals(type); }
        String displayUrl() { return MEDIA + shortcode + "/display.jpg"; }
        String thumbUrl() { return MEDIA + shortcode + "/thumb.jpg"; }
        String videoUrl() { return MEDIA + shortcode + "/video.mp4"; }
    }

    private SiteServer() { }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("site: serving https://www.instagram.com and https://instagram.com on 127.0.0.1:443");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        synchronized (LOCK) {
            if ("true".equals(System.getProperty(STARTED))) return;
            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (String.valueOf(e.getMessage()).contains("in use")) { // another loader or process serves it
                    System.setProperty(STARTED, "true");
                    return;
                }
                throw new UncheckedIOException(e);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            try {
                final List<Post> posts = load(System.getProperty("site.data", "stubs/site/posts.tsv"));
                server.setHttpsConfigurator(new HttpsConfigurator(ssl(System.getProperty("site.keystore", "target/site/site.p12"))));
                server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "site-worker"); t.setDaemon(true); return t; }));
                server.createContext("/", ex -> { try { handle(ex, posts); } finally { ex.close(); } });
                // The dispatcher thread inherits daemon status from the thread that starts the server.
                Thread starter = new Thread(server::start, "site-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (Exception e) {
                server.stop(0);
                throw new IllegalStateException("site server failed to start (run tools/site-setup.sh first?)", e);
            }
            System.setProperty(STARTED, "true");
        }
    }

    private static SSLContext ssl(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static List<Post> load(String file) throws IOException {
        List<Post> posts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            Post p = new Post();
            p.shortcode = f[0]; p.id = f[1]; p.type = f[2];
            p.tags = Arrays.asList(f[3].toLowerCase(Locale.ROOT).split(","));
            p.isPrivate = "yes".equals(f[4]); p.sharedData = "yes".equals(f[5]);
            posts.add(p);
        }
        return posts;
    }

    private static final Pattern TAG = Pattern.compile("/explore/tags/([^/]+)");
    private static final Pattern POST = Pattern.compile("/p/([^/]+)");
    private static final Pattern FILE = Pattern.compile("/media/([^/]+)/([A-Za-z0-9]+)\\.(jpg|mp4)");

    /**
     * Only tag pages, known post pages and media files of known posts answer here; the real site
     * serves far more paths. Every other path, for instance /accounts/login/, gets the same 404
     * page.
     */
    private static void handle(HttpExchange ex, List<Post> posts) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Matcher m;
        if ((m = TAG.matcher(path)).matches()) {
            html(ex, 200, tagPage(m.group(1), posts));
        } else if ((m = POST.matcher(path)).matches() && find(posts, m.group(1)) != null) {
            Post p = find(posts, m.group(1));
            html(ex, 200, p.isPrivate && !loggedIn(ex) ? loginPage() : postPage(p));
        } else if ((m = FILE.matcher(path)).matches() && find(posts, m.group(1)) != null
                && (m.group(3).equals("jpg") || m.group(2).equals("video") && find(posts, m.group(1)).video())) {
            Post p = find(posts, m.group(1));
            boolean jpg = m.group(3).equals("jpg");
            // Unlike the real site, which serves each post's actual photo and video, the bytes are
            // made afresh on every request from the post. A jpg name gives a one-colour JPEG, 16
            // pixels square for thumb and 32 for any other name, and video.mp4 gives the short
            // generated file below.
            media(ex, jpg ? "image/jpeg" : "video/mp4", jpg ? image(p.shortcode + "/" + m.group(2), m.group(2).equals("thumb") ? 16 : 32) : video(p));
        } else {
            html(ex, 404, "<!DOCTYPE html><html><head><title>Page Not Found • Instagram</title></head>"
                    + "<body><h2>Sorry, this page isn't available.</h2></body></html>");
        }
    }

    private static Post find(List<Post> posts, String shortcode) {
        for (Post p : posts) if (p.shortcode.equals(shortcode)) return p;
        return null;
    }

    /**
     * Any Cookie header carrying sessionid with a non-empty value counts as logged in. No session
     * is looked up against an account, as it would be on the real site.
     */
    private static boolean loggedIn(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv[0].equals("sessionid") && kv.length == 2 && !kv[1].trim().isEmpty()) return true;
            }
        return false;
    }

    private static String tagPage(String name, List<Post> posts) {
        String tag = name.toLowerCase(Locale.ROOT);
        StringBuilder edges = new StringBuilder();
        int count = 0;
        for (Post p : posts) {
            if (!p.tags.contains(tag)) continue;
            edges.append(count++ == 0 ? "" : ",").append("{\"node\":{\"id\":").append(q(p.id))
                    .append(",\"shortcode\":").append(q(p.shortcode)).append(",\"display_url\":").append(q(p.displayUrl()))
                    .append(",\"thumbnail_src\":").append(q(p.thumbUrl())).append(",\"is_video\":").append(p.video()).append("}}");
        }
        String json = "{\"entry_data\":{\"TagPage\":[{\"graphql\":{\"hashtag\":{\"name\":" + q(tag)
                + ",\"edge_hashtag_to_top_posts\":{\"edges\":[]},\"edge_hashtag_to_media\":{\"count\":" + count
                + ",\"edges\":[" + edges + "]}}}}]}}";
        return "<!DOCTYPE html><html><head><title>#" + esc(tag) + " hashtag on Instagram • Photos and Videos</title>"
                + "<meta property=\"og:url\" content=\"https://www.instagram.com/explore/tags/" + esc(tag) + "/\">"
                + "</head><body><script type=\"text/javascript\">window._sharedData = " + json + ";</script></body></html>";
    }

    private static String postPage(Post p) {
        String kind = p.video() ? "Video" : "GraphSidecar".equals(p.type) ? "Album" : "Photo";
        StringBuilder head = new StringBuilder("<title>").append(kind).append(' ').append(esc(p.shortcode))
                .append(" on Instagram: #").append(esc(String.join(" #", p.tags))).append("</title>");
        meta(head, "og:url", "https://www.instagram.com/p/" + p.shortcode + "/");
        meta(head, "og:type", p.video() ? "video" : "instapp:photo");
        meta(head, "og:image", p.displayUrl());
        if (p.video()) meta(head, "og:video", p.videoUrl());
        meta(head, "al:ios:url", "instagram://media?id=" + p.id);
        String script = "";
        if (p.sharedData) {
            StringBuilder media = new StringBuilder("{\"__typename\":").append(q(p.type)).append(",\"id\":").append(q(p.id))
                    .append(",\"shortcode\":").append(q(p.shortcode)).append(",\"display_url\":").append(q(p.displayUrl()))
                    .append(",\"is_video\":").append(p.video());
            if (p.video()) media.append(",\"video_url\":").append(q(p.videoUrl()));
            if ("GraphSidecar".equals(p.type)) {
                media.append(",\"edge_sidecar_to_children\":{\"edges\":[");
                // Every album gets exactly two image children, 1.jpg and 2.jpg, whatever the post.
                // On the real site the number and kind of children follow the post.
                for (int k = 1; k <= 2; k++)
                    media.append(k > 1 ? "," : "").append("{\"node\":{\"__typename\":\"GraphImage\",\"display_url\":")
                            .append(q(MEDIA + p.shortcode + "/" + k + ".jpg")).append(",\"is_video\":false}}");
                media.append("]}");
            }
            script = "<script type=\"text/javascript\">window._sharedData = {\"entry_data\":{\"PostPage\":[{\"graphql\":"
                    + "{\"shortcode_media\":" + media + "}}}]}};</script>";
        }
        return "<!DOCTYPE html><html><head>" + head + "</head><body>" + script + "</body></html>";
    }

    private static String loginPage() {
        return "<!DOCTYPE html><html><head><title>Login • Instagram</title></head><body><h2>This Account is Private</h2>"
                + "<a href=\"/accounts/login/?source=private_profile\">Log in</a> to see their photos and videos.</body></html>";
    }

    private static void meta(StringBuilder head, String property, String content) {
        head.append("<meta property=\"").append(property).append("\" content=\"").append(esc(content)).append("\">");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '<') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** A size x size JPEG of one colour derived from the name. */
    static byte[] image(String name, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "jpg", out)) throw new IOException("no JPEG writer");
        return out.toByteArray();
    }

    /** An ISO-BMFF ftyp box and an mdat box whose payload is derived from the post id. */
    static byte[] video(Post p) {
        byte[] id = p.id.getBytes(StandardCharsets.US_ASCII);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        int n = 2048, len = ftyp.length + 8 + n;
        byte[] out = Arrays.copyOf(ftyp, len);
        int o = ftyp.length;
        out[o] = (byte) ((8 + n) >>> 24); out[o + 1] = (byte) ((8 + n) >>> 16); out[o + 2] = (byte) ((8 + n) >>> 8); out[o + 3] = (byte) (8 + n);
        out[o + 4] = 'm'; out[o + 5] = 'd'; out[o + 6] = 'a'; out[o + 7] = 't';
        for (int i = 0; i < n; i++) out[o + 8 + i] = (byte) (id[i % id.length] ^ i);
        return out;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static void media(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            send(ex, 200, type, body);
            return;
        }
        int total = body.length, from, to;
        if (m.group(1).isEmpty()) { // suffix range: the last n bytes
            from = Math.max(0, total - (int) Math.min(Long.parseLong(m.group(2)), total)); to = total - 1;
        } else {
            from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
            to = m.group(2).isEmpty() ? total - 1 : (int) Math.min(Long.parseLong(m.group(2)), total - 1);
        }
        if (from >= total || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
    }

    private static void html(HttpExchange ex, int code, String page) throws IOException {
        send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        // Video arrives at a modest rate, as over a real link, so a download's progress can be seen.
        int step = type.startsWith("video/") ? 512 : Math.max(1, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < body.length; i += step) {
                // With 512-byte steps and a 200 ms pause before each step after the first, the
                // 2080-byte video takes five writes and about 800 ms.
                if (i > 0) pause(200);
                out.write(body, i, Math.min(step, body.length - i));
                out.flush();
            }
        }
    }

    private static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
