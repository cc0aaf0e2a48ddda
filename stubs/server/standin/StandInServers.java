// Stand-in for the app's backend (app.php) and for the GTracker server, which commands the units:
// one small program on this machine's ports (from the gtracker.url and gtracker.server settings),
// sharing the units of stubs/units.json. The backend answers the unit list; the GTracker server
// answers a position request with that unit's record stamped with the current time, and records
// and prints each procesar_salida it gets.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServers {

    /** Each procesar_salida received, in order. */
    public final List<Map<String, Object>> salidas = new CopyOnWriteArrayList<>();
    private final Map<String, Object> data;
    private final int backendPort;
    private HttpServer backend;

    private static StandInServers running;
    private static final ObjectMapper JSON = new ObjectMapper();

    /** Starts the stand-ins once for this JVM. */
    public static synchronized StandInServers start() throws IOException {
        if (running == null) {
            running = new StandInServers();
        }
        return running;
    }

    @SuppressWarnings("unchecked")
    private StandInServers() throws IOException {
        data = JSON.readValue(new File("stubs/units.json"), Map.class);
        backendPort = URI.create(System.getProperty("gtracker.url")).getPort();
        startBackend();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(URI.create(System.getProperty("gtracker.server")).getPort());
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer gtracker = new SocketIOServer(config);
        gtracker.addEventListener("solicitar_ubicacion", String.class, (client, gpsId, ack) -> {
            for (Map<String, Object> unit : (List<Map<String, Object>>) data.get("gps")) {
                if (gpsId.equals(unit.get("id"))) {
                    Map<String, Object> answer = new HashMap<>(unit);
                    Date now = new Date();
                    answer.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
                    answer.put("fecha_activo", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                    client.sendEvent("actualizar_gps", answer);
                }
            }
        });
        gtracker.addEventListener("procesar_salida", Map.class, (client, salida, ack) -> {
            salidas.add(salida);
            System.out.println("procesar_salida " + salida);
        });
        gtracker.start();
    }

    /** The backend answers every request with the unit list. */
    public void startBackend() throws IOException {
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", backendPort), 0);
        backend.createContext("/", exchange -> {
            byte[] body = JSON.writeValueAsBytes(Map.of("gps", data.get("gps")));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        backend.start();
    }

    /** Leaves the backend unreachable until startBackend. */
    public void stopBackend() {
        backend.stop(0);
    }
}
