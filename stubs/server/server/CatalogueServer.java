// Stand-in for the catalogue server (the app's remote API): serves config, categories, song pages, push counts, search and audio from catalogue.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.CipherUtil;

/**
 * Stands in for the app's catalogue server, on loopback, answering from stubs/server/catalogue.json:
 * <ul>
 * <li>GET /config: the splash config, entries encrypted with CipherUtil: cat_list and search hold a
 * ready encrypted request q, push_count the action "act=push_count"; app holds rate_url.</li>
 * <li>GET /api?q=E(params)&amp;time=md5(epoch seconds): params act=cat_list (categories, ads config and
 * search config), act=search_config, act=top|list_for_cat with cat, page (from 1) and size (a song
 * page), act=push_count with type (playback_count|love_count) and id (raises the count). The answer
 * is {"data": E(json)}.</li>
 * <li>GET /search/tracks?q=&amp;client_id=&amp;limit=&amp;offset= (the search config's url_search,
 * formatted with the query and client_id): {"collection": [{id, title, artist, duration}],
 * "total_results", "next_href"}, next_href (the key named by search_next) absent on the last page.</li>
 * <li>GET /audio/ID.wav: the song's tone as a WAV file (sub_url + url_play; url_search_play
 * formatted with the id and client_id).</li>
 * </ul>
 */
public class CatalogueServer {
    private final HttpServer http;
    private final JsonObject data;
    private final List<JsonObject> songs = new ArrayList<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private CatalogueServer(int port, File file) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement song : data.getAsJsonArray("songs")) songs.add(song.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0: a free one) with stubs/server/catalogue.json. */
    public static CatalogueServer start(int port) throws IOException {
        return new CatalogueServer(port, new File("stubs/server/catalogue.json"));
    }

    public static void main(String[] args) throws IOException {
        CatalogueServer server = start(Integer.parseInt(args[0]));
        System.out.println("catalogue server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The reported count of a song, type playback_count or love_count. */
    public int count(String id, String type) {
        return counts.getOrDefault(id + "/" + type, 0);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject audio = path.startsWith("/audio/") ? song(path.substring(7).replace(".wav", "")) : null;
        try {
            if (path.equals("/config")) {
                JsonObject config = new JsonObject();
                config.addProperty("cat_list", CipherUtil.encrypt(CipherUtil.encrypt("act=cat_list")));
                config.addProperty("search", CipherUtil.encrypt(CipherUtil.encrypt("act=search_config")));
                config.addProperty("push_count", CipherUtil.encrypt("act=push_count"));
                JsonObject app = new JsonObject();
                app.add("rate_url", data.get("rate_url"));
                config.add("app", app);
                send(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api") && query.containsKey("q")) {
                JsonObject answer = api(params(CipherUtil.decrypt(query.get("q"))), base);
                if (answer == null) {
                    send(exchange, 400, "text/plain", new byte[0]);
                } else {
                    JsonObject body = new JsonObject();
                    body.addProperty("data", CipherUtil.encrypt(answer.toString()));
                    send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/search/tracks") && data.get("client_id").getAsString().equals(query.get("client_id"))) {
                send(exchange, 200, "application/json", search(query, base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (audio != null) {
                send(exchange, 200, "audio/wav", tone(songs.indexOf(audio)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            // an undecryptable q
            send(exchange, 400, "text/plain", new byte[0]);
        }
    }

    private JsonObject api(Map<String, String> p, String base) {
        JsonObject answer = new JsonObject();
        String act = String.valueOf(p.get("act"));
        if (act.equals("cat_list") || act.equals("search_config")) {
            JsonObject search = new JsonObject();
            search.add("keyword_search", data.get("keyword_search"));
            search.addProperty("url_search", base + "search/tracks?q=%s&client_id=%s&limit=5&offset=0");
            search.addProperty("search_next", "next_href");
            search.addProperty("url_search_play", base + "audio/%s.wav?client_id=%s");
            search.add("client_id", data.get("client_id"));
            search.add("keyword_ignore", data.get("keyword_ignore"));
            search.add("track_id_ignore", data.get("track_id_ignore"));
            answer.add("search", search);
            if (act.equals("cat_list")) {
                JsonObject apps = new JsonObject();
                apps.add("list_cat", data.get("categories"));
                apps.add("ads_config", data.get("ads_config"));
                answer.add("data_apps", apps);
            }
        } else if (act.equals("top") || act.equals("list_for_cat")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject song : songs) {
                if (act.equals("top") || song.get("cat").getAsString().equals(p.get("cat"))) list.add(song);
            }
            // top: the most played first
            if (act.equals("top")) list.sort((a, b) -> plays(b) - plays(a));
            int page = Integer.parseInt(p.get("page"));
            int size = Integer.parseInt(p.get("size"));
            JsonArray items = new JsonArray();
            for (int i = Math.max(0, (page - 1) * size); i < Math.min(list.size(), page * size); i++) {
                JsonObject song = list.get(i);
                JsonObject item = new JsonObject();
                item.add("item_id", song.get("id"));
                item.add("title", song.get("title"));
                item.add("artist", song.get("artist"));
                item.addProperty("url_play", song.get("id").getAsString() + ".wav");
                item.addProperty("play_count", plays(song));
                item.addProperty("love_count", count(song.get("id").getAsString(), "love_count"));
                items.add(item);
            }
            JsonObject apps = new JsonObject();
            apps.add("list_items", items);
            apps.addProperty("sub_url", base + "audio/");
            apps.addProperty("current_page", page);
            apps.addProperty("total_page", (list.size() + size - 1) / size);
            answer.add("data_apps", apps);
        } else if (act.equals("push_count") && song(p.get("id")) != null
                && (p.get("type").equals("playback_count") || p.get("type").equals("love_count"))) {
            answer.addProperty(p.get("type"), counts.merge(p.get("id") + "/" + p.get("type"), 1, Integer::sum));
        } else {
            return null;
        }
        return answer;
    }

    private JsonObject search(Map<String, String> query, String base) throws UnsupportedEncodingException {
        String q = String.valueOf(query.get("q")).toLowerCase();
        int limit = Integer.parseInt(query.get("limit"));
        int offset = Integer.parseInt(query.get("offset"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject song : songs) {
            if ((song.get("title").getAsString() + " " + song.get("artist").getAsString()).toLowerCase().contains(q)) {
                found.add(song);
            }
        }
        JsonArray collection = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject song = found.get(i);
            JsonObject track = new JsonObject();
            track.add("id", song.get("id"));
            track.add("title", song.get("title"));
            track.add("artist", song.get("artist"));
            track.addProperty("duration", 1000);
            collection.add(track);
        }
        JsonObject answer = new JsonObject();
        answer.add("collection", collection);
        answer.addProperty("total_results", found.size());
        if (offset + limit < found.size()) {
            answer.addProperty("next_href", base + "search/tracks?q=" + URLEncoder.encode(query.get("q"), "UTF-8")
                    + "&client_id=" + query.get("client_id") + "&limit=" + limit + "&offset=" + (offset + limit));
        }
        return answer;
    }

    private JsonObject song(String id) {
        for (JsonObject song : songs) {
            if (song.get("id").getAsString().equals(id)) return song;
        }
        return null;
    }

    private int plays(JsonObject song) {
        return song.get("plays").getAsInt() + count(song.get("id").getAsString(), "playback_count");
    }

    // one second of a sine tone, 8 kHz 16-bit mono; the n-th song is n semitones above A3
    private static byte[] tone(int n) throws IOException {
        int rate = 8000;
        double hz = 220 * Math.pow(2, n / 12.0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + rate * 2));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(rate * 2));
        for (int i = 0; i < rate; i++) {
            out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate))));
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> params(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
