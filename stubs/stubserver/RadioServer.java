/*
 * Stand-in for the radio provider's server, which can't be had here: a small HTTP server (JDK
 * only, plain sockets) that serves the stations and tracks of a data file (stubs/radio-data.txt):
 * the server list, each station's history (the track now on air), track search, like and dislike
 * with per-track counts, track requests with the client and track windows the app sends, logos
 * and covers as solid-colour PNGs, and each channel's stream as endless 16-bit PCM WAV with ICY
 * titles. Every URL it hands out points back at itself.
 *
 * Start: java -cp target/classes stubserver.RadioServer [port] [data file]
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class RadioServer {
    public static final int DEFAULT_PORT = 8765;
    /** Audio bytes between two ICY metadata blocks. */
    private static final int META_INT = 8000;

    private static class Station {
        long id, serverId;
        String title, description, logoColour;
        boolean api, vote;
        final List<long[]> channels = new ArrayList<>(); // {channel id, station id, sample rate}
        final List<Track> tracks = new ArrayList<>();
    }

    private static class Track {
        long id;
        Station station;
        String meta, coverColour;
        int up, down;
    }

    private final int mPort;
    private final String mBase;
    private final Map<Long, Station> mStations = new LinkedHashMap<>();
    private final Map<Long, Track> mTracks = new HashMap<>();
    private final Map<Long, long[]> mChannels = new HashMap<>();
    private long mAirtimeMs = 600_000;
    private final long mStart = System.currentTimeMillis();
    /** "track:client" of the votes taken. */
    private final Set<String> mVotes = new HashSet<>();
    /** Time of the last request per client, and per track. */
    private final Map<String, Long> mClientRequests = new HashMap<>();
    private final Map<Long, Long> mTrackRequests = new HashMap<>();
    private final Set<Socket> mSockets = ConcurrentHashMap.newKeySet();
    private ServerSocket mServerSocket;

    public RadioServer(int port, String dataFile) throws IOException {
        mPort = port;
        mBase = "http://localhost:" + port;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String kind = line.substring(0, line.indexOf(' '));
            String[] f = line.substring(kind.length()).split("\\|");
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (kind) {
                case "airtime":
                    mAirtimeMs = Long.parseLong(f[0]) * 1000;
                    break;
                case "station":
                    Station s = new Station();
                    s.id = Long.parseLong(f[0]);
                    s.serverId = Long.parseLong(f[1]);
                    s.title = f[2];
                    s.description = f[3];
                    s.logoColour = f[4];
                    s.api = f[5].equals("yes");
                    s.vote = f[6].equals("yes");
                    mStations.put(s.id, s);
                    break;
                case "channel":
                    long[] channel = {Long.parseLong(f[0]), Long.parseLong(f[1]), Long.parseLong(f[2])};
                    mStations.get(channel[1]).channels.add(channel);
                    mChannels.put(channel[0], channel);
                    break;
                case "track":
                    Track t = new Track();
                    t.id = Long.parseLong(f[0]);
                    t.station = mStations.get(Long.parseLong(f[1]));
                    t.meta = f[2];
                    t.coverColour = f[3];
                    t.station.tracks.add(t);
                    mTracks.put(t.id, t);
                    break;
                default:
                    throw new IOException("Unknown line: " + line);
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new RadioServer(port, args.length > 1 ? args[1] : "stubs/radio-data.txt").start();
        System.out.println("Radio server on http://localhost:" + port + "/servers");
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        mServerSocket = new ServerSocket();
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), mPort));
        Thread acceptor = new Thread(() -> {
            while (!mServerSocket.isClosed()) {
                try {
                    Socket socket = mServerSocket.accept();
                    mSockets.add(socket);
                    Thread worker = new Thread(() -> serve(socket), "radio-server-client");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "radio-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        mServerSocket.close();
        for (Socket socket : mSockets) socket.close();
    }

    /** How many airtimes have passed since the start. */
    private long slot() {
        return (System.currentTimeMillis() - mStart) / mAirtimeMs;
    }

    /** The track on air on a station now: each track in turn for the airtime, round and round. */
    private Track onAir(Station station) {
        return station.tracks.isEmpty() ? null : station.tracks.get((int) (slot() % station.tracks.size()));
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            String path = request[1], query = "";
            if (path.contains("?")) {
                query = path.substring(path.indexOf('?') + 1);
                path = path.substring(0, path.indexOf('?'));
            }
            Map<String, String> params = parseForm(query);
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            String client = s.getInetAddress().getHostAddress();
            route(s.getOutputStream(), request[0], path, params, headers, client);
        } catch (IOException | RuntimeException e) {
            // the client went away, or the request was malformed
        } finally {
            mSockets.remove(socket);
        }
    }

    private void route(OutputStream out, String method, String path, Map<String, String> params,
                       Map<String, String> headers, String client) throws IOException {
        Matcher m;
        if (path.equals("/servers")) {
            json(out, 200, serverList());
        } else if ((m = Pattern.compile("/history/(\\d+)").matcher(path)).matches() && mStations.containsKey(Long.parseLong(m.group(1)))) {
            Station station = mStations.get(Long.parseLong(m.group(1)));
            Track track = onAir(station);
            json(out, 200, "{\"count\":" + (track == null ? 0 : 1) + ",\"results\":["
                    + (track == null ? "" : trackJson(track, slot() + 1)) + "]}");
        } else if (path.equals("/api/music") && method.equals("GET")) {
            json(out, 200, search(params));
        } else if ((m = Pattern.compile("/api/music/(\\d+)/(like|dislike)").matcher(path)).matches() && method.equals("POST")
                && mTracks.containsKey(Long.parseLong(m.group(1)))) {
            Track track = mTracks.get(Long.parseLong(m.group(1)));
            // One vote per client and track, like or dislike.
            synchronized (this) {
                boolean taken = mVotes.add(track.id + ":" + client);
                if (taken) {
                    if (m.group(2).equals("like")) track.up++; else track.down++;
                }
                json(out, taken ? 200 : 400, "{\"up_votes\":" + track.up + ",\"down_votes\":" + track.down + "}");
            }
        } else if (path.equals("/api/request") && method.equals("POST")) {
            request(out, params, client);
        } else if ((m = Pattern.compile("/(logo|cover)/(\\d+)\\.png").matcher(path)).matches()) {
            long id = Long.parseLong(m.group(2));
            String colour = m.group(1).equals("logo")
                    ? (mStations.containsKey(id) ? mStations.get(id).logoColour : null)
                    : (mTracks.containsKey(id) ? mTracks.get(id).coverColour : null);
            if (colour == null) {
                json(out, 404, "{}");
            } else {
                png(out, Color.decode(colour));
            }
        } else if ((m = Pattern.compile("/stream/(\\d+)").matcher(path)).matches() && mChannels.containsKey(Long.parseLong(m.group(1)))) {
            long[] channel = mChannels.get(Long.parseLong(m.group(1)));
            stream(out, mStations.get(channel[1]), (int) channel[2], "1".equals(headers.get("icy-metadata")));
        } else {
            json(out, 404, "{}");
        }
    }

    private String serverList() {
        StringBuilder sb = new StringBuilder("[");
        for (Station s : mStations.values()) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(s.id)
                    .append(",\"server_id\":").append(s.serverId)
                    .append(",\"title\":").append(quote(s.title))
                    .append(",\"description\":").append(quote(s.description))
                    .append(",\"url\":").append(quote(mBase + "/"))
                    .append(",\"logo_url\":").append(quote(mBase + "/logo/" + s.id + ".png"))
                    .append(",\"history_url\":").append(quote(mBase + "/history/" + s.id))
                    .append(",\"api_url\":").append(s.api ? quote(mBase + "/api/") : "null")
                    .append(",\"allow_vote\":").append(s.vote)
                    .append(",\"channels\":[");
            for (int i = 0; i < s.channels.size(); i++) {
                long[] c = s.channels.get(i);
                sb.append(i > 0 ? "," : "").append("{\"id\":").append(c[0])
                        .append(",\"bitrate\":").append(quote(String.valueOf(c[2] * 16 / 1000)))
                        .append(",\"encoding\":\"pcm_s16le\",\"s_format\":\"wav\",\"s_type\":\"audio/wav\"")
                        .append(",\"samplerate\":").append(c[2])
                        .append(",\"stream_url\":").append(quote(mBase + "/stream/" + c[0])).append('}');
            }
            sb.append("]}");
        }
        return sb.append(']').toString();
    }

    /** Tracks of the station with that server_id whose "Artist - Title" holds the query. */
    private String search(Map<String, String> params) {
        long serverId = Long.parseLong(params.getOrDefault("server_id", "-1"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        List<Track> found = new ArrayList<>();
        for (Station s : mStations.values()) {
            if (s.serverId != serverId) continue;
            for (Track t : s.tracks) {
                if (t.meta.toLowerCase(Locale.ROOT).contains(query)) found.add(t);
            }
        }
        StringBuilder sb = new StringBuilder("{\"count\":" + found.size() + ",\"results\":[");
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            sb.append(i > offset ? "," : "").append(trackJson(found.get(i), found.get(i).id));
        }
        return sb.append("]}").toString();
    }

    /** Refused when this client asked within ip_timeout ms, or this track was asked within track_timeout ms. */
    private synchronized void request(OutputStream out, Map<String, String> params, String client) throws IOException {
        Track track = mTracks.get(Long.parseLong(params.getOrDefault("track_id", "-1")));
        if (track == null || track.station.serverId != Long.parseLong(params.getOrDefault("server_id", "-1"))) {
            json(out, 404, "{}");
            return;
        }
        long now = System.currentTimeMillis();
        Long lastByClient = mClientRequests.get(client), lastOfTrack = mTrackRequests.get(track.id);
        boolean ipBlocked = lastByClient != null && now - lastByClient < Long.parseLong(params.get("ip_timeout"));
        boolean trackBlocked = lastOfTrack != null && now - lastOfTrack < Long.parseLong(params.get("track_timeout"));
        if (ipBlocked || trackBlocked) {
            json(out, 400, "{\"ip_blocked\":" + ipBlocked + ",\"track_blocked\":" + trackBlocked + "}");
            return;
        }
        mClientRequests.put(client, now);
        mTrackRequests.put(track.id, now);
        json(out, 200, "{}");
    }

    private String trackJson(Track t, long id) {
        return "{\"id\":" + id + ",\"music_id\":" + t.id + ",\"meta\":" + quote(t.meta)
                + ",\"image_url\":" + quote(t.coverColour.equals("-") ? "" : mBase + "/cover/" + t.id + ".png") + "}";
    }

    /**
     * Endless mono 16-bit PCM WAV: a tone whose pitch follows the track on air, with that
     * track's "Artist - Title" as ICY metadata when the client asks for it, sent when it changes.
     * The client's reading paces it.
     */
    private void stream(OutputStream out, Station station, int sampleRate, boolean icy) throws IOException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\n"
                + (icy ? "icy-metaint: " + META_INT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(0xFFFFFFFF).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(0xFFFFFFFF);
        byte[] audio = header.array();
        int untilMeta = META_INT;
        String lastTitle = null;
        long sample = 0;
        while (true) {
            Track track = onAir(station);
            for (int pos = 0; pos < audio.length; ) {
                int n = icy ? Math.min(untilMeta, audio.length - pos) : audio.length - pos;
                out.write(audio, pos, n);
                pos += n;
                untilMeta -= n;
                if (icy && untilMeta == 0) {
                    out.write(track.meta.equals(lastTitle) ? new byte[1] : icyBlock("StreamTitle='" + track.meta + "';"));
                    lastTitle = track.meta;
                    untilMeta = META_INT;
                }
            }
            // The next fifth of a second.
            ByteBuffer chunk = ByteBuffer.allocate(sampleRate / 5 * 2).order(ByteOrder.LITTLE_ENDIAN);
            double pitch = 220 + 55 * station.tracks.indexOf(track);
            while (chunk.hasRemaining()) {
                chunk.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * sample++ / sampleRate)));
            }
            audio = chunk.array();
        }
    }

    private static byte[] icyBlock(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int blocks = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    private static void png(OutputStream out, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        respond(out, 200, "image/png", bytes.toByteArray());
    }

    private static void json(OutputStream out, int code, String body) throws IOException {
        respond(out, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : code == 400 ? " Bad Request" : " Not Found")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
