package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's state, in memory: seeded from data.json, changed by the requests, and
 * readable by tests in the same JVM. Entities are Jackson trees holding the data file's fields
 * plus the server's own (stage_id, skipped, rejection, decisions...); the *Json methods render
 * them in the shapes the app parses. All access is synchronized on this object.
 */
public final class State {
    static final ObjectMapper M = new ObjectMapper();
    static final String WEB_URL = "https://app.greenhouse.io";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC);

    /** A failed request: HTTP status, error code (use_sso, saml_error, unknown) and message. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String code;
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
        Fail(int status, String message) { this(status, "unknown", message); }
    }

    final Path files;
    String base = "";
    final JsonNode org, ssoOrgs, config;
    final Set<String> reviewStages = new HashSet<>();
    final Map<Long, ObjectNode> users = new TreeMap<>(), offices = new TreeMap<>(), departments = new TreeMap<>(),
            sources = new TreeMap<>(), jobs = new TreeMap<>(), candidates = new TreeMap<>(), applications = new TreeMap<>(),
            approvals = new TreeMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Set<String> revoked = new LinkedHashSet<>();
    final Map<Long, ObjectNode> devices = new HashMap<>();
    final Map<String, Long> twoFactorTickets = new HashMap<>();
    final Map<String, String[]> ssoTickets = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100_000;

    State(Path dataFile) throws IOException {
        JsonNode d = M.readTree(dataFile.toFile());
        files = dataFile.toAbsolutePath().resolveSibling("files");
        org = d.get("organization");
        ssoOrgs = d.get("sso_organizations");
        config = d.get("config");
        for (String n : List.of("users", "offices", "departments", "sources", "candidates", "approvals"))
            for (JsonNode e : d.path(n)) table(n).put(e.get("id").asLong(), e.deepCopy());
        d.path("review_stages").forEach(s -> reviewStages.add(s.asText()));
        JsonNode lists = d.get("stage_lists");
        for (JsonNode j : d.get("jobs")) addJob(j.deepCopy(), lists);
        JsonNode g = d.get("generated_jobs");
        long jobId = g.get("first_id").asLong();
        for (JsonNode level : g.get("levels")) for (JsonNode title : g.get("titles")) for (JsonNode office : g.get("offices")) {
            ObjectNode j = ((ObjectNode) g.deepCopy()).put("id", jobId++)
                    .put("name", level.asText() + " " + title.asText() + " - " + offices.get(office.asLong()).get("name").asText());
            j.putArray("offices").add(office);
            addJob(j, lists);
        }
        for (JsonNode a : d.get("applications")) addApplication(a.deepCopy());
        JsonNode gc = d.get("generated_candidates"), ga = d.get("generated_applications");
        List<JsonNode> batches = new ArrayList<>();
        ga.get("batches").forEach(batches::add);
        for (ObjectNode j : jobs.values()) for (int i = 0; i < j.path("applications_per_stage").size(); i++)
            batches.add(M.createObjectNode().put("job", j.get("id").asLong()).put("stage", j.get("stages").get(i).get("name").asText())
                    .put("count", j.get("applications_per_stage").get(i).asInt()));
        LocalDate before = LocalDate.parse(ga.get("applied_before").asText());
        int k = 0;
        for (JsonNode b : batches) for (int n = 0; n < b.get("count").asInt(); n++, k++) {
            long candId = gc.get("first_id").asLong() + k;
            String first = pick(gc, "first_names", k), last = gc.get("last_names").get((k / gc.get("first_names").size()) % gc.get("last_names").size()).asText();
            ObjectNode c = M.createObjectNode().put("id", candId).put("first_name", first).put("last_name", last)
                    .put("title", pick(gc, "titles", k)).put("company", pick(gc, "companies", k)).put("photo", pick(gc, "photos", k));
            c.putArray("emails").addObject().put("type", "personal").put("address", (first + "." + last + "@example.net").toLowerCase());
            candidates.put(candId, c);
            ObjectNode a = M.createObjectNode().put("id", ga.get("first_id").asLong() + k).put("candidate", candId).put("job", b.get("job").asLong())
                    .put("stage", b.get("stage").asText()).put("applied_at", before.minusDays(k % 45).toString())
                    .put("source", ga.get("sources").get(k % ga.get("sources").size()).asLong());
            a.set("answers", ga.get("answers").deepCopy());
            addApplication(a);
        }
    }

    private Map<Long, ObjectNode> table(String name) {
        switch (name) {
            case "users": return users; case "offices": return offices; case "departments": return departments;
            case "sources": return sources; case "candidates": return candidates; default: return approvals;
        }
    }

    private static String pick(JsonNode g, String list, int k) { return g.get(list).get(k % g.get(list).size()).asText(); }

    private void addJob(ObjectNode j, JsonNode lists) {
        long id = j.get("id").asLong();
        ArrayNode stages = M.createArrayNode();
        int n = 0;
        for (JsonNode s : lists.get(j.get("stages").asText()))
            stages.addObject().put("id", id * 10 + ++n).put("name", s.asText()).put("review", reviewStages.contains(s.asText()));
        j.set("stages", stages);
        jobs.put(id, j);
    }

    private void addApplication(ObjectNode a) {
        ObjectNode job = jobs.get(a.get("job").asLong());
        for (JsonNode s : job.get("stages")) if (s.get("name").asText().equals(a.get("stage").asText())) a.put("stage_id", s.get("id").asLong());
        if (!a.has("stage_id")) throw new IllegalArgumentException("no stage " + a.get("stage") + " in job " + job.get("id"));
        a.put("status", a.path("status").asText("active"));
        a.putArray("skipped");
        if (!a.has("scorecards")) a.putArray("scorecards");
        applications.put(a.get("id").asLong(), a);
    }

    // ---------------------------------------------------------------- look-ups

    ObjectNode user(long id) { return users.get(id); }

    ObjectNode userByEmail(String email) {
        for (ObjectNode u : users.values()) if (u.get("email").asText().equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The SSO organization that owns the email's domain, or null. */
    String ssoOrganization(String email) {
        String domain = email.substring(email.indexOf('@') + 1).trim().toLowerCase();
        for (JsonNode o : ssoOrgs) for (JsonNode dn : o.get("domains")) if (dn.asText().equalsIgnoreCase(domain)) return o.get("name").asText();
        return null;
    }

    <T> T found(T thing, String what) {
        if (thing == null) throw new Fail(404, what + " not found");
        return thing;
    }

    ObjectNode stage(ObjectNode app) {
        for (JsonNode s : jobs.get(app.get("job").asLong()).get("stages"))
            if (s.get("id").asLong() == app.get("stage_id").asLong()) return (ObjectNode) s;
        throw new IllegalStateException();
    }

    boolean active(ObjectNode a) { return a.get("status").asText().equals("active"); }

    boolean awaitingReview(ObjectNode a) {
        ObjectNode s = stage(a);
        return active(a) && s.get("review").asBoolean() && !contains(a.get("skipped"), s.get("id").asLong());
    }

    private static boolean contains(JsonNode array, long v) {
        for (JsonNode e : array) if (e.asLong() == v) return true;
        return false;
    }

    List<ObjectNode> apps(Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : applications.values()) if (p.test(a)) out.add(a);
        return out;
    }

    int count(long stageId, boolean review) {
        return apps(a -> a.get("stage_id").asLong() == stageId && active(a) && (!review || awaitingReview(a))).size();
    }

    static boolean nameMatches(String name, String search) {
        if (search == null || search.isBlank()) return true;
        for (String term : search.trim().toLowerCase().split("\\s+")) if (!name.toLowerCase().contains(term)) return false;
        return true;
    }

    String fullName(JsonNode p) { return p.get("first_name").asText() + " " + p.get("last_name").asText(); }

    // ---------------------------------------------------------------- sessions

    String newToken(ObjectNode user) {
        String t = secret();
        tokens.put(t, user.get("id").asLong());
        return t;
    }

    String secret() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b).replace('-', 'x').replace('_', 'y');
    }

    /** The user a token belongs to; 401 for a missing, unknown or revoked one. */
    ObjectNode authorize(String token) {
        if (token == null) throw new Fail(401, "Sign in first: no \"Authorization: Token ...\" header.");
        if (revoked.contains(token)) throw new Fail(401, "This session has ended. Please sign in again.");
        Long id = tokens.get(token);
        if (id == null) throw new Fail(401, "Unknown session. Please sign in again.");
        return users.get(id);
    }

    void revoke(String token) { if (tokens.remove(token) != null) revoked.add(token); }

    ObjectNode session(ObjectNode u, String token) {
        ObjectNode s = M.createObjectNode().put("auth_token", token).put("base_api_url", base).put("base_web_url", WEB_URL);
        s.set("user", userJson(u));
        s.set("navigate", u.has("navigate") ? u.get("navigate").deepCopy()
                : M.createObjectNode().put("url", "greenhouse://alljobs").put("title", "Jobs"));
        s.putObject("app").put("notifications_total", 0);
        return s;
    }

    // ---------------------------------------------------------------- rendering

    static long millis(JsonNode date) {
        return date.isNumber() ? date.asLong() : LocalDate.parse(date.asText()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    static String stamp(JsonNode date) { return STAMP.format(Instant.ofEpochMilli(millis(date))); }

    ObjectNode userJson(JsonNode u) {
        ObjectNode o = M.createObjectNode().put("id", u.get("id").asLong()).put("first_name", u.get("first_name").asText())
                .put("last_name", u.get("last_name").asText()).put("email", u.get("email").asText()).put("job_title", u.path("job_title").asText(null));
        o.set("organization", org);
        return o;
    }

    private ArrayNode usersJson(JsonNode ids) {
        ArrayNode a = M.createArrayNode();
        for (JsonNode id : ids) a.add(userJson(users.get(id.asLong())));
        return a;
    }

    ObjectNode candidateJson(JsonNode c) {
        long id = c.get("id").asLong();
        ObjectNode o = M.createObjectNode().put("id", id).put("first_name", c.get("first_name").asText()).put("last_name", c.get("last_name").asText())
                .put("title", c.path("title").asText(null)).put("company", c.path("company").asText(null))
                .put("photo_url", c.has("photo") ? base + "/images/" + c.get("photo").asText() : null).put("profile_url", WEB_URL + "/people/" + id);
        ArrayNode jobIds = o.putArray("job_ids");
        for (ObjectNode a : apps(a -> a.get("candidate").asLong() == id)) jobIds.add(a.get("job").asLong());
        ArrayNode emails = o.putArray("email_addresses");
        int n = 0;
        for (JsonNode e : c.path("emails")) emails.addObject().put("id", id * 10 + ++n).put("type", e.get("type").asText()).put("address", e.get("address").asText());
        return o;
    }

    ObjectNode stageJson(JsonNode s, boolean review) {
        long id = s.get("id").asLong();
        ObjectNode o = M.createObjectNode().put("id", id).put("name", s.get("name").asText()).put("application_count", count(id, false));
        return review ? o.put("app_review_count", count(id, true)) : o;
    }

    /** A job as the lists show it; review: with app_review_total and only the stages that have applications to review; full: with custom fields. */
    ObjectNode jobJson(ObjectNode j, boolean review, boolean full) {
        long id = j.get("id").asLong();
        ObjectNode o = M.createObjectNode().put("id", id).put("name", j.get("name").asText()).put("status", j.path("status").asText("open"))
                .put("requisition_id", j.path("requisition_id").asText(null)).put("application_total", apps(a -> a.get("job").asLong() == id && active(a)).size());
        if (j.has("opened_at")) o.put("opened_at", millis(j.get("opened_at"))).put("created_at", millis(j.get("opened_at")));
        ArrayNode offs = o.putArray("offices");
        for (JsonNode off : j.path("offices")) offs.add(offices.get(off.asLong()));
        ArrayNode deps = o.putArray("departments");
        if (j.has("department")) deps.add(departments.get(j.get("department").asLong()));
        ObjectNode team = o.putObject("hiring_team");
        for (String role : List.of("coordinators", "hiring_managers", "recruiters", "sourcers")) team.set(role, usersJson(j.path(role)));
        ArrayNode stages = o.putArray("stages");
        int toReview = 0;
        for (JsonNode s : j.get("stages")) {
            ObjectNode sj = stageJson(s, review);
            if (!review) stages.add(sj);
            else if (sj.get("app_review_count").asInt() > 0) { stages.add(sj); toReview += sj.get("app_review_count").asInt(); }
        }
        if (review) o.put("app_review_total", toReview);
        if (full) o.set("custom_fields", fieldsJson(j.path("custom_fields")));
        return o;
    }

    /** Custom fields as in the data, with out_of_range worked out for currency fields that have a range. */
    ArrayNode fieldsJson(JsonNode fields) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode f : fields) {
            ObjectNode c = f.deepCopy();
            if (f.path("type").asText().equals("currency") && f.has("range")) {
                double v = f.get("value").get("amount").asDouble();
                c.put("out_of_range", v < f.get("range").get("min_value").asDouble() || v > f.get("range").get("max_value").asDouble());
            }
            out.add(c);
        }
        return out;
    }

    ObjectNode applicationJson(ObjectNode a) {
        ObjectNode s = stage(a);
        ObjectNode o = M.createObjectNode().put("id", a.get("id").asLong()).put("job_id", a.get("job").asLong()).put("prospect", false)
                .put("status", a.get("status").asText()).put("applied_at", millis(a.get("applied_at")))
                .put("last_activity_at", millis(a.has("last_activity_at") ? a.get("last_activity_at") : a.get("applied_at")));
        o.set("candidate", candidateJson(candidates.get(a.get("candidate").asLong())));
        o.putObject("current_stage").put("id", s.get("id").asLong()).put("name", s.get("name").asText());
        if (a.has("rejected_at")) o.put("rejected_at", a.get("rejected_at").asLong()).put("rejection_reason", a.path("rejection_reason").asText(null));
        if (a.has("credited_to")) o.set("credited_to", userJson(users.get(a.get("credited_to").asLong())));
        if (a.has("source")) o.set("source", sources.get(a.get("source").asLong()));
        o.set("answers", a.path("answers").isMissingNode() ? M.createArrayNode() : a.get("answers").deepCopy());
        o.set("attachments", attachmentsJson(a.path("attachments")));
        ArrayNode cards = o.putArray("scorecards");
        for (JsonNode sc : a.get("scorecards")) {
            ObjectNode c = ((ObjectNode) sc.deepCopy()).put("application_id", a.get("id").asLong()).put("candidate_id", a.get("candidate").asLong());
            c.set("submitted_by", userJson(users.get(sc.get("submitted_by").asLong())));
            for (String k : List.of("submitted_at", "interviewed_at")) if (sc.has(k)) c.put(k, millis(sc.get(k)));
            cards.add(c);
        }
        return o;
    }

    ArrayNode attachmentsJson(JsonNode list) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode at : list) out.addObject().put("id", at.get("id").asLong()).put("filename", at.get("filename").asText())
                .put("type", at.get("type").asText()).put("url", base + "/documents/" + at.get("id").asLong());
        return out;
    }

    ObjectNode noteJson(JsonNode n) {
        ObjectNode o = M.createObjectNode().put("id", n.get("id").asLong()).put("body", n.get("body").asText())
                .put("body_with_tags", n.get("body").asText()).put("created_at", stamp(n.get("created_at")));
        o.set("user", userJson(users.get(n.get("user").asLong())));
        return o;
    }

    ObjectNode approvalJson(ObjectNode ap) {
        ObjectNode o = M.createObjectNode().put("id", ap.get("id").asLong()).put("status", ap.get("status").asText())
                .put("request_approvers_in_order", ap.path("request_approvers_in_order").asBoolean());
        ArrayNode steps = o.putArray("steps");
        for (JsonNode st : ap.get("steps")) {
            ObjectNode sj = steps.addObject().put("approvals_required", st.get("approvals_required").asLong());
            ArrayNode list = sj.putArray("approvers");
            for (JsonNode ar : st.get("approvers")) {
                ObjectNode aj = list.addObject().put("status", ar.get("status").asText());
                aj.set("user", userJson(users.get(ar.get("user").asLong())));
                if (ar.has("resolved_at")) {
                    aj.put("resolved_at", stamp(ar.get("resolved_at")));
                    aj.set("resolved_by", userJson(users.get(ar.path("resolved_by").asLong(ar.get("user").asLong()))));
                }
            }
        }
        ArrayNode notes = o.putArray("notes");
        for (JsonNode n : ap.path("notes")) notes.add(noteJson(n));
        if (ap.has("offer")) {
            JsonNode of = ap.get("offer");
            ObjectNode app = applications.get(ap.get("application").asLong());
            ObjectNode oj = o.putObject("offer").put("id", of.get("id").asLong()).put("application_id", app.get("id").asLong())
                    .put("version", of.get("version").asLong()).put("starts_at", of.get("starts_at").asText())
                    .put("created_at", stamp(of.get("created_at"))).put("updated_at", stamp(of.path("updated_at").isMissingNode() ? of.get("created_at") : of.get("updated_at")));
            if (of.has("sent_on")) oj.put("sent_on", of.get("sent_on").asText());
            oj.set("requested_by", userJson(users.get(of.get("requested_by").asLong())));
            oj.putArray("notes");
            oj.set("custom_fields", fieldsJson(of.path("custom_fields")));
            oj.set("attachments", attachmentsJson(of.path("attachments")));
            o.set("candidate", candidateJson(candidates.get(app.get("candidate").asLong())));
            o.set("job", jobJson(jobs.get(app.get("job").asLong()), false, true));
        } else {
            o.set("job", jobJson(jobs.get(ap.get("job").asLong()), false, true));
        }
        return o;
    }

    // ---------------------------------------------------------------- changes

    ObjectNode permittedApp(long appId, ObjectNode user) {
        ObjectNode a = found(applications.get(appId), "Application " + appId);
        if (!jobs.get(a.get("job").asLong()).path("advance_reject_email").asBoolean())
            throw new Fail(403, "You may not advance or reject applications on this job.");
        if (!active(a)) throw new Fail(422, "The application is " + a.get("status").asText() + ".");
        return a;
    }

    void advance(long appId, ObjectNode user) {
        ObjectNode a = permittedApp(appId, user);
        JsonNode stages = jobs.get(a.get("job").asLong()).get("stages");
        for (int i = 0; i < stages.size(); i++) if (stages.get(i).get("id").asLong() == a.get("stage_id").asLong()) {
            if (i + 1 == stages.size()) throw new Fail(422, "The application is already in the last stage.");
            a.put("stage_id", stages.get(i + 1).get("id").asLong()).put("stage", stages.get(i + 1).get("name").asText());
            a.put("last_activity_at", System.currentTimeMillis());
            return;
        }
    }

    void skip(long appId, ObjectNode user) {
        ObjectNode a = found(applications.get(appId), "Application " + appId);
        if (!awaitingReview(a)) throw new Fail(422, "The application is not waiting for review.");
        ((ArrayNode) a.get("skipped")).add(a.get("stage_id").asLong());
    }

    /** Rejects as the app asks (RejectionRequest); what was asked is kept on the application as "rejection". */
    void reject(long appId, ObjectNode user, JsonNode req) {
        ObjectNode a = permittedApp(appId, user);
        JsonNode reason = null;
        for (JsonNode r : config.get("rejection_reasons")) if (req.has("reason_id") && r.get("id").asLong() == req.get("reason_id").asLong()) reason = r;
        if (req.hasNonNull("reason_id") && reason == null) throw new Fail(422, "Unknown rejection reason " + req.get("reason_id") + ".");
        if (reason == null && flag("rejection_reasons_required")) throw new Fail(422, "A rejection reason is required.");
        if (req.path("send_email").asBoolean()) {
            JsonNode t = template(req.path("email_template_id").asLong());
            if (t == null || !t.get("type").asText().equals("candidate_rejection")) throw new Fail(422, "Choose a rejection email template.");
            boolean fromOk = false, toOk = false;
            for (JsonNode e : config.get("email_addresses")) fromOk |= e.get("verified").asBoolean() && e.get("address").asText().equalsIgnoreCase(req.path("from").asText());
            fromOk |= user.get("email").asText().equalsIgnoreCase(req.path("from").asText());
            for (JsonNode e : candidates.get(a.get("candidate").asLong()).path("emails")) toOk |= e.get("address").asText().equalsIgnoreCase(req.path("to").asText());
            if (!fromOk) throw new Fail(422, "The sender address " + req.path("from").asText() + " is not verified.");
            if (!toOk) throw new Fail(422, "The recipient " + req.path("to").asText() + " is not an address of this candidate.");
            String when = req.path("send_at").asText("now");
            if (!List.of("now", "tomorrow", "two_days", "custom").contains(when)) throw new Fail(422, "Unknown send time " + when + ".");
            if (when.equals("custom") || req.hasNonNull("custom_send_at")) {
                try { STAMP.parse(req.path("custom_send_at").asText()); }
                catch (RuntimeException e) { throw new Fail(422, "custom_send_at must look like 2024-05-01T09:00:00+0000."); }
            }
        }
        List<ObjectNode> targets = req.path("reject_from_all").asBoolean()
                ? apps(o -> o.get("candidate").asLong() == a.get("candidate").asLong() && active(o)) : List.of(a);
        long now = System.currentTimeMillis();
        for (ObjectNode t : targets) {
            t.put("status", "rejected").put("rejected_at", now).put("last_activity_at", now).put("rejection_reason", reason == null ? null : reason.get("name").asText());
            ObjectNode rec = ((ObjectNode) req.deepCopy()).put("rejected_by", user.get("id").asLong()).put("at", now);
            t.set("rejection", rec);
        }
    }

    boolean flag(String name) {
        for (JsonNode f : config.path("feature_flags")) if (f.get("name").asText().equals(name)) return f.get("enabled").asBoolean();
        return false;
    }

    JsonNode template(long id) {
        for (JsonNode t : config.get("email_templates")) if (t.get("id").asLong() == id) return t;
        return null;
    }

    /** Adds a scorecard from the app's Feedback body: rating plus the note's fields, unwrapped or under "note". */
    ObjectNode feedback(long appId, ObjectNode user, JsonNode body) {
        ObjectNode a = found(applications.get(appId), "Application " + appId);
        JsonNode note = body.path("note");
        String text = note.isTextual() ? note.asText() : note.isObject() ? note.path("body").asText("") : body.path("body").asText("");
        String rating = body.path("rating").asText("");
        if (rating.isEmpty() && text.isBlank()) throw new Fail(422, "Give a rating or a note.");
        if (!rating.isEmpty() && !List.of("definitely_not", "no", "mixed", "yes", "strong_yes", "no_decision").contains(rating))
            throw new Fail(422, "Unknown rating " + rating + ".");
        long now = System.currentTimeMillis();
        ObjectNode sc = ((ArrayNode) a.get("scorecards")).addObject().put("id", nextId++).put("interview", stage(a).get("name").asText())
                .put("submitted_by", user.get("id").asLong()).put("submitted_at", now).put("interviewed_at", now)
                .put("overall_recommendation", rating.isEmpty() ? "no_decision" : rating).put("note", text);
        a.put("last_activity_at", now);
        return sc;
    }

    /** The template with its placeholders filled from the application's candidate and job and the sender. */
    ObjectNode render(long templateId, JsonNode body, ObjectNode sender) {
        JsonNode t = found(template(templateId), "Template " + templateId);
        ObjectNode a = found(applications.get(body.path("application_id").asLong()), "Application " + body.path("application_id").asLong());
        JsonNode c = candidates.get(a.get("candidate").asLong());
        if (body.hasNonNull("person_id") && body.get("person_id").asLong() != 0 && body.get("person_id").asLong() != c.get("id").asLong())
            throw new Fail(422, "Person " + body.get("person_id") + " did not make application " + a.get("id") + ".");
        Map<String, String> v = new HashMap<>();
        v.put("CANDIDATE_FIRST_NAME", c.get("first_name").asText());
        v.put("CANDIDATE_LAST_NAME", c.get("last_name").asText());
        v.put("CANDIDATE_NAME", fullName(c));
        v.put("JOB_NAME", jobs.get(a.get("job").asLong()).get("name").asText());
        v.put("COMPANY", org.get("name").asText());
        v.put("MY_FIRST_NAME", sender.get("first_name").asText());
        v.put("MY_FULL_NAME", fullName(sender));
        v.put("MY_EMAIL", sender.get("email").asText());
        v.put("MY_JOB_TITLE", sender.path("job_title").asText(""));
        ObjectNode o = t.deepCopy();
        o.put("subject", fill(t.path("subject").asText(""), v, false)).put("body", fill(t.path("body").asText(""), v, false))
                .put("html_body", fill(t.path("html_body").asText(""), v, true));
        if (t.path("from_type").asText().equals("my_email_address")) o.put("user_email_id", sender.get("id").asLong());
        return o;
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{\\s*([A-Z_]+)\\s*}}");

    static String fill(String text, Map<String, String> values, boolean html) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String v = values.getOrDefault(m.group(1), m.group());
            if (html) v = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            m.appendReplacement(out, Matcher.quoteReplacement(v));
        }
        return m.appendTail(out).toString();
    }

    /** Records an approve/reject by the user on every step where the user is an approver, with the optional note. */
    void decide(long approvalId, ObjectNode user, String decision, String note) {
        ObjectNode ap = found(approvals.get(approvalId), "Approval " + approvalId);
        long uid = user.get("id").asLong(), now = System.currentTimeMillis();
        List<ObjectNode> mine = new ArrayList<>();
        boolean earlierOpen = false;
        for (JsonNode st : ap.get("steps")) {
            int before = mine.size();
            for (JsonNode ar : st.get("approvers")) if (ar.get("user").asLong() == uid) mine.add((ObjectNode) ar);
            if (mine.size() > before && earlierOpen && ap.path("request_approvers_in_order").asBoolean())
                throw new Fail(409, "An earlier approval step is still open.");
            earlierOpen |= mine.size() == before && !stepDone(st);
        }
        if (mine.isEmpty()) throw new Fail(403, "You are not an approver of approval " + approvalId + ".");
        for (ObjectNode ar : mine) ar.put("status", decision).put("resolved_at", now).put("resolved_by", uid);
        ObjectNode rec = ap.withArray("decisions").addObject().put("user", uid).put("decision", decision).put("at", now);
        if (note != null && !note.isBlank()) {
            ap.withArray("notes").addObject().put("id", nextId++).put("user", uid).put("body", note).put("created_at", now);
            rec.put("note", note);
        }
        boolean rejected = false, done = true;
        for (JsonNode st : ap.get("steps")) {
            for (JsonNode ar : st.get("approvers")) rejected |= ar.get("status").asText().equals("rejected");
            done &= stepDone(st);
        }
        ap.put("status", rejected ? "rejected" : done ? "approved" : "pending");
    }

    private static boolean stepDone(JsonNode step) {
        int n = 0;
        for (JsonNode ar : step.get("approvers")) if (ar.get("status").asText().equals("approved")) n++;
        return n >= step.get("approvals_required").asInt();
    }

    ObjectNode search(String terms, int max) {
        ObjectNode o = M.createObjectNode();
        ArrayNode people = o.putArray("people");
        if (terms == null || terms.isBlank()) return o;
        for (ObjectNode c : candidates.values()) {
            if (people.size() >= max) break;
            if (!nameMatches(fullName(c), terms)) continue;
            long id = c.get("id").asLong();
            ObjectNode p = people.addObject().put("id", id).put("name", fullName(c)).put("profile_url", WEB_URL + "/people/" + id)
                    .put("avatar_url", c.has("photo") ? base + "/images/" + c.get("photo").asText() : null);
            ArrayNode list = p.putArray("applications");
            for (ObjectNode a : apps(a -> a.get("candidate").asLong() == id))
                list.addObject().put("id", a.get("id").asLong()).put("job_id", a.get("job").asLong())
                        .put("name", jobs.get(a.get("job").asLong()).get("name").asText()).put("status", a.get("status").asText());
        }
        return o;
    }

    /** The file of an attachment of an application or offer, or null. */
    String attachmentFile(long id) {
        List<JsonNode> lists = new ArrayList<>();
        for (ObjectNode a : applications.values()) lists.add(a.path("attachments"));
        for (ObjectNode ap : approvals.values()) lists.add(ap.path("offer").path("attachments"));
        for (JsonNode list : lists) for (JsonNode at : list) if (at.get("id").asLong() == id) return at.get("file").asText();
        return null;
    }

    // ---------------------------------------------------------------- read access for tests (copies)

    public synchronized JsonNode application(long id) { return applications.containsKey(id) ? applicationJson(applications.get(id)) : null; }
    public synchronized long stageOf(long applicationId) { return applications.get(applicationId).get("stage_id").asLong(); }
    public synchronized String statusOf(long applicationId) { return applications.get(applicationId).get("status").asText(); }
    public synchronized boolean awaitingReview(long applicationId) { return awaitingReview(applications.get(applicationId)); }
    public synchronized boolean skipped(long applicationId, long stageId) { return contains(applications.get(applicationId).get("skipped"), stageId); }
    /** The rejection request as received (plus rejected_by and at), or null. */
    public synchronized JsonNode rejection(long applicationId) { return copy(applications.get(applicationId).get("rejection")); }
    /** Scorecards as the data keeps them (submitted_by is a user id). */
    public synchronized JsonNode scorecards(long applicationId) { return copy(applications.get(applicationId).get("scorecards")); }
    public synchronized int reviewCount(long stageId) { return count(stageId, true); }
    public synchronized JsonNode approval(long id) { return approvals.containsKey(id) ? approvalJson(approvals.get(id)) : null; }
    /** Decisions in order: {user, decision: approved|rejected, note?, at}. */
    public synchronized JsonNode decisions(long approvalId) { return copy(approvals.get(approvalId).path("decisions")); }
    public synchronized String approvalStatus(long approvalId) { return approvals.get(approvalId).get("status").asText(); }
    /** The body of the user's last PUT /devices ({token, agent, build}), or null; deviceToken: its token. */
    public synchronized JsonNode device(String email) { return copy(devices.get(userByEmail(email).get("id").asLong())); }
    public synchronized String deviceToken(String email) { JsonNode d = device(email); return d == null ? null : d.get("token").asText(); }
    public synchronized Set<String> revokedTokens() { return new LinkedHashSet<>(revoked); }
    public synchronized Set<String> activeTokens(String email) {
        Set<String> out = new LinkedHashSet<>();
        long id = userByEmail(email).get("id").asLong();
        tokens.forEach((t, u) -> { if (u == id) out.add(t); });
        return out;
    }
    /** A session for the user, as if they had signed in (for tests that skip the login screens). */
    public synchronized JsonNode signIn(String email) { ObjectNode u = userByEmail(email); return session(u, newToken(u)); }

    private static JsonNode copy(JsonNode n) { return n == null || n.isMissingNode() ? null : n.deepCopy(); }
}
