/*
 * Stand-in for the app's server (the auth host and the API host that the
 * session's base_api_url names), for runs and tests on this machine. It answers the requests of
 * the app's api/*.java from an in-memory state seeded from stubs/server/data.json, and serves
 * the two pages a browser would show at sign-in: the two-factor page and the SSO page. It binds
 * to 127.0.0.1 only.
 *
 * Start:  java -cp <classes>:<jackson jars> standin.StandInServer PORT [DATA_FILE]
 *         (PORT 0 = any free port; prints "stand-in server at http://127.0.0.1:PORT")
 * Tests:  StandInServer s = StandInServer.start(0); s.url(); s.state().statusOf(5001); s.stop();
 *
 * Google id tokens: the stand-in accepts its own plain, unsigned format  standin:<email>
 * (e.g. "standin:gina@acme.example") in POST /google_oauth_sessions {"id_token", "device_type"}.
 *
 * Sessions hand out base_api_url = this server's address and base_web_url = https://app.greenhouse.io
 * (a name the app takes for its own web pages; nothing is fetched from it under Robolectric).
 * Errors are {"error":{"code":"use_sso|saml_error|unknown","message":...}} with a fitting status.
 * The binary routes (/documents, /images) answer errors as plain text, which is how their caller
 * (FileRequestDeferred) reads them.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.State.Fail;
import static standin.State.M;

/**
 * Each request goes to exchange, which asks dispatch for the first route whose pattern matches the
 * whole path and whose method matches, then writes the Reply it returns; a Fail thrown on the way
 * becomes an error reply with the Fail's status. Four threads take requests, but handlers run one
 * at a time under the state's lock.
 */
public final class StandInServer {

    /** An answer: status, content type, body and an optional Location. */
    record Reply(int status, String type, byte[] body, String location) {
        /**
         * Serializes the node as UTF-8 and labels it as JSON.
         */
        static Reply json(int status, JsonNode n) { return new Reply(status, "application/json; charset=utf-8", n.toString().getBytes(StandardCharsets.UTF_8), null); }
        static Reply html(int status, String title, String body) {
            // The title is escaped, but body goes in as given, so callers escape what they put
            // into it, as twoFactorPage does with the email.
            String page = "<!doctype html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width\"><title>" + esc(title)
                    + "</title></head><body style=\"font-family:sans-serif;margin:2em\"><h1>" + esc(title) + "</h1>" + body + "</body></html>";
            return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
        }
        /**
         * A 302 with an empty body: exchange then sends the Location header and no body at all.
         */
        static Reply redirect(String to) { return new Reply(302, "text/plain", new byte[0], to); }
    }

    /** One request: path groups, query, body, and for authorized routes the user and token. */
    static final class Req {
        /**
         * dispatch fills every field; user and token are set only on routes marked auth and stay
         * null otherwise.
         */
        Matcher path; Map<String, String> query; byte[] raw; ObjectNode user; String token;
        JsonNode json() {
            // An empty body reads as an empty object, so handlers that read path(...).asText("")
            // get their defaults; a body that is not JSON gives a 400.
            if (raw.length == 0) return M.createObjectNode();
            try { return M.readTree(raw); } catch (IOException e) { throw new Fail(400, "The body is not JSON: " + e.getMessage()); }
        }
        /**
         * Route groups are (\d+), so only a number too large for a long fails here, and exchange
         * answers that with a 500.
         */
        long id(int group) { return Long.parseLong(path.group(group)); }
        int num(String name, int dflt) {
            // A missing parameter gives dflt, so no page means 1; a value such as "abc" gives a
            // 400 with the message "page must be a number.".
            try { return query.containsKey(name) ? Integer.parseInt(query.get(name)) : dflt; }
            catch (NumberFormatException e) { throw new Fail(400, name + " must be a number."); }
        }
    }

    interface Handler { Reply handle(Req r) throws IOException; }

    /**
     * When auth is true, dispatch reads the Authorization header and resolves the user before the
     * handler runs.
     */
    record Route(String method, Pattern path, boolean auth, Handler handler) {}

    /**
     * The shared body of the write routes, which answer {} on success.
     */
    private static final JsonNode EMPTY = M.createObjectNode();
    /**
     * The answer to a two-factor or SSO ticket that is unknown or already used.
     */
    private static final Reply EXPIRED = Reply.html(404, "Sign-in expired", "<p>Start the sign-in again in the app.</p>");
    private final List<Route> routes = new ArrayList<>();
    private final State state;
    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer(int port, Path data) throws IOException {
        state = new State(data);
        // Binds to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // The threads are daemon threads, so they do not keep the JVM running by themselves.
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        // Read from the bound address, so port 0 gives the real port; sessions and redirects build
        // their addresses from this base.
        state.base = "http://127.0.0.1:" + http.getAddress().getPort();
        defineRoutes();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with data from -Dstandin.data or stubs/server/data.json. */
    public static StandInServer start(int port) throws IOException {
        // -Dstandin.data, when set, replaces the default data path.
        return start(port, Paths.get(System.getProperty("standin.data", "stubs/server/data.json")));
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        StandInServer s = new StandInServer(port, dataFile);
        // The server starts only after the constructor has registered the context and all routes,
        // so no request finds an empty route list.
        s.http.start();
        return s;
    }

    /** Base address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() { return state.base; }

    public int port() { return http.getAddress().getPort(); }

    /** The server's state, with read methods for tests (State's public methods). */
    public State state() { return state; }

    public void stop() {
        // stop(0) waits for no open exchange, and shutdownNow interrupts the worker threads.
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the port and the second the data file; with no arguments the
        // server takes any free port.
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : System.getProperty("standin.data", "stubs/server/data.json")));
        System.out.println("stand-in server at " + s.url());
    }

    // ------------------------------------------------------------------ routes

    private void route(String method, String path, boolean auth, Handler h) { routes.add(new Route(method, Pattern.compile(path), auth, h)); }

    /**
     * Pages count from 1 and per_page is held to 1..500. With 36 items, page 2 and per_page 30
     * give from = 30 and items 30..35; page 5 gives from = min(36, 120) = 36 and an empty list.
     */
    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.num("page", 1)), per = Math.min(500, Math.max(1, r.num("per_page", 30)));
        int from = Math.min(all.size(), (page - 1) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }

    private static Reply ok(JsonNode n) { return Reply.json(200, n); }

    /**
     * Builds {root: [items...]}, the envelope the list routes answer with.
     */
    private static ObjectNode wrap(String root, List<? extends JsonNode> items) {
        ObjectNode o = M.createObjectNode();
        o.putArray(root).addAll(items);
        return o;
    }

    private void defineRoutes() {
        // sign-in and sessions
        route("POST", "/sessions", false, r -> {
            // Expects {"user": {"email": ..., "password": ...}}; a missing field reads as "".
            JsonNode u = r.json().path("user");
            String email = u.path("email").asText(""), password = u.path("password").asText("");
            if (email.isBlank()) throw new Fail(422, "Enter your email address.");
            // The SSO check comes before the password check, so an address whose organization uses
            // SSO gets 403 use_sso even with the right password.
            if (state.ssoOrganization(email) != null) throw new Fail(403, "use_sso", state.ssoOrganization(email) + " signs in with single sign-on.");
            ObjectNode user = state.userByEmail(email);
            // A user with no password field cannot sign in by password at all.
            if (user == null || !user.has("password") || !user.get("password").asText().equals(password))
                throw new Fail(401, "The email or password is incorrect.");
            return signedIn(user);
        });
        route("POST", "/google_oauth_sessions", false, r -> {
            String token = r.json().path("id_token").asText("");
            if (!token.startsWith("standin:") || !token.contains("@")) throw new Fail(401, "The Google sign-in could not be verified.");
            String email = token.substring("standin:".length());
            if (state.ssoOrganization(email) != null) throw new Fail(403, "use_sso", state.ssoOrganization(email) + " signs in with single sign-on.");
            ObjectNode user = state.userByEmail(email);
            if (user == null) throw new Fail(401, "There is no Greenhouse account for " + email + ".");
            // The user's google flag must be true; a missing flag reads as false.
            if (!user.path("google").asBoolean()) throw new Fail(401, "Google sign-in is not enabled for " + email + ".");
            return signedIn(user);
        });
        route("POST", "/organization/sso", false, r -> {
            JsonNode body = r.json();
            String email = body.path("user").path("email").asText("");
            // A blank email skips the lookup and ends in the 404 below.
            String org = email.isBlank() ? null : state.ssoOrganization(email);
            if (org == null) throw new Fail(404, "No single sign-on for " + email + ".");
            String ticket = state.secret();
            // The ticket maps to the email and the address to redirect to; GET /sso/<ticket>
            // consumes it.
            state.ssoTickets.put(ticket, new String[]{email, body.path("redirect_url").asText("greenhouse://sso/signin")});
            return ok(M.createObjectNode().put("href", url() + "/sso/" + ticket).put("title", org + " sign-in")
                    .put("base_web_url", State.WEB_URL).put("base_api_url", url()));
        });
        // Revokes the token the request was authorized with.
        route("DELETE", "/sessions", true, r -> { state.revoke(r.token); return ok(EMPTY); });
        route("GET", "/users/self", true, r -> ok(state.session(r.user, r.token)));
        route("GET", "/organization/config", true, r -> ok(state.config));

        // jobs, stages, applications
        route("GET", "/jobs", true, r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode j : state.jobs.values()) if (State.nameMatches(j.get("name").asText(), r.query.get("search"))) out.add(j);
            // Filtering comes before paging, so page and per_page count only the jobs whose names
            // match.
            return ok(wrap("jobs", page(out, r).stream().map(j -> state.jobJson(j, false, false)).toList()));
        });
        route("GET", "/jobs/(\\d+)/stages", true, r -> ok(wrap("stages",
                list(job(r.id(1)).get("stages")).stream().map(s -> state.stageJson(s, false)).toList())));
        route("GET", "/jobs/(\\d+)/stages/(\\d+)/applications", true, r -> {
            // stageOf gives a 404 when the stage is not one of this job's stages.
            long stage = stageOf(job(r.id(1)), r.id(2));
            // Only active applications count, and search matches the candidate's full name.
            List<ObjectNode> out = state.apps(a -> a.get("stage_id").asLong() == stage && state.active(a)
                    && State.nameMatches(state.fullName(state.candidates.get(a.get("candidate").asLong())), r.query.get("search")));
            return ok(wrap("applications", page(out, r).stream().map(state::applicationJson).toList()));
        });
        route("GET", "/application_review/jobs", true, r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode j : state.jobs.values()) {
                // The review totals exist only in the JSON built with the review flag, so the
                // filter runs on that JSON, not on the stored job.
                ObjectNode jj = state.jobJson(j, true, false);
                if (jj.get("app_review_total").asInt() > 0 && State.nameMatches(jj.get("name").asText(), r.query.get("search"))) out.add(jj);
            }
            return ok(wrap("jobs", page(out, r)));
        });
        route("GET", "/application_review/jobs/(\\d+)/stages", true, r -> ok(wrap("stages",
                list(job(r.id(1)).get("stages")).stream().map(s -> state.stageJson(s, true))
                        .filter(s -> s.get("app_review_count").asInt() > 0).toList())));
        route("GET", "/application_review/jobs/(\\d+)/stages/(\\d+)/applications", true, r -> {
            ObjectNode job = job(r.id(1));
            long stage = stageOf(job, r.id(2));
            // Unlike the plain stage list, this keeps only applications awaiting review.
            List<ObjectNode> page = page(state.apps(a -> a.get("stage_id").asLong() == stage && state.awaitingReview(a)), r);
            ObjectNode o = M.createObjectNode();
            ArrayNode apps = o.putArray("applications"), perms = o.putArray("permissions"), jobs = o.putArray("jobs");
            // A TreeSet keeps the job ids sorted and each one once, starting with the requested
            // job.
            Set<Long> jobIds = new TreeSet<>(List.of(job.get("id").asLong()));
            for (ObjectNode a : page) {
                ObjectNode aj = state.applicationJson(a);
                apps.add(aj);
                // Each candidate's other jobs join the set, so a candidate in jobs 7 and 9, listed
                // under job 7, makes the answer carry both jobs and a permission for each.
                aj.get("candidate").get("job_ids").forEach(id -> jobIds.add(id.asLong()));
            }
            for (long id : jobIds) {
                jobs.add(state.jobJson(state.jobs.get(id), false, false));
                // Granted follows the job's advance_reject_email flag; a job without it reads as
                // false.
                ObjectNode p = perms.addObject().put("permission", "advance_reject_email").put("granted", state.jobs.get(id).path("advance_reject_email").asBoolean());
                p.putObject("resource").put("id", id).put("type", "job");
            }
            return ok(o);
        });
        route("PUT", "/application_review/(\\d+)/advance", true, r -> { state.advance(r.id(1), r.user); return ok(EMPTY); });
        route("PUT", "/application_review/(\\d+)/skip", true, r -> { state.skip(r.id(1), r.user); return ok(EMPTY); });
        route("POST", "/application_review/(\\d+)/reject", true, r -> { state.reject(r.id(1), r.user, r.json()); return ok(EMPTY); });
        route("POST", "/application_review/(\\d+)/feedback", true, r -> { state.feedback(r.id(1), r.user, r.json()); return ok(EMPTY); });
        route("POST", "/template/(\\d+)/render", true, r -> ok(state.render(r.id(1), r.json(), r.user)));

        // approvals, search, devices, documents
        route("GET", "/approvals/(\\d+)", true, r -> ok(state.approvalJson(state.found(state.approvals.get(r.id(1)), "Approval " + r.id(1)))));
        route("PUT", "/approvals/(\\d+)/(approve|reject)", true, r -> {
            JsonNode note = r.json().path("note");
            // The note may be a string or an object with a body: {"note":"ok"} and
            // {"note":{"body":"ok"}} both give "ok", and no note gives null.
            state.decide(r.id(1), r.user, r.path.group(2).equals("approve") ? "approved" : "rejected",
                    note.isTextual() ? note.asText() : note.path("body").asText(null));
            return ok(EMPTY);
        });
        // num_results defaults to 50, and a negative value is raised to 0.
        route("GET", "/search", true, r -> ok(state.search(r.query.get("search_terms"), Math.max(0, r.num("num_results", 50)))));
        route("PUT", "/devices", true, r -> {
            JsonNode body = r.json();
            if (body.path("token").asText("").isBlank()) throw new Fail(422, "A device token is required.");
            // Keeps a deep copy of the body under the user's id.
            state.devices.put(r.user.get("id").asLong(), body.deepCopy());
            return ok(EMPTY);
        });
        route("GET", "/documents/(\\d+)", true, r -> {
            // The file is read from the state's files folder; on this route errors go out as plain
            // text (see error).
            String file = state.found(state.attachmentFile(r.id(1)), "Document " + r.id(1));
            return new Reply(200, "application/pdf", Files.readAllBytes(state.files.resolve(file)), null);
        });
        // No auth; the pattern admits only word characters and hyphens before .png, so the name
        // can hold neither a slash nor a dot before the extension.
        route("GET", "/images/([\\w-]+\\.png)", false, r -> {
            Path f = state.files.resolve(r.path.group(1));
            if (!Files.isRegularFile(f)) throw new Fail(404, "No image " + r.path.group(1));
            return new Reply(200, "image/png", Files.readAllBytes(f), null);
        });

        // pages a browser or Custom Tab shows at sign-in
        route("GET", "/two_factor/(\\w+)", false, r -> twoFactorPage(r.path.group(1), 200, ""));
        route("POST", "/two_factor/(\\w+)", false, r -> {
            String ticket = r.path.group(1);
            Long uid = state.twoFactorTickets.get(ticket);
            if (uid == null) return EXPIRED;
            ObjectNode user = state.user(uid);
            // The form's code is trimmed before the comparison; a missing code reads as "" and
            // gets the page again with a 401.
            if (!form(r.raw).getOrDefault("code", "").trim().equals(user.get("two_factor_code").asText()))
                return twoFactorPage(ticket, 401, "<p style=\"color:#c62828\">That code is not right. Try again.</p>");
            // The ticket is removed only after a right code, so wrong codes can be retried on the
            // same ticket.
            state.twoFactorTickets.remove(ticket);
            // The new session travels in the redirect's query as Base64 JSON; the fastlogin page
            // itself carries nothing.
            return Reply.redirect(url() + "/signin/fastlogin?session=" + b64(state.session(user, state.newToken(user))));
        });
        route("GET", "/sso/(\\w+)", false, r -> {
            // remove makes the ticket good for one visit; a second visit gets EXPIRED.
            String[] t = state.ssoTickets.remove(r.path.group(1));
            if (t == null) return EXPIRED;
            ObjectNode user = state.userByEmail(t[0]);
            String sep = t[1].contains("?") ? "&" : "?";
            // An unknown user or one marked sso_refused is sent back with a saml_error instead of
            // a session.
            if (user == null || user.path("sso_refused").asBoolean()) {
                ObjectNode err = M.createObjectNode();
                err.putObject("error").put("code", "saml_error").put("message", state.ssoOrganization(t[0]) + " did not let " + t[0] + " sign in to Greenhouse.");
                return Reply.redirect(t[1] + sep + "error=" + b64(err));
            }
            // Users with a two-factor code get a goto with a fresh two-factor page address rather
            // than a session.
            if (user.has("two_factor_code")) return Reply.redirect(t[1] + sep + "goto=" + b64(M.createObjectNode().put("url", twoFactorUrl(user))));
            return Reply.redirect(t[1] + sep + "session=" + b64(state.session(user, state.newToken(user))));
        });
        route("GET", "/signin/fastlogin", false, r -> Reply.html(200, "Signed in", "<p>You are signed in. Return to the app.</p>"));
    }

    private Reply signedIn(ObjectNode user) {
        // Without a two-factor code the answer is the session (200); otherwise a 202 carries the
        // address of a new two-factor page.
        if (!user.has("two_factor_code")) return ok(state.session(user, state.newToken(user)));
        return Reply.json(202, M.createObjectNode().put("url", twoFactorUrl(user)));
    }

    /** A new two-factor ticket for the user: the address of its page. */
    private String twoFactorUrl(ObjectNode user) {
        // The ticket maps to the user's id; twoFactorPage and the POST handler look it up there.
        String ticket = state.secret();
        state.twoFactorTickets.put(ticket, user.get("id").asLong());
        return url() + "/two_factor/" + ticket;
    }

    private Reply twoFactorPage(String ticket, int status, String message) {
        // An unknown or already used ticket gets the EXPIRED page.
        Long uid = state.twoFactorTickets.get(ticket);
        if (uid == null) return EXPIRED;
        return Reply.html(status, "Two-factor sign-in", message + "<p>Enter the code for " + esc(state.user(uid).get("email").asText()) + ".</p>"
                + "<form method=\"post\" action=\"/two_factor/" + ticket + "\"><input name=\"code\" inputmode=\"numeric\" autocomplete=\"one-time-code\" autofocus> "
                + "<button type=\"submit\">Verify</button></form>");
    }

    /**
     * Copies the array's elements into a list so the routes can stream them.
     */
    private static List<JsonNode> list(JsonNode array) {
        List<JsonNode> out = new ArrayList<>();
        array.forEach(out::add);
        return out;
    }

    private ObjectNode job(long id) { return state.found(state.jobs.get(id), "Job " + id); }

    private static long stageOf(ObjectNode job, long stageId) {
        // Returns the id itself once it is found among the job's stages; otherwise a 404 names
        // both ids.
        for (JsonNode s : job.get("stages")) if (s.get("id").asLong() == stageId) return stageId;
        throw new Fail(404, "Stage " + stageId + " not found in job " + job.get("id"));
    }

    static String b64(JsonNode n) {
        // URL-safe Base64 without padding, so the value can go into a query string without further
        // escaping.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(n.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * & is replaced first so the entities added after it are not escaped again: "a<b" gives
     * "a&lt;b".
     */
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Map<String, String> form(byte[] raw) { return params(new String(raw, StandardCharsets.UTF_8)); }

    /**
     * Null or empty gives an empty map; "a=1&b" gives a = "1" and b = "", a + decodes to a space,
     * and a repeated key keeps its last value.
     */
    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange x) throws IOException {
        Reply reply;
        try {
            // A Fail keeps its own status and code; any other runtime exception becomes a 500 with
            // code unknown.
            reply = dispatch(x);
        } catch (Fail f) {
            reply = error(x, f.status, f.code, f.getMessage());
        } catch (RuntimeException e) {
            reply = error(x, 500, "unknown", "Stand-in server error: " + e);
        }
        x.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.location() != null) x.getResponseHeaders().set("Location", reply.location());
        // A length of -1 tells HttpExchange there is no body, which is how redirects and other
        // empty replies go out.
        x.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) x.getResponseBody().write(reply.body());
        x.close();
    }

    /** An error as JSON, or as plain text on the binary routes (/documents, /images), whose caller reads it as text. */
    private static Reply error(HttpExchange x, int status, String code, String message) {
        // Decided from the request's path, so a failure anywhere in a /documents or /images
        // request is answered as text.
        if (x.getRequestURI().getPath().matches("/(documents|images)/.*")) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8), null);
        }
        ObjectNode err = M.createObjectNode();
        err.putObject("error").put("code", code).put("message", message);
        return Reply.json(status, err);
    }

    private Reply dispatch(HttpExchange x) throws IOException {
        // Trailing slashes are dropped, so "/jobs/" matches "/jobs"; "/" reduces to "" and is set
        // back to "/".
        String path = x.getRequestURI().getPath().replaceAll("/+$", "");
        if (path.isEmpty()) path = "/";
        // The body is read once, before routing, and every handler gets these bytes as r.raw.
        byte[] raw = x.getRequestBody().readAllBytes();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            // A path match with the wrong method marks the path as known but keeps looking at
            // later routes.
            if (!route.method().equals(x.getRequestMethod())) continue;
            Req r = new Req();
            r.path = m;
            // The raw query is split and decoded by params.
            r.query = params(x.getRequestURI().getRawQuery());
            r.raw = raw;
            // Authorization and the handler run under the state's lock, so requests never touch
            // the state at the same time.
            synchronized (state) {
                if (route.auth()) {
                    String h = x.getRequestHeaders().getFirst("Authorization");
                    // Only a header of the form "Token <value>" yields a token; otherwise null
                    // goes to state.authorize.
                    r.token = h != null && h.startsWith("Token ") ? h.substring(6).trim() : null;
                    r.user = state.authorize(r.token);
                }
                return route.handler().handle(r);
            }
        }
        // A path that some route matches, but not with this method, gives 405; a path no route
        // matches gives 404.
        throw pathKnown ? new Fail(405, x.getRequestMethod() + " is not allowed on " + path) : new Fail(404, "No such endpoint: " + path);
    }
}
