// Stands in for the backend's members, devices, sports, followers and notification endpoints.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static apiserver.ApiServer.err;
import static apiserver.ApiServer.o;
import static apiserver.ApiServer.page;
import static apiserver.Store.newestFirst;
import static apiserver.Store.str;

final class MemberApi {
    private final Store st;
    private static final Map<String, String[]> TEXTS = new HashMap<>();

    static {
        TEXTS.put("follow", new String[]{"%s wants to follow you", "%s 请求关注你"});
        TEXTS.put("join", new String[]{"%s asks to join %s", "%s 申请加入群组 %s"});
        TEXTS.put("invite", new String[]{"%s invites you to join %s", "%s 邀请你加入群组 %s"});
        TEXTS.put("followAccepted", new String[]{"%s accepted your follow request", "%s 同意了你的关注请求"});
        TEXTS.put("followRejected", new String[]{"%s declined your follow request", "%s 拒绝了你的关注请求"});
        TEXTS.put("joinAccepted", new String[]{"%s approved your request to join %s", "%s 同意你加入群组 %s"});
        TEXTS.put("joinRejected", new String[]{"%s declined your request to join %s", "%s 拒绝你加入群组 %s"});
        TEXTS.put("inviteAccepted", new String[]{"%s joined %s", "%s 加入了群组 %s"});
        TEXTS.put("inviteRejected", new String[]{"%s declined to join %s", "%s 拒绝加入群组 %s"});
    }

    MemberApi(ApiServer s) {
        st = s.store;
        s.route("POST", "/v2/members/register", this::register, false);
        s.route("POST", "/v2/members/login", this::login, false);
        s.route("GET", "/v2/members/token", this::refresh, false);
        s.route("PUT", "/v2/members/forgetPassword", this::forgetPassword, false);
        s.add("GET", "/v2/members/{memberId}", r -> st.vMember(st.member(r.s("memberId")), r.me));
        s.add("PUT", "/v2/members/language", r -> me(r, r.me.language = r.s("language", r.me.language)));
        s.add("PUT", "/v2/members/timeZoneId", r -> me(r, r.me.timeZoneId = r.s("timeZoneId", r.me.timeZoneId)));
        s.add("PUT", "/v2/members/profile", this::profile);
        s.add("PUT", "/v2/members/profile/height_weight_gender", this::body);
        s.add("PUT", "/v2/members/address", r -> me(r, r.me.address = r.jo()));
        s.add("PUT", "/v2/members/sports", r -> me(r, r.me.sports = Store.strs(r.jo(), "sports")));
        s.add("PUT", "/v2/members/avatar", this::avatar);
        s.add("PUT", "/v2/members/birthday", r -> me(r, r.me.birthday = (long) Store.num(r.jo(), "birthDay")));
        s.add("PUT", "/v2/members/email", this::email);
        s.add("PUT", "/v2/members/password", this::password);
        s.add("POST", "/v2/members/organizations", this::bindOrg);
        s.add("POST", "/v2/members/organizations/unbind", this::unbindOrg);
        s.add("PUT", "/v2/members/goal", r -> me(r, r.me.goal = o("activityDayPerWeek", (int) Store.num(r.jo(), "activityDayPerWeek"),
                "workoutMinPerWeek", (int) Store.num(r.jo(), "workoutMinPerWeek"))));
        s.add("PUT", "/v2/members/permission", r -> me(r, r.me.memberPermission = str(r.jo(), "memberPermission")));
        s.add("GET", "/v2/members/supportMemberId", r -> ApiServer.str(st.support.id));
        s.add("GET", "/v2/members/filter", this::filter);
        s.add("POST", "/v2/devices/register", this::registerDevice);
        s.route("DELETE", "/v2/devices/{deviceNo}/unregister_with_member_id", this::unregisterDevice, false);
        s.add("GET", "/v2/sports", this::sports);
        s.add("POST", "/v2/sports", this::addSport);
        s.add("GET", "/v2/followers/{memberId}/followees", r -> people(r, true));
        s.add("GET", "/v2/followers/{memberId}/followers", r -> people(r, false));
        s.add("GET", "/v2/followers/recommended", this::recommended);
        s.add("POST", "/v2/followers", this::follow);
        s.add("DELETE", "/v2/followers/followee/{memberId}", this::unfollow);
        s.add("GET", "/v2/notificationMessages", this::notices);
        s.add("POST", "/v2/notificationMessages/{id}", this::confirm);
        s.add("DELETE", "/v2/notificationMessages/{id}", r -> {
            Store.Notice n = st.notices.get(r.s("id"));
            if (n != null && n.receiverId.equals(r.me.id)) st.notices.remove(n.id);
            return null;
        });
    }

    private JsonObject me(ApiServer.Req r, Object changed) {
        return st.vMember(r.me, r.me);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // --- accounts

    private JsonObject session(Store.Member m) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        st.tokens.put(access, m.id);
        st.refreshTokens.put(refresh, m.id);
        return o("id", m.id, "accessToken", access, "refreshToken", refresh);
    }

    private Object register(ApiServer.Req r) {
        JsonObject b = r.jo();
        String name = str(b, "userName"), email = str(b, "email"), pwd = str(b, "password");
        if (empty(name)) throw err(52, "user name is empty");
        if (name.contains(" ")) throw err(53, "user name has a space");
        if (name.length() < 4) throw err(51, "invalid user name");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(55, "invalid email");
        if (empty(pwd)) throw err(54, "invalid password");
        for (Store.Member m : st.members.values()) {
            if (m.userName.equalsIgnoreCase(name)) throw new ApiServer.ApiError(400, 200, "user name exists", "userName");
            if (email.equalsIgnoreCase(m.email)) throw new ApiServer.ApiError(400, 201, "email exists", "email");
        }
        Store.Member m = st.addMember(name, email, pwd);
        m.timeZoneId = str(b, "timeZoneId");
        m.language = str(b, "language");
        return session(m);
    }

    private Object login(ApiServer.Req r) {
        String name = str(r.jo(), "userName"), pwd = str(r.jo(), "password");
        for (Store.Member m : st.members.values())
            if ((m.userName.equalsIgnoreCase(name) || name != null && name.equalsIgnoreCase(m.email)) && m.password != null && m.password.equals(pwd))
                return session(m);
        throw err(10007, "invalid user name or password");
    }

    private Object refresh(ApiServer.Req r) {
        String refresh = r.s("refreshToken", "");
        Store.Member m = st.members.get(st.refreshTokens.get(refresh));
        if (m == null) throw new ApiServer.ApiError(401, 11001, "invalid token", null);
        String access = UUID.randomUUID().toString();
        st.tokens.put(access, m.id);
        return o("id", m.id, "accessToken", access, "refreshToken", refresh);
    }

    private Object forgetPassword(ApiServer.Req r) {
        String email = str(r.jo(), "email");
        for (Store.Member m : st.members.values())
            if (email != null && email.equalsIgnoreCase(m.email)) {
                st.mails.add(m.email);
                return ApiServer.str(m.email);
            }
        throw err(202, "email does not exist");
    }

    private Object profile(ApiServer.Req r) {
        Store.Member m = r.me;
        m.profile = r.jo();
        String full = (String.valueOf(Store.str(m.profile, "firstName")).replace("null", "") + " "
                + String.valueOf(Store.str(m.profile, "lastName")).replace("null", "")).trim();
        m.name = full.isEmpty() ? m.userName : full;
        return me(r, null);
    }

    private Object body(ApiServer.Req r) {
        JsonObject b = r.jo();
        Store.Member m = r.me;
        if (b.has("gender")) m.gender = str(b, "gender");
        if (b.has("height")) m.height = (int) Store.num(b, "height");
        if (b.has("heightUnit")) m.heightUnit = str(b, "heightUnit");
        if (b.has("weight")) m.weight = (int) Store.num(b, "weight");
        if (b.has("weightUnit")) m.weightUnit = str(b, "weightUnit");
        return me(r, null);
    }

    private Object avatar(ApiServer.Req r) {
        String id = str(r.jo(), "id");
        if (id == null || !st.images.containsKey(id)) throw ApiServer.notFound(10006, "image not found");
        return me(r, r.me.avatarId = id);
    }

    private Object email(ApiServer.Req r) {
        String email = str(r.jo(), "email");
        if (!r.me.password.equals(str(r.jo(), "password"))) throw err(10007, "wrong password");
        if (email == null || !email.contains("@")) throw err(55, "invalid email");
        for (Store.Member m : st.members.values())
            if (m != r.me && email.equalsIgnoreCase(m.email)) throw err(11009, "email already used");
        return me(r, r.me.email = email);
    }

    private Object password(ApiServer.Req r) {
        String pwd = str(r.jo(), "newPassword");
        if (!r.me.password.equals(str(r.jo(), "oldPassword"))) throw err(10007, "wrong password");
        if (empty(pwd)) throw err(54, "invalid password");
        r.me.password = pwd;
        st.revokeTokens(r.me.id);
        st.refreshTokens.values().removeIf(r.me.id::equals);
        return null;
    }

    private Object bindOrg(ApiServer.Req r) {
        String email = String.valueOf(str(r.jo(), "email"));
        if (r.me.bindStatus != null) throw err(11007, "member already bound to an email");
        for (Store.Member m : st.members.values())
            if (email.equalsIgnoreCase(m.orgEmail)) throw err(11006, "email already bound to a member");
        for (Store.Org org : st.orgs.values()) {
            String domain = org.email.substring(org.email.indexOf('@'));
            if (email.equalsIgnoreCase(org.email) || email.toLowerCase().endsWith(domain.toLowerCase())) {
                r.me.orgId = org.id;
                r.me.orgEmail = email;
                r.me.bindStatus = "Pending";
                return me(r, null);
            }
        }
        throw err(12001, "organization does not exist");
    }

    private Object unbindOrg(ApiServer.Req r) {
        for (Store.Group g : st.groups.values())
            if (g.orgId != null && g.orgId.equals(r.me.orgId) && st.membership(g.id, r.me.id) != null)
                st.memberships.remove(st.membership(g.id, r.me.id).id);
        r.me.orgId = r.me.orgEmail = r.me.bindStatus = null;
        return me(r, null);
    }

    /** Members found by name, user name or email (page-number paging); organizationId keeps its members, groupId+applyStatus the group's. */
    private Object filter(ApiServer.Req r) {
        String kw = r.s("keywords", "").toLowerCase(), org = r.s("organizationId", null), gid = r.s("groupId", null), status = r.s("applyStatus", null);
        List<Store.Member> found = new ArrayList<>();
        for (Store.Member m : st.members.values()) {
            if (m == r.me || m == st.support || org != null && !(org.equals(m.orgId) && "Approved".equals(m.bindStatus))) continue;
            if (gid != null && status != null && (st.membership(gid, m.id) == null || !status.equals(st.membership(gid, m.id).status))) continue;
            if ((m.userName + "\n" + m.name + "\n" + m.email).toLowerCase().contains(kw)) found.add(m);
        }
        found.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        String g = status == null ? gid : null;
        return ApiServer.pageNo(r, found, m -> st.vPerson(m.id, m, r.me, g));
    }

    // --- devices

    private Object registerDevice(ApiServer.Req r) {
        Store.Device d = new Store.Device();
        d.udId = str(r.jo(), "udId");
        d.memberId = r.me.id;
        d.body = r.jo();
        st.devices.put(String.valueOf(d.udId), d);
        JsonObject v = r.jo().deepCopy();
        v.addProperty("id", d.udId);
        v.addProperty("memberId", d.memberId);
        return v;
    }

    /** Log-out: forgets the device and the session; answers 200 even without a valid token. */
    private Object unregisterDevice(ApiServer.Req r) {
        st.devices.remove(r.s("deviceNo"));
        if (r.token != null) st.tokens.remove(r.token);
        return null;
    }

    // --- sports

    private JsonObject vSport(Store.Sport sp, ApiServer.Req r) {
        boolean zh = r.s("language", String.valueOf(r.me.language)).startsWith("zh");
        return o("id", sp.id, "name", zh && sp.nameZh != null ? sp.nameZh : sp.name);
    }

    private Object sports(ApiServer.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Sport sp : st.sports.values())
            if (sp.createdId == null || sp.createdId.equals(r.me.id)) a.add(vSport(sp, r));
        return a;
    }

    private Object addSport(ApiServer.Req r) {
        String name = str(r.jo(), "name");
        if (empty(name)) throw err(50, "name is empty");
        for (Store.Sport sp : st.sports.values())
            if ((sp.createdId == null || sp.createdId.equals(r.me.id)) && (name.equalsIgnoreCase(sp.name) || name.equals(sp.nameZh)))
                return vSport(sp, r);
        Store.Sport sp = new Store.Sport();
        sp.id = st.newId();
        sp.name = name.trim();
        sp.createdId = r.me.id;
        st.sports.put(sp.id, sp);
        return vSport(sp, r);
    }

    // --- followers

    private Object people(ApiServer.Req r, boolean followees) {
        String id = st.member(r.s("memberId")).id, status = r.s("applyStatus", "Approved"), gid = r.s("groupId", null);
        List<Store.Follow> list = newestFirst(st.follows.values(),
                f -> id.equals(followees ? f.followerId : f.followeeId) && status.equals(f.status));
        return page(r, list, f -> f.id, f -> st.vPerson(f.id, st.members.get(followees ? f.followeeId : f.followerId), r.me, gid));
    }

    private Object recommended(ApiServer.Req r) {
        List<Store.Member> list = newestFirst(st.members.values(), m -> m != r.me && m != st.support && st.follow(r.me.id, m.id) == null);
        return ApiServer.map(list.subList(0, Math.min(list.size(), r.i("count", 50))), m -> st.vPerson(m.id, m, r.me, null));
    }

    private Object follow(ApiServer.Req r) {
        Store.Member m = st.member(str(r.jo(), "memberId"));
        if (m == r.me) throw err(10005, "cannot follow oneself");
        if (st.follow(r.me.id, m.id) != null) throw err(13004, "already following");
        Store.Follow f = new Store.Follow();
        f.id = st.newId();
        f.followerId = r.me.id;
        f.followeeId = m.id;
        f.status = "Pending";
        f.createdDate = Store.now();
        st.follows.put(f.id, f);
        st.notice(m.id, r.me.id, "Request", "follow", f.id, null);
        return o("id", f.id, "memberId", m.id, "applyStatus", f.status);
    }

    private Object unfollow(ApiServer.Req r) {
        Store.Follow f = st.follow(r.me.id, r.s("memberId"));
        if (f == null) throw err(13001, "not following");
        st.follows.remove(f.id);
        st.notices.values().removeIf(n -> f.id.equals(n.refId));
        return null;
    }

    // --- notifications (follow and group requests, system notices)

    private Object notices(ApiServer.Req r) {
        String type = r.s("messageType", "Request");
        boolean zh = r.s("language", String.valueOf(r.me.language)).startsWith("zh");
        List<Store.Notice> list = newestFirst(st.notices.values(), n -> n.receiverId.equals(r.me.id) && type.equals(n.messageType));
        return page(r, list, n -> n.id, n -> o("id", n.id, "senderId", n.senderId, "senderName", st.displayName(n.senderId),
                "senderAvatar", avatarOf(n.senderId), "receiverId", n.receiverId, "receiverAvatar", avatarOf(n.receiverId),
                "messageType", n.messageType, "createdDate", n.createdDate,
                "text", String.format(TEXTS.get(n.kind)[zh ? 1 : 0], st.displayName(n.senderId), n.text)));
    }

    private JsonObject avatarOf(String memberId) {
        Store.Member m = st.members.get(memberId);
        return m == null ? null : st.vImage(m.avatarId);
    }

    private Object confirm(ApiServer.Req r) {
        Store.Notice n = st.notices.get(r.s("id"));
        if (n == null || !n.receiverId.equals(r.me.id) || !"Request".equals(n.messageType)) throw ApiServer.notFound(10006, "notice not found");
        boolean ok = "Accepted".equals(str(r.jo(), "confirmationType"));
        String result = ok ? "Accepted" : "Rejected";
        if ("follow".equals(n.kind)) {
            Store.Follow f = st.follows.get(n.refId);
            if (f == null) throw err(13001, "follower does not exist");
            if (ok) f.status = "Approved";
            else st.follows.remove(f.id);
            st.notice(f.followerId, r.me.id, "System", "follow" + result, f.id, null);
        } else {
            Store.Membership ms = st.memberships.get(n.refId);
            if (ms == null) throw err(17005, "already confirmed");
            String groupName = st.group(ms.groupId).name;
            if (ok) ms.status = "Approved";
            else st.memberships.remove(ms.id);
            st.notice("join".equals(n.kind) ? ms.memberId : n.senderId, r.me.id, "System", n.kind + result, ms.id, groupName);
        }
        st.notices.values().removeIf(x -> "Request".equals(x.messageType) && n.refId.equals(x.refId));
        return null;
    }
}
