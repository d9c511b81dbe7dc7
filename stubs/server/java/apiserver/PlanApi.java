// Stands in for the backend's plans, exercises, calendar, group and org plans, reports and health data.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.err;
import static apiserver.ApiServer.o;
import static apiserver.ApiServer.page;
import static apiserver.Store.day;
import static apiserver.Store.newestFirst;
import static apiserver.Store.num;
import static apiserver.Store.obj;
import static apiserver.Store.str;
import static apiserver.Store.zone;

final class PlanApi {
    private final Store st;

    PlanApi(ApiServer s) {
        st = s.store;
        s.add("GET", "/v2/plans", this::myPlans);
        s.add("GET", "/v2/plans/calendar", this::calendar);
        s.add("GET", "/v2/plans/{planId}", r -> st.vPlan(plan(r), r.me, r.s("groupId")));
        s.add("POST", "/v2/plans", r -> savePlan(r, null));
        s.add("PUT", "/v2/plans/{planId}", r -> savePlan(r, plan(r)));
        s.add("DELETE", "/v2/plans/{planId}", this::deletePlan);
        s.add("GET", "/v2/groups/{groupId}/plans", this::groupPlans);
        s.add("GET", "/v2/groups/{ownerId}/plans/{planId}/members", this::planMembers);
        s.add("PUT", "/v2/groups/{ownerId}/plans/{planId}/enrollment", r -> enroll(r, true));
        s.add("PUT", "/v2/groups/{ownerId}/plans/{planId}/quit", r -> enroll(r, false));
        s.add("GET", "/v2/orgPlans", this::orgPlans);
        s.add("GET", "/v2/orgPlans/{planId}", this::orgPlan);
        s.add("PUT", "/v2/orgPlans/{planId}/member", this::orgMember);
        s.add("PUT", "/v2/orgPlans/{planId}/group", this::orgGroup);
        s.add("GET", "/v2/exercises", this::memberLogs);
        s.add("GET", "/v2/exercises/self", this::self);
        s.add("POST", "/v2/exercises", this::addExercise);
        s.add("PUT", "/v2/exercises/{id}", this::tick);
        s.add("DELETE", "/v2/exercises/{id}", r -> {
            exercise(r).deleted = true;
            return null;
        });
        s.add("PUT", "/v2/exercises/{id}/details", this::details);
        s.add("POST", "/v2/healthData", this::postHealth);
        s.add("GET", "/v2/healthData", r -> vTracker(r.me, r.s("day", LocalDate.now(zone(r.me.timeZoneId)).toString())));
        s.add("POST", "/v2/activity", this::activity);
        s.add("GET", "/v2/report/{kind}/{planId}", r -> report(r, r.s("kind")));
        s.add("GET", "/v2/report/coverage", r -> report(r, "coverage"));
        s.add("GET", "/v2/report/tracker/step", r -> report(r, "step"));
        s.add("GET", "/v2/report/challenge/member/log/{planId}", this::challengeLog);
        s.add("GET", "/v2/report/challenge/overall/status/{planId}", r -> challengeStatus(r, false));
        s.add("GET", "/v2/report/challenge/weekly/status/{planId}", r -> challengeStatus(r, true));
    }

    private Store.Plan plan(ApiServer.Req r) {
        Store.Plan p = st.plans.get(r.s("planId"));
        if (p == null || p.deleted) throw ApiServer.notFound(50009, "plan does not exist");
        return p;
    }

    private boolean canEdit(Store.Plan p, Store.Member m) {
        return p.orgId == null && (m.id.equals(p.createdId) || p.ownerId != null && st.isAdmin(p.ownerId, m.id));
    }

    private List<Store.Plan> filter(ApiServer.Req r, java.util.function.Predicate<Store.Plan> keep) {
        String active = r.s("active", "");
        return newestFirst(st.plans.values(), p -> !p.deleted && keep.test(p) && (active.isEmpty() || st.active(p) == "1".equals(active)));
    }

    // --- plans

    private Object myPlans(ApiServer.Req r) {
        String type = r.s("planType", ""), name = r.s("nameLike", "").toLowerCase();
        boolean sportOnly = "1".equals(r.s("sportPlanOnly"));
        List<Store.Plan> list = filter(r, p -> st.participants(p).contains(r.me.id) && !(p.parentId == null && p.orgId != null && st.hasSubPlans(p))
                && (type.isEmpty() || type.equals(str(st.vPlan(p, r.me, null), "planType")))
                && String.valueOf(str(p.body, "name")).toLowerCase().contains(name) && (!sportOnly || str(p.body, "sportId") != null));
        return page(r, list, p -> p.id, p -> st.vPlan(p, r.me, null));
    }

    private Object savePlan(ApiServer.Req r, Store.Plan p) {
        JsonObject b = r.jo().deepCopy();
        String owner = str(b, "ownerId");
        b.remove("ownerId");
        if (p == null) {
            if (Store.str(b, "name") == null || str(b, "name").trim().isEmpty()) throw err(50, "name is empty");
            p = new Store.Plan();
            p.id = st.newId();
            p.createdId = r.me.id;
            p.createdDate = Store.now();
            if (owner != null && st.groups.containsKey(owner)) {
                if (!st.isAdmin(owner, r.me.id)) throw ApiServer.denied();
                p.ownerId = owner;
            }
            st.plans.put(p.id, p);
        } else {
            if (!canEdit(p, r.me)) throw ApiServer.denied();
            String was = str(p.body, "participationType"), now = str(b, "participationType");
            if (now != null && was != null && !now.equals(was) && !p.enrolled.isEmpty()) throw err(50007, "cannot change participation type");
            st.dropOccurrences(p.id);
        }
        for (String k : b.keySet()) p.body.add(k, b.get(k));
        return st.vPlan(p, r.me, p.ownerId);
    }

    private Object deletePlan(ApiServer.Req r) {
        Store.Plan p = plan(r);
        if (!canEdit(p, r.me)) throw ApiServer.denied();
        p.deleted = true;
        return null;
    }

    private Object calendar(ApiServer.Req r) {
        ZoneId z = zone(r.s("timeZoneId", r.me.timeZoneId));
        JsonArray out = new JsonArray();
        LocalDate end = day(r.l("timeEnd", 0), z);
        for (LocalDate d = day(r.l("timeStart", 0), z); !d.isAfter(end) && out.size() < 62; d = d.plusDays(1))
            out.add(st.dayExercises(r.me, d).isEmpty() ? 0 : 1);
        return out;
    }

    // --- group plans

    private Object groupPlans(ApiServer.Req r) {
        String g = st.group(r.s("groupId")).id;
        return page(r, filter(r, p -> g.equals(p.ownerId)), p -> p.id, p -> st.vPlan(p, r.me, g));
    }

    private Object planMembers(ApiServer.Req r) {
        Store.Plan p = plan(r);
        List<JsonObject> rows = new ArrayList<>();
        JsonObject goal = obj(p.body, "goal");
        double target = num(goal, "target");
        for (String mid : st.participants(p)) {
            List<Store.Exercise> logs = st.planLogs(p, mid);
            int met = 0;
            for (Store.Exercise e : logs) if (e.completed >= target) met++;
            double ratio = target <= 0 ? 0 : "Overall".equals(str(goal, "goalType")) ? Math.min(1, st.overallCompleted(p, mid) / target)
                    : logs.isEmpty() ? 0 : (double) met / logs.size();
            Store.Membership ms = p.ownerId == null ? null : st.membership(p.ownerId, mid);
            rows.add(o("id", mid, "memberId", mid, "memberName", st.displayName(mid), "roleType", ms == null ? null : ms.roleType,
                    "completeRatio", st.completeRatio(p, mid), "totalPoints", logs.size() * (long) num(p.body, "points"), "log", logs.size(),
                    "goalCompleteRatio", Math.round(ratio * 100) + "%"));
        }
        rows.sort((a, b) -> Double.compare(num(b, "totalPoints"), num(a, "totalPoints")));
        return page(r, rows, x -> str(x, "id"), x -> x);
    }

    private Object enroll(ApiServer.Req r, boolean join) {
        Store.Plan p = plan(r);
        String g = r.s("ownerId");
        if (!st.inGroup(g, r.me.id)) throw ApiServer.denied();
        boolean enrollment = "Enrollment".equals(str(p.body, "participationType"));
        if (join) {
            if (!enrollment) throw err(50007, "plan is not open for enrollment");
            int quota = (int) num(p.body, "quota");
            if (quota > 0 && p.enrolled.size() >= quota && !p.enrolled.containsKey(r.me.id)) throw err(50004, "quota fulfilled");
            p.enrolled.put(r.me.id, g);
            p.quit.remove(r.me.id);
        } else if (enrollment) p.enrolled.remove(r.me.id);
        else p.quit.add(r.me.id);
        return st.vPlan(p, r.me, g);
    }

    // --- organization challenges and events

    private Object orgPlans(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        String type = r.s("orgPlanType", ""), part = r.s("participationType", "");
        boolean joined = "1".equals(r.s("joined"));
        List<Store.Plan> list = filter(r, p -> p.orgId != null && p.orgId.equals(g.orgId) && p.parentId == null
                && (type.isEmpty() || type.equals(p.orgPlanType)) && (part.isEmpty() || part.equals(str(p.body, "participationType")))
                && (!joined || "Enrolled".equals(str(st.vPlan(p, r.me, g.id), "groupParticipationStatus"))));
        return page(r, list, p -> p.id, p -> st.vPlan(p, r.me, g.id));
    }

    private List<Store.Plan> leaves(Store.Plan root) {
        List<Store.Plan> out = new ArrayList<>();
        for (Store.Plan c : st.plans.values()) if (root.id.equals(c.parentId) && !c.deleted) out.add(c);
        if (out.isEmpty()) out.add(root);
        return out;
    }

    /** The org plan as a plan (its name, notes, schedule...) with the plans it is made of. */
    private Object orgPlan(ApiServer.Req r) {
        Store.Plan p = plan(r);
        JsonObject v = st.vPlan(p, r.me, r.s("groupId"));
        v.add("plans", ApiServer.map(leaves(p), c -> st.vPlan(c, r.me, r.s("groupId"))));
        return v;
    }

    private Object orgMember(ApiServer.Req r) {
        Store.Plan p = plan(r);
        String g = r.s("groupId", "");
        if (!st.inGroup(g, r.me.id)) throw ApiServer.denied();
        if ("Quit".equals(r.s("actionType"))) {
            if (p.enrolled.remove(r.me.id) == null) throw err(50013, "member did not join the plan");
        } else {
            if (!"Enrolled".equals(str(st.vPlan(p, r.me, g), "groupParticipationStatus"))) throw err(50012, "group did not join the plan");
            if (p.enrolled.containsKey(r.me.id)) throw err(50014, "member already joined the plan");
            int quota = (int) num(p.body, "quota");
            if (quota > 0 && p.enrolled.size() >= quota) throw err(50004, "quota fulfilled");
            p.enrolled.put(r.me.id, g);
        }
        return st.vPlan(p, r.me, g);
    }

    private Object orgGroup(ApiServer.Req r) {
        Store.Plan p = plan(r);
        String g = r.s("groupId", "");
        if (!st.isAdmin(g, r.me.id)) throw ApiServer.denied();
        if ("Quit".equals(r.s("actionType"))) {
            p.groups.remove(g);
            p.enrolled.values().removeIf(g::equals);
        } else p.groups.add(g);
        return null;
    }

    /** The group a participant counts for in an org plan. */
    private String groupOf(Store.Plan root, String memberId) {
        if (root.enrolled.containsKey(memberId)) return root.enrolled.get(memberId);
        for (Store.Group g : st.groups.values())
            if (root.orgId != null && root.orgId.equals(g.orgId) && st.inGroup(g.id, memberId)) return g.id;
        return null;
    }

    private double points(Store.Plan root, String memberId, LocalDate from, LocalDate to) {
        double sum = 0;
        for (Store.Plan leaf : leaves(root))
            for (Store.Exercise e : st.planLogs(leaf, memberId)) {
                LocalDate d = LocalDate.parse(e.day);
                if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) sum += num(leaf.body, "points");
            }
        return sum;
    }

    private Object challengeLog(ApiServer.Req r) {
        Store.Plan p = plan(r);
        String g = r.s("groupId", null);
        List<JsonObject> rows = new ArrayList<>();
        for (String mid : st.participants(p)) {
            if (g != null && !g.equals(groupOf(p, mid))) continue;
            int logs = 0, ratio = 0;
            for (Store.Plan leaf : leaves(p)) {
                logs += st.planLogs(leaf, mid).size();
                ratio += Integer.parseInt(st.completeRatio(leaf, mid).replace("%", ""));
            }
            Store.Membership ms = g == null ? null : st.membership(g, mid);
            rows.add(o("id", mid, "memberId", mid, "memberName", st.displayName(mid), "roleType", ms == null ? null : ms.roleType,
                    "points", (long) points(p, mid, null, null), "log", logs, "completionRate", ratio / leaves(p).size()));
        }
        rows.sort((a, b) -> Double.compare(num(b, "points"), num(a, "points")));
        return page(r, rows, x -> str(x, "id"), x -> x);
    }

    /** Points per taking-part group, overall or per week (key: the week's first day). */
    private Object challengeStatus(ApiServer.Req r, boolean weekly) {
        Store.Plan p = plan(r);
        Set<String> who = st.participants(p);
        LocalDate start = day(st.planStart(p), st.planZone(p)), today = LocalDate.now(st.planZone(p)), end = st.planEnd(p);
        if (end == null || end.isAfter(today)) end = today;
        Map<String, JsonArray> weeks = new LinkedHashMap<>();
        JsonArray overall = new JsonArray();
        for (LocalDate w = start; weekly ? !w.isAfter(end) : w == start; w = w.plusDays(7)) {
            JsonArray rows = new JsonArray();
            for (Store.Group g : st.groups.values()) {
                if (p.orgId == null || !p.orgId.equals(g.orgId) || !p.groups.contains(g.id) && "Enrollment".equals(str(p.body, "participationType")))
                    continue;
                double pts = 0;
                for (String mid : who)
                    if (g.id.equals(groupOf(p, mid))) pts += weekly ? points(p, mid, w, w.plusDays(6)) : points(p, mid, null, null);
                rows.add(o("groupId", g.id, "groupName", g.name, "points", (long) pts,
                        "createdDate", w.atStartOfDay(st.planZone(p)).toInstant().toEpochMilli()));
            }
            if (!weekly) overall = rows;
            else weeks.put(w.toString(), rows);
        }
        return weekly ? ApiServer.GSON.toJsonTree(weeks) : overall;
    }

    // --- exercises (the day's items)

    private Store.Exercise exercise(ApiServer.Req r) {
        Store.Exercise e = st.exercises.get(r.s("id"));
        if (e == null || e.deleted) throw ApiServer.notFound(10006, "exercise does not exist");
        if (!e.memberId.equals(r.me.id)) throw ApiServer.denied();
        return e;
    }

    private JsonObject vHome(Store.Exercise e) {
        Store.Plan p = e.planId == null ? null : st.plans.get(e.planId);
        JsonObject goal = p == null || !p.body.has("goal") ? null : obj(p.body, "goal").deepCopy();
        if (goal != null) goal.addProperty("completed", e.completed);
        if (goal != null) goal.addProperty("overallCompleted", st.overallCompleted(p, e.memberId));
        return o("id", e.id, "planId", e.planId, "name", p == null ? e.name : str(p.body, "name"), "taskStatus", e.taskStatus,
                "startDate", e.startDate, "endDate", e.endDate, "duration", e.duration, "notes", e.notes, "day", e.day, "goal", goal,
                "completeRatio", p == null ? ("Done".equals(e.taskStatus) ? "100%" : "0%") : st.completeRatio(p, e.memberId));
    }

    private Object self(ApiServer.Req r) {
        ZoneId z = zone(r.s("timeZoneId", r.me.timeZoneId));
        long from = r.l("timeStart", System.currentTimeMillis());
        LocalDate last = day(Math.max(from, r.l("timeEnd", from) - 1), z);
        List<Store.Exercise> list = new ArrayList<>();
        for (LocalDate d = day(from, z); !d.isAfter(last) && list.size() < 1000; d = d.plusDays(1)) list.addAll(st.dayExercises(r.me, d));
        list.sort((a, b) -> Long.compare(a.startDate, b.startDate));
        return ApiServer.map(list, this::vHome);
    }

    private Object addExercise(ApiServer.Req r) {
        JsonObject b = r.jo();
        String name = str(b, "name");
        if (name == null || name.trim().isEmpty()) throw err(50, "name is empty");
        ZoneId z = zone(str(b, "timeZoneId") != null ? str(b, "timeZoneId") : r.me.timeZoneId);
        String date = String.valueOf(str(b, "exerciseDate")).replace("Z", "");
        LocalDateTime at = date.length() >= 10 ? LocalDateTime.parse(date.length() == 10 ? date + "T00:00" : date) : LocalDateTime.now(z);
        Store.Exercise e = new Store.Exercise();
        e.id = st.newId();
        e.memberId = r.me.id;
        e.name = name.trim();
        e.day = at.toLocalDate().toString();
        e.startDate = at.atZone(z).toInstant().toEpochMilli();
        st.exercises.put(e.id, e);
        return vHome(e);
    }

    private void done(Store.Exercise e, boolean done) {
        if (done && e.startDate > System.currentTimeMillis() + 24 * 3600 * 1000L) throw err(50005, "cannot log a future task");
        e.taskStatus = done ? "Done" : "Todo";
        e.doneDate = done ? Store.now() : 0;
        if (!done) e.endDate = 0;
        else if (e.endDate <= 0) e.endDate = e.startDate + e.duration * 1000;
    }

    private Object tick(ApiServer.Req r) {
        Store.Exercise e = exercise(r);
        done(e, !"1".equals(r.s("revert")));
        return vHome(e);
    }

    private Object details(ApiServer.Req r) {
        Store.Exercise e = exercise(r);
        JsonObject b = r.jo();
        if (b.has("startDate")) e.startDate = (long) num(b, "startDate");
        if (b.has("duration")) e.duration = (long) num(b, "duration");
        e.completed = (int) num(b, "completed");
        e.notes = str(b, "notes");
        e.endDate = e.startDate + e.duration * 1000;
        done(e, true);
        return vHome(e);
    }

    private Object memberLogs(ApiServer.Req r) {
        Store.Member m = st.member(r.s("memberId", r.me.id));
        if (!st.canView(r.me, m)) throw ApiServer.denied();
        String status = r.s("taskStatus", "Done");
        List<Store.Exercise> list = new ArrayList<>();
        for (Store.Exercise e : st.exercises.values()) if (m.id.equals(e.memberId) && !e.deleted && status.equals(e.taskStatus)) list.add(e);
        list.sort((a, b) -> Long.compare(b.startDate, a.startDate));
        return page(r, list, e -> e.id, e -> o("id", e.id, "dueDate", e.startDate, "name", vHome(e).get("name"), "planId", e.planId));
    }

    // --- steps and sessions

    private Object postHealth(ApiServer.Req r) {
        JsonObject b = r.jo();
        String d = str(b, "day") != null ? str(b, "day") : LocalDate.now(zone(r.me.timeZoneId)).toString();
        Store.Health h = st.health.get(r.me.id + "|" + d);
        if (h == null) st.health.put(r.me.id + "|" + d, h = new Store.Health());
        h.memberId = r.me.id;
        h.day = d;
        h.step = (long) num(b, "step");
        h.distance = num(b, "distance");
        h.calorie = (long) num(b, "calorie");
        h.duration = (long) num(b, "duration");
        h.floor = (long) num(b, "floor");
        h.sourceType = str(b, "sourceType");
        return vTracker(r.me, d);
    }

    private List<Store.Activity> sessions(Store.Member m, LocalDate d) {
        List<Store.Activity> out = new ArrayList<>();
        for (Store.Activity a : st.activities.values())
            if (m.id.equals(a.memberId) && day(a.start, zone(m.timeZoneId)).equals(d)) out.add(a);
        return out;
    }

    /** The day's tracker: the device's figures, with the walking sessions' time added to the active time. */
    private JsonObject vTracker(Store.Member m, String d) {
        Store.Health h = st.health.get(m.id + "|" + d);
        long dur = h == null ? 0 : h.duration, step = h == null ? 0 : h.step, cal = h == null ? 0 : h.calorie;
        double dist = h == null ? 0 : h.distance;
        for (Store.Activity a : sessions(m, LocalDate.parse(d))) {
            dur += a.duration;
            if (h == null) {
                step += a.step;
                cal += a.calorie;
                dist += a.distance / 1000.0;
            }
        }
        return o("day", d, "step", step, "calorie", cal, "duration", dur, "distance", dist, "floor", h == null ? 0 : h.floor,
                "sourceType", h == null ? null : h.sourceType);
    }

    private Object activity(ApiServer.Req r) {
        JsonObject b = r.jo();
        Store.Activity a = new Store.Activity();
        a.id = st.newId();
        a.memberId = r.me.id;
        a.start = (long) num(b, "start");
        a.end = (long) num(b, "end");
        a.step = (long) num(b, "step");
        a.distance = num(b, "distance");
        a.duration = (long) num(b, "duration");
        a.calorie = (long) num(b, "calorie");
        st.activities.put(a.id, a);
        return o("id", a.id, "name", "Walking", "start", a.start, "end", a.end, "step", a.step, "distance", a.distance,
                "duration", a.duration, "calorie", a.calorie);
    }

    // --- history reports, computed from what the member did

    private static LocalDate date(String s, ZoneId z, LocalDate def) {
        if (s == null || s.isEmpty()) return def;
        return s.matches("\\d{9,}") ? day(Long.parseLong(s), z) : LocalDate.parse(s.substring(0, 10));
    }

    private double dayValue(Store.Member m, String kind, LocalDate d, String planId) {
        int done = 0, all = 0, goals = 0;
        double goalSum = 0, minutes = 0;
        for (Store.Exercise e : st.dayExercises(m, d)) {
            if (planId != null && !planId.equals(e.planId)) continue;
            Store.Plan p = e.planId == null ? null : st.plans.get(e.planId);
            double target = p == null ? 0 : num(obj(p.body, "goal"), "target");
            all++;
            if (target > 0) {
                goals++;
                goalSum += Math.min(1, e.completed / target);
            }
            if ("Done".equals(e.taskStatus)) {
                done++;
                minutes += e.duration / 60.0;
            }
        }
        switch (kind) {
            case "logs":
                return done;
            case "activeIndex":
                return all == 0 ? 0 : (double) done / all;
            case "goals":
                return goals == 0 ? 0 : goalSum * 100 / goals;
            case "duration":
                if (planId == null) for (Store.Activity a : sessions(m, d)) minutes += a.duration / 60.0;
                return minutes;
            case "step":
                return num(vTracker(m, d.toString()), "step");
            default:
                return done > 0 ? 100 : 0;
        }
    }

    private Object report(ApiServer.Req r, String kind) {
        ZoneId z = zone(r.me.timeZoneId);
        LocalDate to = date(r.s("endDate"), z, LocalDate.now(z)), from = date(r.s("startDate"), z, to.minusDays(6));
        String planId = "allPlan".equals(r.s("planId")) ? null : r.s("planId");
        if (planId != null) plan(r);
        boolean weekly = "Weekly".equals(r.s("reportType")), ratio = kind.matches("activeIndex|goals|coverage");
        JsonArray data = new JsonArray();
        double sum = 0, max = 0, last = 0;
        for (LocalDate b = from; !b.isAfter(to) && data.size() < 400; b = b.plusDays(weekly ? 7 : 1)) {
            LocalDate bEnd = !weekly ? b : b.plusDays(6).isAfter(to) ? to : b.plusDays(6);
            double v = 0;
            int n = 0;
            for (LocalDate d = "coverage".equals(kind) && !weekly ? b.minusDays(6) : b; !d.isAfter(bEnd); d = d.plusDays(1), n++)
                v += dayValue(r.me, kind, d, planId);
            v = Math.round((ratio ? v / n : v) * 100) / 100.0;
            data.add(o("utcDate", b.toString(), "createDate", b.atStartOfDay(z).toInstant().toEpochMilli(), "value", v));
            sum += v;
            max = Math.max(max, v);
            last = v;
        }
        return o("total", ratio ? last : sum, "avg", data.size() == 0 ? 0 : Math.round(sum / data.size() * 100) / 100.0, "max", max,
                "reportDataResources", data);
    }
}
