// Stands in for the backend's posts, groups and group posts, resource (public) messages and chat endpoints.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static apiserver.ApiServer.err;
import static apiserver.ApiServer.o;
import static apiserver.ApiServer.page;
import static apiserver.Store.newestFirst;
import static apiserver.Store.str;
import static apiserver.Store.strs;

final class SocialApi {
    private final Store st;

    SocialApi(ApiServer s) {
        st = s.store;
        s.add("POST", "/v2/posts", this::addPost);
        s.add("GET", "/v2/posts/feeds", this::feeds);
        s.add("GET", "/v2/posts/{memberId}", this::memberPosts);
        s.add("POST", "/v2/posts/{postId}/likes", this::like);
        s.add("DELETE", "/v2/posts/{postId}/likes", this::unlike);
        s.add("POST", "/v2/posts/{postId}/comments", this::comment);
        s.add("GET", "/v2/groups/my", r -> page(r, newestFirst(st.groups.values(), g -> st.inGroup(g.id, r.me.id)), g -> g.id, g -> st.vGroup(g, r.me)));
        s.add("GET", "/v2/groups/recommended", this::recommendedGroups);
        s.add("GET", "/v2/groups", this::searchGroups);
        s.add("GET", "/v2/groups/{groupId}", r -> st.vGroup(st.group(r.s("groupId")), r.me));
        s.add("POST", "/v2/groups", r -> saveGroup(r, null));
        s.add("PUT", "/v2/groups/{groupId}", r -> saveGroup(r, st.group(r.s("groupId"))));
        s.add("DELETE", "/v2/groups/{groupId}", this::deleteGroup);
        s.add("POST", "/v2/groups/{groupId}/members/apply", this::apply);
        s.add("POST", "/v2/groups/{groupId}/members/leave", this::leave);
        s.add("POST", "/v2/groups/{groupId}/members/invite", this::invite);
        s.add("GET", "/v2/groups/{groupId}/members", this::members);
        s.add("PUT", "/v2/groups/{groupId}/members/{memberId}", this::setRole);
        s.add("DELETE", "/v2/groups/{groupId}/members/{memberId}", this::removeMember);
        s.add("GET", "/v2/groups/{groupId}/posts", this::groupPosts);
        s.add("POST", "/v2/groups/{groupId}/posts", r -> groupPost(r, null));
        s.add("GET", "/v2/groups/{groupId}/posts/{postId}", this::replies);
        s.add("POST", "/v2/groups/{groupId}/posts/{postId}", r -> groupPost(r, post(r.s("postId"))));
        s.add("POST", "/v2/groups/{groupId}/posts/{postId}/dig", this::dig);
        s.add("GET", "/v2/publicMessages/enterprise", r -> publicList(r, "enterprise"));
        s.add("GET", "/v2/publicMessages/recommend", r -> publicList(r, "recommend"));
        s.add("GET", "/v2/publicMessages/my", r -> publicList(r, "my"));
        s.add("POST", "/v2/publicMessages", r -> savePublic(r, null));
        s.add("PUT", "/v2/publicMessages/{id}", r -> savePublic(r, publicMsg(r)));
        s.add("DELETE", "/v2/publicMessages/{id}", r -> {
            st.publicMsgs.remove(publicMsg(r).id);
            return null;
        });
        s.add("GET", "/v2/messages/boxes", this::boxes);
        s.add("POST", "/v2/messages/boxes", this::openBox);
        s.add("DELETE", "/v2/messages/boxes/{boxId}", r -> {
            box(r.s("boxId"), r.me).hiddenFor.add(r.me.id);
            return null;
        });
        s.add("GET", "/v2/messages", this::messages);
        s.add("POST", "/v2/messages", this::send);
    }

    private List<JsonObject> images(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) if (st.vImage(id) != null) out.add(st.vImage(id));
        return out;
    }

    // --- posts (personal feed and group posts share one record)

    private Store.Post post(String id) {
        Store.Post p = st.posts.get(id);
        if (p == null) throw ApiServer.notFound(13101, "post does not exist");
        return p;
    }

    private List<Store.Like> likes(String postId) {
        List<Store.Like> out = new ArrayList<>();
        for (Store.Like l : st.likes.values()) if (l.postId.equals(postId)) out.add(l);
        return out;
    }

    private JsonObject vLike(Store.Like l) {
        return o("id", l.id, "postId", l.postId, "memberId", l.memberId, "name", st.displayName(l.memberId), "createdDate", l.createdDate);
    }

    private JsonObject vComment(Store.Comment c) {
        Store.Comment to = c.replyCommentId == null ? null : st.comments.get(c.replyCommentId);
        return o("id", c.id, "postId", c.postId, "memberId", c.memberId, "name", st.displayName(c.memberId), "text", c.text,
                "replyCommentId", c.replyCommentId, "replyMemberId", to == null ? null : to.memberId,
                "replyName", to == null ? null : st.displayName(to.memberId), "createdDate", c.createdDate);
    }

    private JsonObject vPost(Store.Post p, Store.Member viewer) {
        List<Store.Like> likes = likes(p.id);
        boolean liked = false;
        for (Store.Like l : likes) liked |= l.memberId.equals(viewer.id);
        List<Store.Comment> comments = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) if (c.postId.equals(p.id)) comments.add(c);
        int replies = 0;
        for (Store.Post x : st.posts.values()) if (p.id.equals(x.parentId)) replies++;
        Store.Member a = st.members.get(p.sourceId);
        JsonObject avatar = a == null ? null : st.vImage(a.avatarId);
        return o("id", p.id, "name", st.displayName(p.sourceId), "sourceId", p.sourceId, "createdId", p.sourceId, "userAvatar", avatar,
                "memberAvatar", avatar, "createdName", st.displayName(p.sourceId), "createdDate", p.createdDate, "title", p.title,
                "body", p.body, "images", images(p.imageIds), "location", p.location, "groupId", p.groupId, "parentId", p.parentId,
                "groupIds", Store.ids(p.groupIds), "liked", liked, "likeCount", likes.size(), "replyCount", p.personal ? comments.size() : replies,
                "likeResources", ApiServer.map(likes, this::vLike), "commentResources", ApiServer.map(comments, this::vComment));
    }

    private Store.Post newPost(ApiServer.Req r, String body) {
        Store.Post p = new Store.Post();
        p.id = st.newId();
        p.sourceId = r.me.id;
        p.body = body;
        p.imageIds = strs(r.jo(), "imageIds");
        p.createdDate = Store.now();
        st.posts.put(p.id, p);
        return p;
    }

    private Object addPost(ApiServer.Req r) {
        List<String> groupIds = strs(r.jo(), "groupIds");
        for (String g : groupIds) if (!st.inGroup(g, r.me.id)) throw err(13102, "no permission for post");
        Store.Post p = newPost(r, str(r.jo(), "text"));
        p.personal = true;
        p.groupIds = groupIds;
        p.location = Store.obj(r.jo(), "location");
        return vPost(p, r.me);
    }

    private Object feeds(ApiServer.Req r) {
        List<Store.Post> list = newestFirst(st.posts.values(), p -> p.personal
                && (p.sourceId.equals(r.me.id) || "Approved".equals(st.followStatus(r.me, p.sourceId))));
        return page(r, list, p -> p.id, p -> vPost(p, r.me));
    }

    private Object memberPosts(ApiServer.Req r) {
        Store.Member m = st.member(r.s("memberId"));
        if (!st.canView(r.me, m)) throw ApiServer.denied();
        return page(r, newestFirst(st.posts.values(), p -> p.personal && p.sourceId.equals(m.id)), p -> p.id, p -> vPost(p, r.me));
    }

    private Store.Like myLike(String postId, String memberId) {
        for (Store.Like l : likes(postId)) if (l.memberId.equals(memberId)) return l;
        return null;
    }

    private Object like(ApiServer.Req r) {
        Store.Post p = post(r.s("postId"));
        Store.Like l = myLike(p.id, r.me.id);
        if (l == null) {
            l = new Store.Like();
            l.id = st.newId();
            l.postId = p.id;
            l.memberId = r.me.id;
            l.createdDate = Store.now();
            st.likes.put(l.id, l);
        }
        return vLike(l);
    }

    private Object unlike(ApiServer.Req r) {
        Store.Like l = myLike(post(r.s("postId")).id, r.me.id);
        if (l == null) throw err(13106, "like does not exist");
        st.likes.remove(l.id);
        return vLike(l);
    }

    private Object comment(ApiServer.Req r) {
        Store.Post p = post(r.s("postId"));
        String text = str(r.jo(), "text"), to = str(r.jo(), "replyCommentId");
        if (text == null || text.trim().isEmpty()) throw err(50, "text is empty");
        if (to != null && !to.isEmpty() && !st.comments.containsKey(to)) throw err(13104, "comment does not exist");
        Store.Comment c = new Store.Comment();
        c.id = st.newId();
        c.postId = p.id;
        c.memberId = r.me.id;
        c.text = text;
        c.replyCommentId = to == null || to.isEmpty() ? null : to;
        c.createdDate = Store.now();
        st.comments.put(c.id, c);
        return vComment(c);
    }

    // --- groups

    private Object recommendedGroups(ApiServer.Req r) {
        List<Store.Group> list = newestFirst(st.groups.values(), g -> !st.inGroup(g.id, r.me.id) && g.orgId == null);
        list.sort((a, b) -> st.groupMembers(b.id, "Approved").size() - st.groupMembers(a.id, "Approved").size());
        return page(r, list, g -> g.id, g -> st.vGroup(g, r.me));
    }

    private Object searchGroups(ApiServer.Req r) {
        String name = r.s("name", "").toLowerCase();
        List<Store.Group> list = newestFirst(st.groups.values(), g -> g.name.toLowerCase().contains(name)
                && (g.orgId == null || g.orgId.equals(r.me.orgId) && "Approved".equals(r.me.bindStatus)));
        return page(r, list, g -> g.id, g -> st.vGroup(g, r.me));
    }

    private Object saveGroup(ApiServer.Req r, Store.Group g) {
        JsonObject b = r.jo();
        if (g == null) {
            if (str(b, "name") == null || str(b, "name").trim().isEmpty()) throw err(50, "name is empty");
            g = new Store.Group();
            g.id = st.newId();
            g.createdId = r.me.id;
            g.createdDate = Store.now();
            g.groupType = b.has("groupType") ? str(b, "groupType") : "Personal";
            if ("Enterprise".equals(g.groupType)) {
                if (st.approvedOrg(r.me) == null) throw err(12001, "organization does not exist");
                g.orgId = r.me.orgId;
            }
            g.permissionType = "Public";
            st.groups.put(g.id, g);
            st.join(g.id, r.me.id, "Admin", "Approved");
        } else if (!st.isAdmin(g.id, r.me.id)) throw ApiServer.denied();
        if (b.has("name")) g.name = str(b, "name");
        if (b.has("description")) g.description = str(b, "description");
        if (b.has("permissionType")) g.permissionType = str(b, "permissionType");
        if (b.has("requireApprove")) g.requireApprove = b.get("requireApprove").getAsBoolean();
        if (b.has("location")) g.location = Store.obj(b, "location");
        if (b.has("avatarId")) g.avatarId = str(b, "avatarId");
        return st.vGroup(g, r.me);
    }

    private boolean companyGroup(Store.Group g) {
        return g.orgId != null && st.orgs.containsKey(g.orgId) && g.id.equals(st.orgs.get(g.orgId).groupId);
    }

    private Object deleteGroup(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        if (!st.isAdmin(g.id, r.me.id)) throw ApiServer.denied();
        if (companyGroup(g)) throw err(15006, "cannot delete the company-wide group");
        st.groups.remove(g.id);
        Set<String> gone = new LinkedHashSet<>();
        for (Store.Membership ms : st.memberships.values()) if (ms.groupId.equals(g.id)) gone.add(ms.id);
        st.memberships.keySet().removeAll(gone);
        st.notices.values().removeIf(n -> gone.contains(n.refId) && "Request".equals(n.messageType));
        for (Store.Plan p : st.plans.values()) if (g.id.equals(p.ownerId)) p.deleted = true;
        return null;
    }

    private JsonObject vMembership(Store.Membership ms) {
        Store.Member m = st.members.get(ms.memberId);
        return o("id", ms.id, "memberId", ms.memberId, "name", m.name, "roleType", ms.roleType, "avatar", st.vImage(m.avatarId),
                "address", m.address, "applyStatus", ms.status, "permission", o("canViewDetail", true));
    }

    /** Joining: straight in, or pending with a request to each admin when the group requires approval. */
    private Object apply(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        Store.Membership ms = st.membership(g.id, r.me.id);
        if (ms != null && !"Invited".equals(ms.status) || g.orgId != null && !(g.orgId.equals(r.me.orgId) && "Approved".equals(r.me.bindStatus)))
            throw err(15003, "invalid group join");
        boolean pending = ms == null && g.requireApprove;
        ms = st.join(g.id, r.me.id, "Member", pending ? "Pending" : "Approved");
        st.notices.values().removeIf(n -> "invite".equals(n.kind) && n.receiverId.equals(r.me.id) && n.refId.equals(st.membership(g.id, r.me.id).id));
        if (pending) for (Store.Membership admin : st.groupMembers(g.id, "Approved"))
            if ("Admin".equals(admin.roleType)) st.notice(admin.memberId, r.me.id, "Request", "join", ms.id, g.name);
        return vMembership(ms);
    }

    private int admins(String groupId) {
        int n = 0;
        for (Store.Membership ms : st.groupMembers(groupId, "Approved")) if ("Admin".equals(ms.roleType)) n++;
        return n;
    }

    private void remove(Store.Group g, Store.Membership ms) {
        if ("Admin".equals(ms.roleType) && admins(g.id) == 1 && st.groupMembers(g.id, "Approved").size() > 1)
            throw err(15001, "the last admin cannot leave");
        st.memberships.remove(ms.id);
    }

    private Object leave(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        Store.Membership ms = st.membership(g.id, r.me.id);
        if (ms == null) throw err(15003, "not a member");
        if (companyGroup(g)) throw err(15005, "cannot leave the company-wide group");
        remove(g, ms);
        return null;
    }

    private Object invite(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        if (!st.inGroup(g.id, r.me.id)) throw err(15002, "invalid group invite");
        for (JsonElement e : r.ja()) {
            Store.Member m = st.member(str(e.getAsJsonObject(), "memberId"));
            if (st.membership(g.id, m.id) != null) continue;
            String role = str(e.getAsJsonObject(), "roleType");
            Store.Membership ms = st.join(g.id, m.id, role == null ? "Member" : role, "Invited");
            st.notice(m.id, r.me.id, "Request", "invite", ms.id, g.name);
        }
        return null;
    }

    private Object members(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        List<Store.Membership> list = st.groupMembers(g.id, r.s("applyStatus", "Approved"));
        list.sort((a, b) -> a.roleType.equals(b.roleType) ? 0 : "Admin".equals(a.roleType) ? -1 : 1);
        return page(r, list, ms -> ms.id, this::vMembership);
    }

    private Store.Membership target(ApiServer.Req r, Store.Group g) {
        Store.Membership ms = st.membership(g.id, r.s("memberId"));
        if (ms == null) ms = st.memberships.get(r.s("memberId"));
        if (ms == null || !ms.groupId.equals(g.id)) throw ApiServer.notFound(11005, "member not found");
        return ms;
    }

    private Object setRole(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        if (!st.isAdmin(g.id, r.me.id)) throw ApiServer.denied();
        Store.Membership ms = target(r, g);
        String role = str(r.jo(), "roleType");
        if (!"Admin".equals(role) && "Admin".equals(ms.roleType) && admins(g.id) == 1) throw err(15001, "the last admin cannot step down");
        ms.roleType = role;
        return null;
    }

    private Object removeMember(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        Store.Membership ms = target(r, g);
        if (!st.isAdmin(g.id, r.me.id) && !ms.memberId.equals(r.me.id)) throw ApiServer.denied();
        remove(g, ms);
        return null;
    }

    private Object groupPosts(ApiServer.Req r) {
        Store.Group g = st.group(r.s("groupId"));
        if (!st.inGroup(g.id, r.me.id) && "Private".equals(g.permissionType)) throw ApiServer.denied();
        List<Store.Post> list = newestFirst(st.posts.values(), p -> p.parentId == null && (g.id.equals(p.groupId) || p.groupIds.contains(g.id)));
        return page(r, list, p -> p.id, p -> vPost(p, r.me));
    }

    private Object groupPost(ApiServer.Req r, Store.Post parent) {
        Store.Group g = st.group(r.s("groupId"));
        if (!st.inGroup(g.id, r.me.id)) throw err(13102, "no permission for post");
        Store.Post p = newPost(r, str(r.jo(), "body"));
        p.groupId = g.id;
        p.title = str(r.jo(), "title");
        p.parentId = parent == null ? null : parent.id;
        return vPost(p, r.me);
    }

    private Object replies(ApiServer.Req r) {
        Store.Post parent = post(r.s("postId"));
        return page(r, newestFirst(st.posts.values(), p -> parent.id.equals(p.parentId)), p -> p.id, p -> vPost(p, r.me));
    }

    private Object dig(ApiServer.Req r) {
        Store.Post p = post(r.s("postId"));
        if (myLike(p.id, r.me.id) != null) throw err(15004, "already liked");
        return ApiServer.str(str((JsonObject) like(r), "id"));
    }

    // --- resource (public) messages

    private Store.PublicMsg publicMsg(ApiServer.Req r) {
        Store.PublicMsg pm = st.publicMsgs.get(r.s("id"));
        if (pm == null) throw ApiServer.notFound(10006, "message does not exist");
        if (!r.me.id.equals(pm.createdId)) throw ApiServer.denied();
        return pm;
    }

    private JsonObject vPublic(Store.PublicMsg pm) {
        Store.Member a = st.members.get(pm.createdId);
        return o("id", pm.id, "title", pm.title, "body", pm.body, "sport", pm.sport, "address", pm.address, "images", images(pm.imageIds),
                "createdId", pm.createdId, "organizationId", pm.orgId, "publishedMemberAvatar", a == null ? null : st.vImage(a.avatarId),
                "publishedMemberName", st.displayName(pm.createdId), "lastModifiedName", st.displayName(pm.lastModifiedId),
                "createdDate", pm.createdDate, "lastModifiedDate", pm.lastModifiedDate);
    }

    private Object publicList(ApiServer.Req r, String which) {
        String kw = r.s("keyword", "").toLowerCase();
        Store.Org org = st.approvedOrg(r.me);
        List<Store.PublicMsg> list = newestFirst(st.publicMsgs.values(), pm -> ("my".equals(which) ? r.me.id.equals(pm.createdId)
                : "enterprise".equals(which) ? org != null && org.id.equals(pm.orgId) : pm.orgId == null)
                && (pm.title + "\n" + pm.body + "\n" + pm.sport).toLowerCase().contains(kw));
        return page(r, list, pm -> pm.id, this::vPublic);
    }

    private Object savePublic(ApiServer.Req r, Store.PublicMsg pm) {
        JsonObject b = r.jo();
        if (pm == null) {
            pm = st.addPublicMessage(null, r.me.id, null, null);
        }
        pm.title = str(b, "title");
        pm.body = str(b, "body");
        pm.sport = str(b, "sport");
        pm.address = Store.obj(b, "address");
        pm.imageIds = strs(b, "imageIds");
        pm.lastModifiedId = r.me.id;
        pm.lastModifiedDate = Store.now();
        return vPublic(pm);
    }

    // --- chat

    private Store.Box box(String id, Store.Member me) {
        Store.Box b = id == null ? null : st.boxes.get(id);
        if (b == null) throw ApiServer.notFound(17002, "box does not exist");
        if (!b.memberIds.contains(me.id)) throw ApiServer.denied();
        return b;
    }

    /** An inbox row as its viewer sees it: the viewer is the owner, the others name the box. */
    private JsonObject vBox(Store.Box b, Store.Member viewer) {
        long seen = b.readAt.containsKey(viewer.id) ? b.readAt.get(viewer.id) : 0;
        int unread = 0;
        for (Store.Message m : st.messages.values()) if (m.boxId.equals(b.id) && !m.memberId.equals(viewer.id) && m.createdDate > seen) unread++;
        List<String> names = new ArrayList<>();
        JsonObject avatar = null;
        for (String id : b.memberIds)
            if (!id.equals(viewer.id)) {
                names.add(st.displayName(id));
                if (avatar == null && st.members.containsKey(id)) avatar = st.vImage(st.members.get(id).avatarId);
            }
        return o("id", b.id, "boxName", String.join(", ", names), "boxAvatar", avatar, "ownerId", viewer.id,
                "members", ApiServer.map(b.memberIds, id -> o("memberId", id, "name", st.displayName(id))),
                "lastText", b.lastText, "lastModifiedDate", b.lastModifiedDate, "createdDate", b.createdDate, "unreadCount", unread);
    }

    private Object boxes(ApiServer.Req r) {
        List<Store.Box> list = newestFirst(st.boxes.values(), b -> b.memberIds.contains(r.me.id) && !b.hiddenFor.contains(r.me.id));
        list.sort((a, b) -> Long.compare(b.lastModifiedDate, a.lastModifiedDate));
        return page(r, list, b -> b.id, b -> vBox(b, r.me));
    }

    private Object openBox(ApiServer.Req r) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : strs(r.jo(), "allMemberIds")) if (!id.isEmpty()) ids.add(st.member(id).id);
        ids.add(r.me.id);
        if (ids.size() < 2) throw err(17004, "a chat needs two members");
        for (Store.Box b : st.boxes.values())
            if (new LinkedHashSet<>(b.memberIds).equals(ids)) {
                b.hiddenFor.remove(r.me.id);
                return vBox(b, r.me);
            }
        Store.Box b = new Store.Box();
        b.id = st.newId();
        b.memberIds.addAll(ids);
        b.createdDate = b.lastModifiedDate = Store.now();
        st.boxes.put(b.id, b);
        return vBox(b, r.me);
    }

    private JsonObject vMsg(Store.Message m) {
        return o("id", m.id, "boxId", m.boxId, "memberId", m.memberId, "text", m.text, "image", st.vImage(m.imageId),
                "createdDate", m.createdDate, "lastModifiedDate", m.createdDate);
    }

    private Object messages(ApiServer.Req r) {
        Store.Box b = box(r.s("boxId"), r.me);
        b.readAt.put(r.me.id, Store.now());
        return page(r, newestFirst(st.messages.values(), m -> m.boxId.equals(b.id)), m -> m.id, this::vMsg);
    }

    private Object send(ApiServer.Req r) {
        Store.Box b = box(str(r.jo(), "boxId"), r.me);
        List<String> imageIds = strs(r.jo(), "imageIds");
        Store.Message m = new Store.Message();
        m.text = str(r.jo(), "text");
        m.imageId = imageIds.isEmpty() ? null : imageIds.get(0);
        if ((m.text == null || m.text.isEmpty()) && st.vImage(m.imageId) == null) throw err(50, "empty message");
        m.id = st.newId();
        m.boxId = b.id;
        m.memberId = r.me.id;
        m.createdDate = b.lastModifiedDate = Store.now();
        b.lastText = m.imageId != null ? "[image]" : m.text;
        b.hiddenFor.clear();
        st.messages.put(m.id, m);
        return o("data", ApiServer.arr(vMsg(m)));
    }
}
