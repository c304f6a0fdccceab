package ratesserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the rates web service that the app asks for each pair's rate (none can be reached
 * here): a small HTTP server on this machine. GET /taxa?de=USD&para=BRL answers, as plain text,
 * the rate from 1 unit of "de" to "para", a cross rate computed from its own table of rates
 * against one base currency (stubs/rates.properties). An unknown code gets 404 and a message.
 */
public class RatesServer {

    public static HttpServer start(int port, Path table) throws IOException {
        Properties rates = new Properties();
        try (Reader reader = Files.newBufferedReader(table)) {
            rates.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/taxa", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String from = rates.getProperty(String.valueOf(query.get("de")));
            String to = rates.getProperty(String.valueOf(query.get("para")));
            int status = from == null || to == null ? 404 : 200;
            String body = status == 404 ? "Unknown currency: " + query.get(from == null ? "de" : "para")
                    : new BigDecimal(to).divide(new BigDecimal(from), MathContext.DECIMAL64).toPlainString();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Arguments: [port, default 18765] [rates table, default stubs/rates.properties]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/rates.properties"));
        System.out.println("Rates server on http://localhost:" + port + "/taxa");
    }
}
