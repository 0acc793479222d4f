/*
 * Stand-in for the pharmacy web service (the remote JSON service that PharmacyServiceClient asks):
 * a small HTTPS server on this machine's loopback whose answers are computed from the request and
 * the data file farmacias.json beside it.
 *   GET /farmacias/concelho/{id}               pharmacies on duty in that municipality, under their separators
 *   GET /farmacias/gps?lat=..&lon=..&servico=1 pharmacies within RADIUS metres, nearest first (servico=1: on duty only)
 *   GET /logos/{name}.png                      the logo of a featured pharmacy (one placeholder image, logo.png)
 * System properties: pharmacy.service.port (8443), pharmacy.service.keystore (target/pharmacy-service.p12,
 * made by tools/keystore.sh, password changeit), pharmacy.service.data (stubs/pharmacyservice/farmacias.json).
 */
package pharmacyservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyServer {
    static final double RADIUS = 5000;
    static final char[] PASSWORD = "changeit".toCharArray();
    /** The keys of a pharmacy that the app reads; the data file's other keys stay on the server. */
    static final String[] FIELDS = {"nome", "morada", "freguesia", "destaque", "telefone", "fax", "director", "logo",
            "url", "email", "lat", "lon", "abertura", "fecho", "servicos"};
    private static HttpsServer server;
    private static JSONObject data;
    private static final AtomicInteger requests = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("pharmacy.service.port", 8443));
        System.out.println("Pharmacy service on https://localhost:" + server.getAddress().getPort() + "/");
    }

    public static void start() throws Exception {
        start(Integer.getInteger("pharmacy.service.port", 8443));
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        data = new JSONObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("pharmacy.service.keystore", "target/pharmacy-service.p12"))) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer created = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.setHttpsConfigurator(new HttpsConfigurator(ssl));
        created.createContext("/", PharmacyServer::handle);
        created.start();
        server = created;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** Requests answered since the class was loaded. */
    public static int requestCount() {
        return requests.get();
    }

    static void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String host = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("/farmacias/concelho/")) {
                body = byCouncil(path.substring("/farmacias/concelho/".length()), host).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/farmacias/gps")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                body = byGps(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                        "1".equals(query.get("servico")), host).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/logos/[\\w-]+\\.png")) {
                type = "image/png";
                body = logo();
            } else {
                status = 404;
                body = "{\"erro\":\"nao_encontrado\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = "{\"erro\":\"pedido_invalido\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The duty period that holds now: from 09:00 Lisbon time until 09:00 the next day, in epoch seconds. */
    static JSONObject validity() throws JSONException {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Europe/Lisbon"));
        ZonedDateTime from = now.toLocalDate().atTime(9, 0).atZone(now.getZone());
        if (now.isBefore(from)) from = from.minusDays(1);
        return new JSONObject().put("min", from.toEpochSecond()).put("max", from.plusDays(1).toEpochSecond());
    }

    static JSONObject byCouncil(String id, String host) throws JSONException {
        JSONArray groups = new JSONArray();
        JSONArray separators = data.getJSONArray("servicos");
        JSONArray pharmacies = data.getJSONArray("farmacias");
        for (int i = 0; i < separators.length(); i++) {
            JSONObject separator = separators.getJSONObject(i);
            if (!separator.getBoolean("servico")) continue;
            JSONArray list = new JSONArray();
            for (int j = 0; j < pharmacies.length(); j++) {
                JSONObject pharmacy = pharmacies.getJSONObject(j);
                if (String.valueOf(pharmacy.getInt("concelho")).equals(id) && pharmacy.getString("servico").equals(separator.getString("codigo")))
                    list.put(pharmacy(pharmacy, host));
            }
            if (list.length() > 0)
                groups.put(new JSONObject(separator, new String[]{"titulo", "subtitulo", "codigo"}).put("farmacias", list));
        }
        if (groups.length() == 0) return new JSONObject().put("erro", "sem_info_concelho");
        return new JSONObject().put("servico", groups).put("validade", validity());
    }

    static JSONObject byGps(double lat, double lon, boolean onlyService, String host) throws JSONException {
        List<SimpleEntry<Double, JSONObject>> found = new ArrayList<>();
        JSONArray pharmacies = data.getJSONArray("farmacias");
        for (int i = 0; i < pharmacies.length(); i++) {
            JSONObject pharmacy = pharmacies.getJSONObject(i);
            JSONObject separator = separator(pharmacy.getString("servico"));
            if (onlyService && !separator.getBoolean("servico")) continue;
            double distance = distance(lat, lon, pharmacy.getDouble("lat"), pharmacy.getDouble("lon"));
            if (distance > RADIUS) continue;
            found.add(new SimpleEntry<>(distance, pharmacy(pharmacy, host).put("sCodigo", separator.getString("codigo"))
                    .put("sTitulo", separator.getString("titulo")).put("sSubtitulo", separator.getString("subtitulo"))));
        }
        found.sort(Map.Entry.comparingByKey());
        JSONArray list = new JSONArray();
        for (SimpleEntry<Double, JSONObject> entry : found) list.put(entry.getValue());
        return new JSONObject().put("farmacias", list).put("validade", validity());
    }

    static JSONObject separator(String code) throws JSONException {
        JSONArray separators = data.getJSONArray("servicos");
        for (int i = 0; i < separators.length(); i++)
            if (separators.getJSONObject(i).getString("codigo").equals(code)) return separators.getJSONObject(i);
        throw new JSONException("separador desconhecido: " + code);
    }

    /** The app's fields of a pharmacy, its logo path made absolute on this server. */
    static JSONObject pharmacy(JSONObject source, String host) throws JSONException {
        JSONObject pharmacy = new JSONObject(source, FIELDS);
        if (pharmacy.has("logo")) pharmacy.put("logo", host + pharmacy.getString("logo"));
        return pharmacy;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Every logo is the one placeholder image beside the data file. */
    static byte[] logo() throws IOException {
        return Files.readAllBytes(dataFile().resolveSibling("logo.png"));
    }

    static java.nio.file.Path dataFile() {
        return Paths.get(System.getProperty("pharmacy.service.data", "stubs/pharmacyservice/farmacias.json"));
    }
}
