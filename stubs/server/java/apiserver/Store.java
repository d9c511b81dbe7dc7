// Stands in for the backend's database: the in-memory records, the shared lookups and views, and plan schedules.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static apiserver.ApiServer.arr;
import static apiserver.ApiServer.o;

public class Store {
    public static class Member {
        public String id, userName, email, password, name, timeZoneId, language, gender, weightUnit, heightUnit,
                avatarId, memberPermission = "Public", orgId, orgEmail, bindStatus;
        public int weight, height;
        public long birthday, createdDate;
        public JsonObject profile, address, goal;
        public List<String> sports = new ArrayList<>();
    }

    public static class Org {
        public String id, name, email, avatarId, exerciseSuggestion, groupId;
    }

    public static class Image {
        public String id, name, contentType, createdId;
        public byte[] data;
        public int width, height;
        public long createdDate;
    }

    public static class Sport {
        public String id, name, nameZh, createdId;
    }

    public static class Device {
        public String udId, memberId;
        public JsonObject body;
    }

    public static class Follow {
        public String id, followerId, followeeId, status;
        public long createdDate;
    }

    public static class Group {
        public String id, name, description, groupType, permissionType, avatarId, orgId, createdId;
        public boolean requireApprove;
        public JsonObject location;
        public long createdDate;
    }

    public static class Membership {
        public String id, groupId, memberId, roleType, status;
        public long createdDate;
    }

    /** A plan; body holds what the app sent (name, goal, scheduleSetting, points, quota, ...). Org plans have orgId, their sub-plans parentId. */
    public static class Plan {
        public String id, ownerId, createdId, orgId, parentId, orgPlanType;
        public JsonObject body = new JsonObject();
        public Map<String, String> enrolled = new LinkedHashMap<>();
        public Set<String> quit = new LinkedHashSet<>(), groups = new LinkedHashSet<>();
        public long createdDate;
        public boolean deleted;
    }

    public static class Exercise {
        public String id, planId, memberId, name, day, taskStatus = "Todo", notes;
        public long startDate, endDate, duration, doneDate;
        public int completed;
        public boolean deleted;
    }

    public static class Post {
        public String id, sourceId, groupId, parentId, body, title;
        public List<String> imageIds = new ArrayList<>(), groupIds = new ArrayList<>();
        public JsonObject location;
        public boolean personal;
        public long createdDate;
    }

    public static class Comment {
        public String id, postId, memberId, text, replyCommentId;
        public long createdDate;
    }

    public static class Like {
        public String id, postId, memberId;
        public long createdDate;
    }

    public static class PublicMsg {
        public String id, createdId, lastModifiedId, orgId, title, body, sport;
        public JsonObject address;
        public List<String> imageIds = new ArrayList<>();
        public long createdDate, lastModifiedDate;
    }

    public static class Box {
        public String id, lastText;
        public List<String> memberIds = new ArrayList<>();
        public Set<String> hiddenFor = new LinkedHashSet<>();
        public Map<String, Long> readAt = new HashMap<>();
        public long createdDate, lastModifiedDate;
    }

    public static class Message {
        public String id, boxId, memberId, text, imageId;
        public long createdDate;
    }

    /** A notice in a member's Requests (messageType Request, kind follow/join/invite) or System list. */
    public static class Notice {
        public String id, receiverId, senderId, messageType, kind, refId, text;
        public long createdDate;
    }

    public static class Health {
        public String memberId, day, sourceType;
        public long step, calorie, duration, floor;
        public double distance;
    }

    public static class Activity {
        public String id, memberId;
        public long start, end, step, duration, calorie;
        public double distance;
    }

    public String base = "";
    private long seq = 1000;
    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    public final Map<String, Org> orgs = new LinkedHashMap<>();
    public final Map<String, Image> images = new LinkedHashMap<>();
    public final Map<String, Sport> sports = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Follow> follows = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Membership> memberships = new LinkedHashMap<>();
    public final Map<String, Plan> plans = new LinkedHashMap<>();
    public final Map<String, Exercise> exercises = new LinkedHashMap<>();
    private final Map<String, Exercise> occurrence = new HashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Like> likes = new LinkedHashMap<>();
    public final Map<String, PublicMsg> publicMsgs = new LinkedHashMap<>();
    public final Map<String, Box> boxes = new LinkedHashMap<>();
    public final Map<String, Message> messages = new LinkedHashMap<>();
    public final Map<String, Notice> notices = new LinkedHashMap<>();
    public final Map<String, Health> health = new LinkedHashMap<>();
    public final Map<String, Activity> activities = new LinkedHashMap<>();
    /** Password-reset mails "sent" by PUT /v2/members/forgetPassword: the addresses, in order. */
    public final List<String> mails = new ArrayList<>();
    public final Member support;

    Store() {
        String[][] s = {{"Running", "跑步"}, {"Walking", "步行"}, {"Cycling", "骑行"}, {"Swimming", "游泳"}, {"Yoga", "瑜伽"},
                {"Fitness", "健身"}, {"Basketball", "篮球"}, {"Football", "足球"}, {"Tennis", "网球"}, {"Badminton", "羽毛球"}};
        for (String[] n : s) {
            Sport sp = new Sport();
            sp.id = newId();
            sp.name = n[0];
            sp.nameZh = n[1];
            sports.put(sp.id, sp);
        }
        support = addMember("support", "support@example.com", null);
        support.name = "Support";
    }

    public synchronized String newId() {
        return String.valueOf(++seq);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static <T> List<T> newestFirst(Iterable<T> items, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : items) if (keep.test(t)) out.add(t);
        Collections.reverse(out);
        return out;
    }

    // --- seeding helpers for tests (what an organization's administrator would do)

    public Member addMember(String userName, String email, String password) {
        Member m = new Member();
        m.id = newId();
        m.userName = m.name = userName;
        m.email = email;
        m.password = password;
        m.createdDate = now();
        members.put(m.id, m);
        return m;
    }

    /** An organization with a generated logo and its company-wide group. */
    public Org addOrganization(String name, String email, String exerciseSuggestion) {
        Org org = new Org();
        org.id = newId();
        org.name = name;
        org.email = email;
        org.exerciseSuggestion = exerciseSuggestion;
        BufferedImage bi = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, "png", bo);
        } catch (Exception ignored) {
        }
        org.avatarId = addImage(null, "logo.png", "image/png", bo.toByteArray()).id;
        Group g = new Group();
        g.id = org.groupId = newId();
        g.name = name;
        g.groupType = "Enterprise";
        g.permissionType = "Private";
        g.orgId = org.id;
        g.avatarId = org.avatarId;
        g.createdDate = now();
        groups.put(g.id, g);
        orgs.put(org.id, org);
        return org;
    }

    /** The administrator approves a member's pending link: the member joins the company-wide group. */
    public void approveOrgLink(String memberId) {
        Member m = members.get(memberId);
        m.bindStatus = "Approved";
        join(orgs.get(m.orgId).groupId, memberId, "Member", "Approved");
    }

    /** An org challenge/event (orgPlanType, participationType, name, scheduleSetting, points, quota, notes...) or, with parentId, one of its plans. */
    public Plan addOrgPlan(String orgId, String parentId, String json) {
        Plan p = new Plan();
        p.id = newId();
        p.orgId = orgId;
        p.parentId = parentId;
        p.body = new JsonParser().parse(json).getAsJsonObject();
        p.orgPlanType = str(p.body, "orgPlanType");
        p.createdDate = now();
        plans.put(p.id, p);
        return p;
    }

    public PublicMsg addPublicMessage(String orgId, String createdId, String title, String body) {
        PublicMsg pm = new PublicMsg();
        pm.id = newId();
        pm.orgId = orgId;
        pm.createdId = pm.lastModifiedId = createdId;
        pm.title = title;
        pm.body = body;
        pm.createdDate = pm.lastModifiedDate = now();
        publicMsgs.put(pm.id, pm);
        return pm;
    }

    /** Forgets every token of the member, as an expired session. */
    public void revokeTokens(String memberId) {
        tokens.values().removeIf(memberId::equals);
    }

    // --- lookups

    Member memberByToken(String token) {
        return token == null ? null : members.get(tokens.get(token));
    }

    Member member(String id) {
        Member m = id == null ? null : members.get(id);
        if (m == null) throw ApiServer.notFound(11005, "member not found");
        return m;
    }

    Image addImage(String createdId, String name, String type, byte[] data) {
        Image img = new Image();
        img.id = newId();
        img.name = name;
        img.contentType = type == null ? "image/jpeg" : type;
        img.data = data;
        img.createdId = createdId;
        img.createdDate = now();
        try {
            BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data));
            img.width = bi.getWidth();
            img.height = bi.getHeight();
        } catch (Exception ignored) {
        }
        images.put(img.id, img);
        return img;
    }

    Follow follow(String followerId, String followeeId) {
        for (Follow f : follows.values())
            if (f.followerId.equals(followerId) && f.followeeId.equals(followeeId)) return f;
        return null;
    }

    String followStatus(Member viewer, String targetId) {
        Follow f = viewer == null ? null : follow(viewer.id, targetId);
        return f == null ? null : f.status;
    }

    int followCount(String memberId, boolean followers) {
        int n = 0;
        for (Follow f : follows.values())
            if ("Approved".equals(f.status) && memberId.equals(followers ? f.followeeId : f.followerId)) n++;
        return n;
    }

    boolean canView(Member viewer, Member target) {
        return viewer.id.equals(target.id) || !"Private".equals(target.memberPermission) || "Approved".equals(followStatus(viewer, target.id));
    }

    Group group(String id) {
        Group g = groups.get(id);
        if (g == null) throw ApiServer.notFound(10006, "group not found");
        return g;
    }

    Membership membership(String groupId, String memberId) {
        for (Membership ms : memberships.values())
            if (ms.groupId.equals(groupId) && ms.memberId.equals(memberId)) return ms;
        return null;
    }

    boolean inGroup(String groupId, String memberId) {
        Membership ms = membership(groupId, memberId);
        return ms != null && "Approved".equals(ms.status);
    }

    boolean isAdmin(String groupId, String memberId) {
        Membership ms = membership(groupId, memberId);
        return ms != null && "Approved".equals(ms.status) && "Admin".equals(ms.roleType);
    }

    List<Membership> groupMembers(String groupId, String status) {
        List<Membership> out = new ArrayList<>();
        for (Membership ms : memberships.values())
            if (ms.groupId.equals(groupId) && ms.status.equals(status)) out.add(ms);
        return out;
    }

    public Membership join(String groupId, String memberId, String role, String status) {
        Membership ms = membership(groupId, memberId);
        if (ms == null) {
            ms = new Membership();
            ms.id = newId();
            ms.groupId = groupId;
            ms.memberId = memberId;
            ms.createdDate = now();
            memberships.put(ms.id, ms);
        }
        ms.roleType = role;
        ms.status = status;
        return ms;
    }

    Notice notice(String receiverId, String senderId, String type, String kind, String refId, String text) {
        Notice n = new Notice();
        n.id = newId();
        n.receiverId = receiverId;
        n.senderId = senderId;
        n.messageType = type;
        n.kind = kind;
        n.refId = refId;
        n.text = text;
        n.createdDate = now();
        notices.put(n.id, n);
        return n;
    }

    Org approvedOrg(Member m) {
        return "Approved".equals(m.bindStatus) ? orgs.get(m.orgId) : null;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        return out;
    }

    // --- views shared by the areas

    JsonObject vImage(String id) {
        Image img = id == null ? null : images.get(id);
        if (img == null) return null;
        String url = base + "/v2/images/" + img.id;
        return o("id", img.id, "name", img.name, "url", url, "thumbnailUrl", url, "createdId", img.createdId,
                "createdDate", img.createdDate, "smallImageSize", o("width", img.width, "height", img.height));
    }

    String displayName(String memberId) {
        Member m = members.get(memberId);
        return m == null ? "" : m.name;
    }

    /** UserDetail as the viewer sees it. */
    JsonObject vMember(Member m, Member viewer) {
        JsonObject link = null;
        Org org = orgs.get(m.orgId);
        if (m.bindStatus != null && org != null)
            link = o("id", org.id, "name", org.name, "email", m.orgEmail, "bindStatus", m.bindStatus,
                    "exerciseSuggestion", org.exerciseSuggestion, "avatar", "Approved".equals(m.bindStatus) ? vImage(org.avatarId) : null);
        ZoneId z = zone(m.timeZoneId);
        LocalDate today = LocalDate.now(z);
        int sched = 0, done = 0, daysDone = 0;
        for (int i = 0; i < 30; i++) {
            int dayDone = 0;
            for (Exercise e : dayExercises(m, today.minusDays(i))) {
                sched++;
                if ("Done".equals(e.taskStatus)) dayDone++;
            }
            done += dayDone;
            if (i < 7 && dayDone > 0) daysDone++;
        }
        return o("id", m.id, "userName", m.userName, "name", m.name, "email", m.email, "avatar", vImage(m.avatarId),
                "address", m.address, "profile", m.profile, "gender", m.gender, "weight", m.weight, "weightUnit", m.weightUnit,
                "height", m.height, "heightUnit", m.heightUnit, "birthday", m.birthday, "sports", m.sports, "goal", m.goal,
                "linkedOrganization", link, "memberPermission", m.memberPermission, "timeZoneId", m.timeZoneId, "language", m.language,
                "overallActiveIndex", sched == 0 ? 0 : Math.round(100.0 * done / sched) / 100.0, "overallCoverage", daysDone * 100 / 7,
                "followerCount", followCount(m.id, true), "followeeCount", followCount(m.id, false), "createdDate", m.createdDate,
                "applyStatus", viewer.id.equals(m.id) ? null : followStatus(viewer, m.id));
    }

    /** UserFollow.Follow: a member as a row of a people list; id is the row's cursor. */
    JsonObject vPerson(String rowId, Member m, Member viewer, String groupId) {
        Membership ms = groupId == null ? null : membership(groupId, m.id);
        return o("id", rowId, "memberId", m.id, "name", m.name, "userName", m.userName, "avatar", vImage(m.avatarId), "address", m.address,
                "applyStatus", followStatus(viewer, m.id), "groupApplyStatus", ms == null ? null : ms.status,
                "permission", o("canViewDetail", canView(viewer, m)));
    }

    JsonObject vGroup(Group g, Member viewer) {
        Membership ms = membership(g.id, viewer.id);
        boolean in = ms != null && "Approved".equals(ms.status), admin = in && "Admin".equals(ms.roleType);
        return o("id", g.id, "name", g.name, "avatar", vImage(g.avatarId), "memberCount", groupMembers(g.id, "Approved").size(),
                "location", g.location, "description", g.description, "groupType", g.groupType, "roleType", in ? ms.roleType : "",
                "applyStatus", ms == null ? null : ms.status, "createdDate", g.createdDate, "permissionType", g.permissionType,
                "requireApprove", g.requireApprove, "organizationId", g.orgId, "createdId", g.createdId,
                "permission", o("canViewDetail", in || !"Private".equals(g.permissionType), "canEdit", admin,
                        "canDelete", admin && g.orgId == null));
    }

    // --- plans: participants, schedule, occurrences

    Set<String> participants(Plan p) {
        if (p.parentId != null && plans.containsKey(p.parentId)) return participants(plans.get(p.parentId));
        Set<String> s = new LinkedHashSet<>();
        boolean enroll = "Enrollment".equals(str(p.body, "participationType"));
        if (p.orgId != null) {
            if (enroll) s.addAll(p.enrolled.keySet());
            else for (Member m : members.values()) if (p.orgId.equals(m.orgId) && "Approved".equals(m.bindStatus)) s.add(m.id);
        } else if (p.ownerId != null && groups.containsKey(p.ownerId)) {
            if (enroll) s.addAll(p.enrolled.keySet());
            else if (p.body.has("anyGroupMember") && p.body.get("anyGroupMember").getAsBoolean() || !p.body.has("memberIds"))
                for (Membership ms : groupMembers(p.ownerId, "Approved")) s.add(ms.memberId);
            else s.addAll(strs(p.body, "memberIds"));
        } else s.add(p.createdId);
        s.removeAll(p.quit);
        return s;
    }

    static ZoneId zone(String id) {
        try {
            return ZoneId.of(id);
        } catch (Exception e) {
            return ZoneId.systemDefault();
        }
    }

    static LocalDate day(long ms, ZoneId z) {
        return Instant.ofEpochMilli(ms).atZone(z).toLocalDate();
    }

    ZoneId planZone(Plan p) {
        String tz = str(obj(p.body, "scheduleSetting"), "timeZoneId");
        Member c = members.get(p.createdId);
        return zone(tz != null ? tz : c != null ? c.timeZoneId : null);
    }

    long planStart(Plan p) {
        JsonObject s = obj(p.body, "scheduleSetting");
        return s.has("start") ? (long) num(s, "start") : p.createdDate;
    }

    /** The last day of the plan, or null when it repeats without end. */
    LocalDate planEnd(Plan p) {
        JsonObject s = obj(p.body, "scheduleSetting");
        String rt = str(s, "repeatType");
        if (rt == null || "NEVER".equals(rt)) return day(planStart(p), planZone(p));
        long until = (long) num(s, "until");
        return until > 0 ? day(until, planZone(p)) : null;
    }

    boolean active(Plan p) {
        LocalDate end = planEnd(p);
        return end == null || !end.isBefore(LocalDate.now(planZone(p)));
    }

    static DayOfWeek weekday(String code) {
        String c = code.trim().toUpperCase();
        if (c.matches("[1-7]")) return DayOfWeek.SUNDAY.plus(Integer.parseInt(c) - 1);
        for (DayOfWeek d : DayOfWeek.values()) if (c.length() >= 2 && d.name().startsWith(c.substring(0, 2))) return d;
        return null;
    }

    boolean occursOn(Plan p, LocalDate d) {
        JsonObject s = obj(p.body, "scheduleSetting");
        LocalDate start = day(planStart(p), planZone(p)), end = planEnd(p);
        if (d.isBefore(start) || end != null && d.isAfter(end)) return false;
        int iv = Math.max(1, (int) num(s, "interval"));
        List<DayOfWeek> wd = new ArrayList<>();
        for (String c : strs(s, "byWeekDay")) if (weekday(c) != null) wd.add(weekday(c));
        String rt = String.valueOf(str(s, "repeatType"));
        switch (rt) {
            case "DAILY":
                return ChronoUnit.DAYS.between(start, d) % iv == 0;
            case "WEEKLY":
                long weeks = ChronoUnit.WEEKS.between(start.with(DayOfWeek.MONDAY), d.with(DayOfWeek.MONDAY));
                return weeks % iv == 0 && (wd.isEmpty() ? d.getDayOfWeek() == start.getDayOfWeek() : wd.contains(d.getDayOfWeek()));
            case "MONTHLY":
                long months = ChronoUnit.MONTHS.between(start.withDayOfMonth(1), d.withDayOfMonth(1));
                if (months % iv != 0) return false;
                List<String> pos = strs(s, "bySetPos");
                if (wd.isEmpty() || pos.isEmpty()) return d.getDayOfMonth() == start.getDayOfMonth();
                int n = Integer.parseInt(pos.get(0));
                LocalDate target = n > 0 ? d.with(TemporalAdjusters.dayOfWeekInMonth(n, wd.get(0))) : d.with(TemporalAdjusters.lastInMonth(wd.get(0)));
                return target.equals(d);
            default:
                return d.equals(start);
        }
    }

    /** The member's items of a day: each occurrence of a plan they take part in (kept as an Exercise once seen) and their own logs. */
    List<Exercise> dayExercises(Member m, LocalDate d) {
        List<Exercise> out = new ArrayList<>();
        for (Plan p : plans.values()) {
            if (p.deleted || p.orgId != null && p.parentId == null && hasSubPlans(p) || !participants(p).contains(m.id) || !occursOn(p, d))
                continue;
            String key = p.id + "|" + m.id + "|" + d;
            Exercise e = occurrence.get(key);
            if (e == null) {
                e = new Exercise();
                e.id = newId();
                e.planId = p.id;
                e.memberId = m.id;
                e.name = str(p.body, "name");
                e.day = d.toString();
                e.startDate = d.atTime(Instant.ofEpochMilli(planStart(p)).atZone(planZone(p)).toLocalTime()).atZone(planZone(p)).toInstant().toEpochMilli();
                e.duration = (long) num(obj(p.body, "scheduleSetting"), "duration");
                occurrence.put(key, e);
                exercises.put(e.id, e);
            }
            if (!e.deleted) out.add(e);
        }
        for (Exercise e : exercises.values())
            if (e.planId == null && !e.deleted && m.id.equals(e.memberId) && d.toString().equals(e.day)) out.add(e);
        return out;
    }

    /** After a plan changes, its occurrences not yet logged or deleted are worked out again. */
    void dropOccurrences(String planId) {
        exercises.values().removeIf(e -> planId.equals(e.planId) && !"Done".equals(e.taskStatus) && !e.deleted);
        occurrence.values().removeIf(e -> !exercises.containsKey(e.id));
    }

    boolean hasSubPlans(Plan p) {
        for (Plan c : plans.values()) if (p.id.equals(c.parentId) && !c.deleted) return true;
        return false;
    }

    /** Done occurrences over all occurrences (to the end, or to today when it has none), as "40%". */
    String completeRatio(Plan p, String memberId) {
        LocalDate d = day(planStart(p), planZone(p)), end = planEnd(p), today = LocalDate.now(planZone(p));
        if (end == null) end = today;
        int total = 0, done = 0;
        for (int i = 0; i < 3700 && !d.isAfter(end); i++, d = d.plusDays(1)) {
            if (!occursOn(p, d)) continue;
            Exercise e = occurrence.get(p.id + "|" + memberId + "|" + d);
            if (e != null && e.deleted) continue;
            total++;
            if (e != null && "Done".equals(e.taskStatus)) done++;
        }
        return (total == 0 ? 0 : done * 100 / total) + "%";
    }

    List<Exercise> planLogs(Plan p, String memberId) {
        List<Exercise> out = new ArrayList<>();
        for (Exercise e : exercises.values())
            if (p.id.equals(e.planId) && (memberId == null || memberId.equals(e.memberId)) && !e.deleted && "Done".equals(e.taskStatus)) out.add(e);
        return out;
    }

    double overallCompleted(Plan p, String memberId) {
        double sum = 0;
        for (Exercise e : planLogs(p, memberId)) sum += e.completed;
        return sum;
    }

    /** PlanDetail as the viewer sees it; groupId gives the group's participation in an org plan. */
    JsonObject vPlan(Plan p, Member viewer, String groupId) {
        JsonObject v = p.body.deepCopy();
        Set<String> who = participants(p);
        boolean enroll = "Enrollment".equals(str(p.body, "participationType"));
        Plan root = p.parentId != null && plans.containsKey(p.parentId) ? plans.get(p.parentId) : p;
        String sportId = str(p.body, "sportId");
        Sport sp = sportId == null ? null : sports.get(sportId);
        boolean zh = String.valueOf(viewer.language).startsWith("zh");
        boolean canEdit = p.orgId == null && (viewer.id.equals(p.createdId) || p.ownerId != null && isAdmin(p.ownerId, viewer.id));
        JsonObject goal = obj(v, "goal");
        goal.addProperty("overallCompleted", overallCompleted(p, viewer.id));
        List<Exercise> logs = planLogs(p, viewer.id);
        goal.addProperty("completed", logs.isEmpty() ? 0 : logs.get(logs.size() - 1).completed);
        if (v.has("goal")) v.add("goal", goal);
        v.add("scheduleSetting", obj(p.body, "scheduleSetting"));
        JsonObject more = o("id", p.id, "ownerId", p.ownerId != null ? p.ownerId : p.orgId == null ? p.createdId : groupId,
                "createdId", p.createdId, "organizationId", p.orgId, "orgPlanType", root.orgPlanType, "parentId", p.parentId,
                "sportName", sp == null ? null : zh && sp.nameZh != null ? sp.nameZh : sp.name,
                "joined", who.size(), "completeRatio", completeRatio(p, viewer.id),
                "memberParticipationStatus", who.contains(viewer.id) ? (enroll ? "Enrolled" : "Assigned") : "NotEnrolled",
                "groupParticipationStatus", groupId == null ? null : root.groups.contains(groupId) || root.orgId != null && !enroll
                        && groups.containsKey(groupId) && root.orgId.equals(groups.get(groupId).orgId) ? "Enrolled" : "NotEnrolled",
                "permission", o("canEdit", canEdit, "canDelete", canEdit, "canViewDetail", true), "createdDate", p.createdDate);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) v.add(e.getKey(), e.getValue());
        if (!v.has("planType")) v.addProperty("planType", p.orgId != null ? "CrossGroup" : p.ownerId != null ? "Group" : "Personal");
        for (String k : new String[]{"points", "quota"}) if (!v.has(k)) v.addProperty(k, 0);
        return v;
    }

    static JsonArray ids(List<String> l) {
        return arr(l.toArray());
    }
}
