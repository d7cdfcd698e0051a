// Stand-in for the song API server, which can't be had here. Run from the project's root: java stubs/SongServer.java
// It listens on localhost at the port of the app's string resource "url" and answers POST api/song/get_song.php:
// it reads the form field "id" and returns {"AllDetails":[{"name":…,"url":…,"duration":…}, …]} with the songs of
// that category in stubs/songs.tsv (category, name, url, duration in milliseconds).
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SongServer {

    public static void main(String[] args) throws Exception {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), UTF_8);
        Matcher url = Pattern.compile("\"url\">http://localhost:(\\d+)/").matcher(strings);
        url.find();
        int port = Integer.parseInt(url.group(1));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/song/get_song.php", exchange -> {
            String id = null;
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && URLDecoder.decode(pair[0], UTF_8).equals("id")) {
                    id = URLDecoder.decode(pair[1], UTF_8);
                }
            }
            StringBuilder json = new StringBuilder();
            for (String line : Files.readAllLines(Paths.get("stubs/songs.tsv"), UTF_8)) {
                String[] song = line.split("\t");
                if (song[0].equals(id)) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"name\":").append(quote(song[1]))
                            .append(",\"url\":").append(quote(song[2])).append(",\"duration\":").append(Long.parseLong(song[3])).append("}");
                }
            }
            byte[] body = ("{\"AllDetails\":[" + json + "]}").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Song API stand-in on http://localhost:" + port + "/api/song/get_song.php");
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
