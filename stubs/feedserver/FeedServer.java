// Stand-in for the video feed server (not available here): a small working replacement that
// serves a folder of videos as the XML feed the app reads, with paging, and the media files.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The folder holds videos.txt, one video a line: id|username|keyword|likes|dislikes|image_height|
 * image_extension|video_extension, and the media files named id.extension.
 * GET /videos?id=-1 answers the first PAGE videos, id=X the PAGE after video X (none after the
 * last or for an unknown id); GET /files/NAME answers the folder's file NAME.
 */
public class FeedServer {

    static final int PAGE = 10;
    static final String[] TAGS = {"id", "username", "keyword", "likes", "dislikes", "image_height",
            "image_extension", "video_extension"};

    /** Serves folder on port (the app's media addresses need 80) of this machine's loopback. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/videos", ex -> feed(ex, folder));
        server.createContext("/files/", ex -> {
            File file = new File(folder, new File(ex.getRequestURI().getPath()).getName());
            if (file.isFile())
                send(ex, 200, Files.readAllBytes(file.toPath()));
            else
                send(ex, 404, new byte[0]);
        });
        server.start();
        return server;
    }

    static void feed(HttpExchange ex, File folder) throws IOException {
        List<String> lines = Files.readAllLines(new File(folder, "videos.txt").toPath(), StandardCharsets.UTF_8);
        lines.removeIf(l -> l.trim().isEmpty());
        String id = "-1";
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith("id="))
                id = URLDecoder.decode(pair.substring(3), "UTF-8");
        int from = lines.size();
        if (id.equals("-1"))
            from = 0;
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).split("\\|")[0].equals(id))
                from = i + 1;
        String location = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<videos>\n");
        for (String line : lines.subList(from, Math.min(from + PAGE, lines.size()))) {
            String[] fields = line.split("\\|", -1);
            xml.append("<video>");
            for (int f = 0; f < TAGS.length; f++)
                xml.append('<').append(TAGS[f]).append('>').append(escape(fields[f].trim()))
                        .append("</").append(TAGS[f]).append('>');
            xml.append("<location>").append(escape(location)).append("</location></video>\n");
        }
        send(ex, 200, xml.append("</videos>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** java feedserver.FeedServer [folder [port]]: serves until stopped. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/feed-sample");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(folder, port);
        System.out.println("Feed of " + folder + " on http://localhost:" + port + "/videos");
    }
}
