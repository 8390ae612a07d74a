/*
 * Stand-in for the outside services the app talks to; it is no part of the app, only of its tests
 * and of manual runs:
 * - the license services (Freemius' license API for activation and deactivation, and the app's
 *   license authorization server for revalidation): every request, whatever its path or body, is
 *   refused with HTTP 400 and a Freemius-style error body (REFUSAL_BODY);
 * - the app site's update information: GET UPDATE_PATH answers with the update document it was
 *   given (404 while it has none).
 * In-process (tests): new StandInServer(0, document) listens on an ephemeral port of 127.0.0.1.
 * Start command: java stubs/src/main/java/com/rentera/mobile/stubs/StandInServer.java PORT UPDATE_DOCUMENT_FILE
 * then point the app at it with -Depc.freemiusApiBaseUrl=http://127.0.0.1:PORT/v1
 * -Depc.licenseApiBaseUrl=http://127.0.0.1:PORT/api -Depc.updateInfoUrl=http://127.0.0.1:PORT/mobile-update.json
 */
package com.rentera.mobile.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer implements AutoCloseable {
    public static final String UPDATE_PATH = "/mobile-update.json";
    public static final int REFUSAL_STATUS = 400;
    public static final String REFUSAL_BODY = "{\"error\":{\"type\":\"LicenseRefused\",\"code\":\"license_error\","
            + "\"message\":\"The stand-in license service refuses every request.\",\"http\":400}}";

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String updateDocument;

    public StandInServer(int port, String updateDocument) throws IOException {
        this.updateDocument = updateDocument;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address, e.g. http://127.0.0.1:8080, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setUpdateDocument(String updateDocument) {
        this.updateDocument = updateDocument;
    }

    /** Every request received, as "METHOD path body", oldest first. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        String document = updateDocument;
        if (exchange.getRequestMethod().equals("GET") && path.equals(UPDATE_PATH)) {
            if (document == null) {
                respond(exchange, 404, "{\"message\":\"No update document was given to the stand-in.\"}");
            } else {
                respond(exchange, 200, document);
            }
        } else {
            respond(exchange, REFUSAL_STATUS, REFUSAL_BODY);
        }
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Arguments: PORT UPDATE_DOCUMENT_FILE. Runs until the process is ended. */
    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer(Integer.parseInt(args[0]), Files.readString(Path.of(args[1])));
        System.out.println("Stand-in listening on " + standIn.baseUrl());
    }
}
