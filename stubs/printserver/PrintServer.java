/*
 * Stand-in for the print server that the app talks to: its token service
 * (/authorisationservice/oauth/token) and its API (/Application/API/Common), over HTTPS on this
 * machine with the self-signed certificate stubs/localhost.p12 (localhost and 127.0.0.1). It keeps
 * tokens and jobs in memory. Jobs wait as NOT_RELEASED until a printer releases them, which here is
 * the line "release <job id>" on standard input, or release(jobId) from a test.
 * Start it by itself: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=printserver.PrintServer -Dexec.args=8443
 */

package printserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PrintServer {

    // Job status and failure codes, as the app's PrintJob.JOBSTATUS and JobFailureStatus name them.
    static final String NOT_RELEASED = "1", RELEASED = "2", NOT_AVAILABLE = "10";
    static final String INVALID_PAGE_RANGE = "1", INVALID_CONTENT = "2";
    static final int TOKEN_SECONDS = 3600;

    // The client and user that the token service accepts; by default what the app sends.
    public String clientId = "YOUR_CLIENT_ID", clientSecret = "YOUR_CLIENT_SECRET";
    public String username = "YOUR_USERNAME", password = "YOUR_PASSWORD";

    // Admin settings. fileSizeCode is "1" KB, "2" MB or "3" GB; colour 1 is black and white, 2
    // colour; plex 1 simplex, 2 duplex, 3 tumble.
    public boolean passwordMandatory = false, copyEnabled = true, showJobCost = true;
    public int passwordMinimumLength = 4, passwordMaximumLength = 8, fileSizeLimit = 20;
    public String fileSizeCode = "2";
    public int defaultColorCode = 1, defaultPlexCode = 1;
    // When set, every call is answered 200 with this page, as a proxy in front of a server that is
    // down answers.
    public String errorPage;

    static class Job {
        int id;
        String name, email, password, status = NOT_RELEASED;
        byte[] data;
        long cents;
        long time;
    }

    private final Gson gson = new Gson();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger jobIds = new AtomicInteger(1000), tokenNumbers = new AtomicInteger(100000);
    private HttpsServer server;

    /** Listens on localhost at the given port (0 takes a free one) with the certificate in keyStore. */
    public int start(int port, String keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A printer has printed the job: it leaves NOT_RELEASED. */
    public void release(int jobId) {
        Job job = jobs.get(jobId);
        if (job != null) job.status = RELEASED;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (errorPage != null) {
                send(ex, 200, errorPage.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/authorisationservice/oauth/token")) {
                token(ex, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/Application/API/Common/")) {
                send(ex, 404, new byte[0]);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Long expiry = auth != null && auth.toLowerCase().startsWith("bearer ") ? accessTokens.get(auth.substring(7)) : null;
            if (expiry == null || expiry < System.currentTimeMillis()) {
                send(ex, 401, new byte[0]);
                return;
            }
            switch (path.substring("/Application/API/Common/".length())) {
                case "GetAdminSettings":
                    json(ex, adminSettings());
                    break;
                case "SubmitJob":
                    json(ex, submit(ex, body));
                    break;
                case "GetJobsStatus":
                    json(ex, status(request(body)));
                    break;
                case "DeleteJobs":
                    json(ex, delete(request(body)));
                    break;
                case "downloadfile":
                    download(ex, request(body));
                    break;
                default:
                    send(ex, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, new byte[0]);
        }
    }

    private void token(HttpExchange ex, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        boolean client = clientId.equals(fields.get("client_id")) && clientSecret.equals(fields.get("client_secret"));
        String grant = String.valueOf(fields.get("grant_type"));
        boolean granted = client && (grant.equals("password")
                ? username.equals(fields.get("username")) && password.equals(fields.get("password"))
                : grant.equals("refresh_token") && refreshTokens.remove(String.valueOf(fields.get("refresh_token"))));
        if (!granted) {
            // An unknown client is refused with 401, a wrong grant with 400 (RFC 6749, 5.2).
            send(ex, client ? 400 : 401, ("{\"error\":\"" + (client ? "invalid_grant" : "invalid_client") + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        refreshTokens.add(refresh);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("access_token", access);
        ticket.addProperty("refresh_token", refresh);
        ticket.addProperty("expires_in", TOKEN_SECONDS);
        ticket.addProperty("token_type", "bearer");
        json(ex, ticket);
    }

    private JsonObject adminSettings() {
        JsonObject job = new JsonObject();
        job.addProperty("IsPasswordMandatory", passwordMandatory);
        job.addProperty("PasswordMinimumLength", passwordMinimumLength);
        job.addProperty("PasswordMaximumLength", passwordMaximumLength);
        job.addProperty("IsCopyEnabled", copyEnabled);
        job.addProperty("FileSizeLimit", fileSizeLimit);
        job.addProperty("FileSizeCode", fileSizeCode);
        job.addProperty("ShowJobCost", showJobCost);
        JsonObject print = new JsonObject();
        print.addProperty("DefaultColorCode", defaultColorCode);
        print.addProperty("DefaultPlexCode", defaultPlexCode);
        JsonObject settings = new JsonObject();
        settings.add("JobSettings", job);
        settings.add("PrintSettings", print);
        return settings;
    }

    /**
     * Each multipart part is one job: its file name holds the job's details as JSON and its body
     * the file's bytes. The email and password come as headers.
     */
    private JsonObject submit(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonArray infos = new JsonArray();
        long total = 0;
        long now = System.currentTimeMillis();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("filename=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) continue;
            String header = part.substring(0, headerEnd);
            String details = header.substring(nameStart + 10, header.lastIndexOf('"'));
            JsonObject submitJob = gson.fromJson(new String(details.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), JsonObject.class);
            byte[] data = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            JsonObject info = new JsonObject();
            info.addProperty("DocumentId", integer(submitJob, "DocumentId"));
            int from = integer(submitJob, "FromPage"), to = integer(submitJob, "ToPage");
            if (data.length == 0) {
                info.addProperty("JobId", 0);
                info.addProperty("JobFailureCode", INVALID_CONTENT);
            } else if (from > to) {
                info.addProperty("JobId", 0);
                info.addProperty("JobFailureCode", INVALID_PAGE_RANGE);
            } else {
                JsonObject settings = submitJob.has("PrintSettings") ? submitJob.getAsJsonObject("PrintSettings") : new JsonObject();
                Job job = new Job();
                job.id = jobIds.incrementAndGet();
                job.name = submitJob.has("FileName") ? submitJob.get("FileName").getAsString() : "job" + job.id;
                job.email = ex.getRequestHeaders().getFirst("email");
                job.password = ex.getRequestHeaders().getFirst("password");
                job.data = data;
                job.time = now;
                job.cents = Math.max(1, integer(settings, "copies")) * (integer(settings, "colorCode") == 2 ? 50 : 10);
                jobs.put(job.id, job);
                total += job.cents;
                info.addProperty("JobId", job.id);
                info.addProperty("JobCost", job.cents / 100.0);
                info.addProperty("SubmittedDateTime", now);
            }
            infos.add(info);
        }
        JsonObject response = new JsonObject();
        response.add("SubmittedJobsInfo", infos);
        response.addProperty("TokenNumber", String.valueOf(tokenNumbers.incrementAndGet()));
        response.addProperty("TotalCost", total / 100.0);
        response.addProperty("CurrencySymbol", "$");
        response.addProperty("CurrencyPrecision", 2);
        return response;
    }

    private JsonObject status(JsonObject request) {
        JsonArray infos = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("JobIds")) {
            Job job = jobs.get(id.getAsInt());
            JsonObject info = new JsonObject();
            info.addProperty("JobId", id.getAsInt());
            info.addProperty("JobStatusCode", job == null ? NOT_AVAILABLE : job.status);
            info.addProperty("JobSubmittedTime", job == null ? 0 : job.time);
            infos.add(info);
        }
        JsonObject response = new JsonObject();
        response.add("JobsInfo", infos);
        return response;
    }

    private JsonObject delete(JsonObject request) {
        JsonArray results = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("JobIds")) {
            Job job = jobs.get(id.getAsInt());
            boolean deleted = job != null && job.status.equals(NOT_RELEASED) && jobs.remove(job.id) != null;
            JsonObject result = new JsonObject();
            result.addProperty("Key", id.getAsInt());
            result.addProperty("Value", deleted);
            results.add(result);
        }
        JsonObject response = new JsonObject();
        response.add("DeletedJobs", results);
        return response;
    }

    private void download(HttpExchange ex, JsonObject request) throws IOException {
        Job job = jobs.get(integer(request, "JobId"));
        if (job == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + job.name + "\"");
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        send(ex, 200, job.data);
    }

    private JsonObject request(byte[] body) {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static int integer(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    private void json(HttpExchange ex, JsonObject o) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json");
        send(ex, 200, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws Exception {
        PrintServer printServer = new PrintServer();
        int port = printServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, "stubs/localhost.p12");
        System.out.println("Print server stand-in on https://localhost:" + port + " (type: release <job id>)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && words[0].equals("release")) printServer.release(Integer.parseInt(words[1]));
        }
    }
}
