// Stand-in for the online music catalog that the add-music screen reads: a small HTTP server over a
// folder of audio files. GET /chart.json lists every song as the chart, GET /search?term=... the
// songs whose title, artist or album holds the term (any case), GET /files/<name> serves a file of
// the folder (the previews), GET /artwork/<name> the image beside a song with the same base name
// (or 404). Titles, artists, albums and durations are read from the files with ffprobe.
package catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MusicCatalogServer {

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");
    private static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg");

    private final File folder;
    private final HttpServer server;

    private MusicCatalogServer(File folder, int port) throws IOException {
        this.folder = folder.getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // Serves the folder on the loopback address; port 0 takes any free port.
    public static MusicCatalogServer start(File folder, int port) throws IOException {
        return new MusicCatalogServer(folder, port);
    }

    // Base address, ending in "/".
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/chart.json") || path.equals("/search")) {
                JsonObject answer = path.equals("/search") ? search(term(exchange.getRequestURI().getRawQuery())) : chart();
                send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, new File(folder, path.substring("/files/".length())));
            } else if (path.startsWith("/artwork/")) {
                sendFile(exchange, artwork(path.substring("/artwork/".length())));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject chart() throws IOException {
        JsonArray entries = new JsonArray();
        for (File file : songs()) {
            JsonObject song = probe(file);
            JsonArray images = new JsonArray();
            // The same artwork address goes in three times, while the real chart feed gives three
            // image sizes.
            for (int i = 0; i < 3; i++) {
                images.add(json("label", url("artwork/", file)));
            }
            JsonArray links = new JsonArray();
            links.add(json("attributes", json("href", url("files/", file))));
            entries.add(json("im:name", json("label", song.get("title")), "im:artist", json("label", song.get("artist")),
                    "im:image", images, "link", links, "im:duration", json("label", song.get("duration").getAsString())));
        }
        return json("feed", json("entry", entries));
    }

    private JsonObject search(String term) throws IOException {
        // Every matching song is returned, while the real search returns at most 50 results unless
        // a limit is given.
        JsonArray results = new JsonArray();
        for (File file : songs()) {
            JsonObject song = probe(file);
            String text = song.get("title").getAsString() + "\n" + song.get("artist").getAsString() + "\n" + song.get("album").getAsString();
            if (text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) {
                results.add(json("trackName", song.get("title"), "artistName", song.get("artist"), "collectionName", song.get("album"),
                        "artworkUrl100", url("artwork/", file), "previewUrl", url("files/", file), "trackTimeMillis", song.get("duration")));
            }
        }
        return json("resultCount", results.size(), "results", results);
    }

    // The folder's audio files, by name.
    private File[] songs() {
        File[] files = folder.listFiles(file -> file.isFile() && AUDIO.contains(extension(file.getName())));
        Arrays.sort(files);
        return files;
    }

    // title, artist, album and duration (ms) of one audio file; a missing title is the file name.
    private static JsonObject probe(File file) throws IOException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:format_tags=title,artist,album",
                "-of", "json", file.getPath()).redirectError(new File("/dev/null")).start();
        JsonObject format;
        try (InputStreamReader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            format = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("format");
        }
        JsonObject tags = format.has("tags") ? format.getAsJsonObject("tags") : new JsonObject();
        return json("title", tags.has("title") ? tags.get("title") : baseName(file.getName()),
                "artist", tags.has("artist") ? tags.get("artist") : "", "album", tags.has("album") ? tags.get("album") : "",
                "duration", Math.round(format.get("duration").getAsDouble() * 1000));
    }

    // The image with the song's base name; when there is none, a file that does not exist.
    private File artwork(String songName) {
        for (String extension : IMAGES) {
            File image = new File(folder, baseName(songName) + "." + extension);
            if (image.isFile()) {
                return image;
            }
        }
        return new File(folder, baseName(songName) + ".png");
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !folder.equals(file.getParentFile())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The search term from the query, "" when there is none.
    private static String term(String rawQuery) throws IOException {
        for (String pair : String.valueOf(rawQuery).split("&")) {
            if (pair.startsWith("term=")) {
                return URLDecoder.decode(pair.substring("term=".length()), "UTF-8");
            }
        }
        return "";
    }

    private String url(String endpoint, File file) throws IOException {
        return getUrl() + endpoint + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
    }

    // An object from key, value pairs; a value is a JsonElement, a String or a Number.
    private static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive((String) value));
        }
        return object;
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static String baseName(String name) {
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    // Usage: MusicCatalogServer <folder> [port]; serves until the process is stopped.
    public static void main(String[] args) throws IOException {
        MusicCatalogServer catalog = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Music catalog serving " + catalog.folder + " at " + catalog.getUrl());
    }
}
