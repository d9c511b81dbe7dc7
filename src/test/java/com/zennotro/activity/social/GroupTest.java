/*
 * Robolectric tests of the group screens: the Groups lists, search, creating, editing and deleting
 * a group, joining and applying, leaving, member roles, invites and paging. Each test builds state
 * either through the app's screens (newGroup, apply) or by seeding server.store, then checks views
 * and store records. groupLists does not just settle: it calls drain, which idles the main looper
 * until OkGo's OkHttp dispatcher has no running or queued call, so both lists are complete before
 * rows are read. The paging tests use loadMore, which scrolls to the last item and waits for the
 * item count to change and for any refresh to end.
 */
package com.zennotro.activity.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.zennotro.MediaProvider;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.activity.login.ClipImageActivity;
import com.zennotro.activity.share.ShareLocationActivity;
import com.zennotro.fragment.main.SocialFragment;
import com.zennotro.fragment.social.GroupMemberFragment;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

public class GroupTest extends GroupScreens {

    @Test
    public void theGroupsTabListsMyGroupsAndRecommendedOnes() throws Exception {
        newGroup(signedIn("annie"), "Hikers", false);
        MainActivity main = signedIn("bobby");
        newGroup(main, "Bob's Club", false);

        // bobby sees his own group under mine (join_rv) and annie's under recommended (group_rv).
        Fragment tab = groupLists(main);
        List<View> mine = rows(tab.getView(), R.id.join_rv), recommended = rows(tab.getView(), R.id.group_rv);
        assertEquals(1, mine.size());
        assertEquals("Bob's Club", text(mine.get(0), R.id.name_tv));
        // A group of his own shows no join button, while the recommended one does.
        assertEquals(View.GONE, mine.get(0).findViewById(R.id.join_tv).getVisibility());
        assertEquals(1, recommended.size());
        assertEquals("Hikers", text(recommended.get(0), R.id.name_tv));
        // "1" because annie is the only member of Hikers so far.
        assertEquals("1", text(recommended.get(0), R.id.num_tv));
        assertEquals(View.VISIBLE, recommended.get(0).findViewById(R.id.join_tv).getVisibility());
    }

    @Test
    public void searchByNameThenApplyLeavesTheRowPendingAndAsksTheAdmin() throws Exception {
        // Both groups ask for approval, so bobby's application stays pending.
        newGroup(signedIn("annie"), "Trail Runners", true);
        newGroup(logIn("annie", "secret1"), "Road Cyclists", true);
        MainActivity main = signedIn("bobby");
        groupLists(main).getView().findViewById(R.id.search_layout).performClick();
        SearchGroupActivity search = next(SearchGroupActivity.class).screen;

        // The lower-case "trail" still finds "Trail Runners", and "Road Cyclists" is not listed.
        search(search, "trail");
        List<View> found = rows(search.getWindow().getDecorView(), R.id.search_rv);
        assertEquals(1, found.size());
        assertEquals("Trail Runners", text(found.get(0), R.id.name_tv));
        found.get(0).findViewById(R.id.join_tv).performClick();
        // The row's status_tv turns visible once the application has been answered.
        waitFor(() -> rows(search.getWindow().getDecorView(), R.id.search_rv).get(0).findViewById(R.id.status_tv).getVisibility() == View.VISIBLE);

        Store.Membership ms = membership("Trail Runners", "bobby");
        assertEquals("Pending", ms.status);
        // Exactly one join notice goes to annie, and it refers to the new membership record.
        List<Store.Notice> asked = notices(member("annie"), "join");
        assertEquals(1, asked.size());
        assertEquals(ms.id, asked.get(0).refId);
    }

    @Test
    public void aGroupIsCreatedWithDescriptionPermissionPlaceAndLogo() throws Exception {
        MainActivity main = signedIn("annie");
        Fragment tab = groupLists(main);
        GroupEditActivity edit = openCreate(main);
        type(edit, R.id.name_et, "Lake Swimmers");
        click(edit, R.id.description_layout);
        next(GroupDescEditActivity.class).work(d -> {
            type(d, R.id.desc_et, "Mornings at the lake");
            click(d, R.id.right_tv);
        }).backTo(edit);
        click(edit, R.id.permission_layout);
        // Picking private_tv makes the group Private, as checked on the store below.
        next(GroupPermissionActivity.class).work(p -> click(p, R.id.private_tv)).backTo(edit);
        place(edit, "Annecy", "Savoie", "74000");
        // The location line shows city and state only; the postal code is kept in the store's
        // location object.
        assertEquals("Annecy, Savoie", text(edit.getWindow().getDecorView(), R.id.location_tv));

        // the logo: a picture picked from the gallery, which answers with its image store's entry
        String lake = new File(app.getCacheDir(), "lake.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(lake)) {
            Bitmap bm = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            bm.eraseColor(Color.BLUE);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider is registered under MediaStore's authority and given the file, so the Uri
        // returned from the gallery pick can be resolved.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.picture(lake, 0);
        click(edit, R.id.head_layout);
        popup(R.id.album_tv);
        Intent pick = waitForStart();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
        // The picked picture goes through ClipImageActivity, and ok_tv confirms the crop before
        // the edit screen saves.
        next(ClipImageActivity.class).work(c -> click(c, R.id.ok_tv)).backTo(edit);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);

        Store.Group g = group("Lake Swimmers");
        assertEquals("Mornings at the lake", g.description);
        assertEquals("Private", g.permissionType);
        assertEquals("74000", g.location.get("postalCode").getAsString());
        // The logo is stored as an image, and the creator becomes the group's Admin.
        assertNotNull(server.store.images.get(g.avatarId));
        assertEquals("Admin", membership("Lake Swimmers", "annie").roleType);
        // The mine list reloads only after the edit screen has finished, hence the wait.
        waitFor(() -> rows(tab.getView(), R.id.join_rv).size() == 1);
        View row = rows(tab.getView(), R.id.join_rv).get(0);
        assertEquals("Lake Swimmers", text(row, R.id.name_tv));
        assertEquals("Annecy, Savoie", text(row, R.id.loca_tv));
    }

    @Test
    public void theMenuEditsTheGroupKeepingItsPostalCodeAndDeletesIt() throws Exception {
        MainActivity main = signedIn("annie");
        newGroup(main, "Lake Swimmers", false, "Annecy", "Savoie", "74000");
        Fragment tab = groupLists(main);
        rows(tab.getView(), R.id.join_rv).get(0).performClick();
        Opened<SocialGroupActivity> page = next(SocialGroupActivity.class);

        menu(page.screen, R.id.edit_tv);
        next(GroupEditActivity.class).work(e -> {
            type(e, R.id.name_et, "Lakeside Swimmers");
            click(e, R.id.right_tv);
        }).backTo(page.screen);
        // After a rename only, the postal code is still in the group's stored location.
        settle(); // the list's reload on the edit's event: an answer after the delete would bring the group back
        assertEquals("Lakeside Swimmers", text(page.screen.getWindow().getDecorView(), R.id.name_tv));
        Store.Group g = group("Lakeside Swimmers");
        assertEquals("74000", g.location.get("postalCode").getAsString());

        // Deleting returns to the main screen, removes the group from the store and empties the
        // mine list.
        menu(page.screen, R.id.delete_tv);
        page.backTo(main);
        assertNull(server.store.groups.get(g.id));
        waitFor(() -> rows(tab.getView(), R.id.join_rv).isEmpty());
    }

    @Test
    public void aMemberJoinsAtOnceWithoutApprovalSeesThePageAndLeaves() throws Exception {
        newGroup(signedIn("annie"), "Hikers", false, "Lyon", "Rhone", "69001");
        MainActivity main = signedIn("bobby");
        Fragment tab = groupLists(main);
        rows(tab.getView(), R.id.group_rv).get(0).findViewById(R.id.join_tv).performClick();
        // Without approval the membership is Approved at once, and no join notice reaches annie.
        waitFor(() -> membership("Hikers", "bobby") != null);
        assertEquals("Approved", membership("Hikers", "bobby").status);
        assertTrue(notices(member("annie"), "join").isEmpty());

        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        waitFor(() -> rows(tab.getView(), R.id.join_rv).size() == 1);
        rows(tab.getView(), R.id.join_rv).get(0).performClick();
        Opened<SocialGroupActivity> page = next(SocialGroupActivity.class);
        View head = page.screen.getWindow().getDecorView();
        assertEquals("Hikers", text(head, R.id.name_tv));
        // "2" counts annie and bobby.
        assertEquals("2", text(head, R.id.num_tv));
        assertEquals("Lyon, Rhone", text(head, R.id.loca_tv));
        TabLayout tabs = page.screen.findViewById(R.id.group_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals(string(R.string.social_group_member), tabs.getTabAt(1).getText().toString());
        // A plain member sees no action_layout, and the menu hides edit and delete.
        assertEquals(View.GONE, head.findViewById(R.id.action_layout).getVisibility());
        click(page.screen, R.id.more_iv);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.edit_tv).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.delete_tv).getVisibility());

        // Leaving closes the page and deletes bobby's membership, so his mine list is empty.
        popup(R.id.leave_tv);
        page.backTo(main);
        assertNull(membership("Hikers", "bobby"));
        assertEquals(0, rows(tab.getView(), R.id.join_rv).size());
    }

    @Test
    public void anAdminMakesAMemberAdminAndRemovesAnotherAndTheCountFollows() throws Exception {
        newGroup(signedIn("annie"), "Hikers", false);
        apply(signedIn("bobby"));
        apply(signedIn("carla"));
        SocialGroupActivity page = openFirstOfMine(logIn("annie", "secret1"));
        ((TabLayout) page.findViewById(R.id.group_tab)).getTabAt(1).select();
        View members = fragment(page, GroupMemberFragment.class).getView();
        // annie, bobby and carla make three member rows.
        waitFor(() -> rows(members, R.id.plan_rv).size() == 3);
        View me = row(members, R.id.plan_rv, "annie");
        // The admin's own row shows its role and has no right_layout controls.
        assertEquals(View.VISIBLE, me.findViewById(R.id.role_tv).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.right_layout).getVisibility());

        // role_txt opens a popup whose admin_tv makes bobby an Admin in the store.
        row(members, R.id.plan_rv, "bobby").findViewById(R.id.role_txt).performClick();
        popup(R.id.admin_tv);
        waitFor(() -> row(members, R.id.plan_rv, "bobby").findViewById(R.id.role_tv).getVisibility() == View.VISIBLE);
        assertEquals("Admin", membership("Hikers", "bobby").roleType);

        // del_txt removes carla: her row goes, the header count drops to "2" and her membership is
        // deleted.
        row(members, R.id.plan_rv, "carla").findViewById(R.id.del_txt).performClick();
        waitFor(() -> rows(members, R.id.plan_rv).size() == 2);
        assertEquals("2", text(page.getWindow().getDecorView(), R.id.num_tv));
        assertNull(membership("Hikers", "carla"));
    }

    @Test
    public void whomIFollowAndMembersFoundByNameAreInvited() throws Exception {
        // The accounts of bobby and carla are created before annie signs in last.
        signedIn("bobby");
        signedIn("carla");
        MainActivity main = signedIn("annie");
        newGroup(main, "Hikers", false);
        // annie follows bobby from the people search; bobby accepts in his Requests
        SearchMemberActivity people = open(SearchMemberActivity.class, new Intent(app, SearchMemberActivity.class).putExtra("actionType", 0));
        search(people, "bobby");
        waitFor(() -> !rows(people.getWindow().getDecorView(), R.id.search_rv).isEmpty());
        rows(people.getWindow().getDecorView(), R.id.search_rv).get(0).findViewById(R.id.follow_tv).performClick();
        waitFor(() -> !server.store.follows.isEmpty());
        // Every follow is set to Approved in the store, and the invite list then shows bobby.
        for (Store.Follow f : server.store.follows.values()) f.status = "Approved";

        SocialGroupActivity page = openFirstOfMine(main);
        menu(page, R.id.invite_tv);
        InviteMemberActivity invite = next(InviteMemberActivity.class).screen;
        waitFor(() -> rows(invite.getWindow().getDecorView(), R.id.select_rv).size() == 1);
        View bobby = rows(invite.getWindow().getDecorView(), R.id.select_rv).get(0);
        assertEquals("bobby", text(bobby, R.id.member_tv));
        // Send stays disabled until someone is selected.
        assertFalse(invite.findViewById(R.id.right_tv).isEnabled());
        bobby.performClick();
        click(invite, R.id.right_tv);
        waitFor(invite::isFinishing);
        // An invite leaves the membership Invited and sends bobby one invite notice.
        assertEquals("Invited", membership("Hikers", "bobby").status);
        assertEquals(1, notices(member("bobby"), "invite").size());

        menu(page, R.id.invite_tv);
        InviteMemberActivity again = next(InviteMemberActivity.class).screen;
        waitFor(() -> rows(again.getWindow().getDecorView(), R.id.select_rv).size() == 1);
        // Reopened, the invite list marks bobby as already invited. carla, whom annie does not
        // follow, is reached by searching her name.
        assertEquals(string(R.string.member_select_invited), text(rows(again.getWindow().getDecorView(), R.id.select_rv).get(0), R.id.status_tv));
        search(again, "carla");
        waitFor(() -> row(again.getWindow().getDecorView(), R.id.select_rv, R.id.member_tv, "carla") != null);
        row(again.getWindow().getDecorView(), R.id.select_rv, R.id.member_tv, "carla").performClick();
        click(again, R.id.right_tv);
        waitFor(again::isFinishing);
        assertEquals("Invited", membership("Hikers", "carla").status);
    }

    // --- rules and error paths

    @Test
    public void saveNeedsAName() throws Exception {
        GroupEditActivity edit = openCreate(signedIn("annie"));
        // The edit screen opened from the navigation has the create title. Save is enabled only
        // while the name is non-empty.
        assertEquals(string(R.string.group_create_title), text(edit.getWindow().getDecorView(), R.id.title_tv));
        View save = edit.findViewById(R.id.right_tv);
        assertFalse(save.isEnabled());
        type(edit, R.id.name_et, "Hikers");
        assertTrue(save.isEnabled());
        type(edit, R.id.name_et, "");
        assertFalse(save.isEnabled());
    }

    @Test
    public void theLastAdminCannotLeaveWhileMembersRemain() throws Exception {
        newGroup(signedIn("annie"), "Hikers", false);
        apply(signedIn("bobby"));
        SocialGroupActivity page = openFirstOfMine(logIn("annie", "secret1"));
        menu(page, R.id.leave_tv);
        // With bobby still a member, the only admin's leave is refused: the toast appears, the
        // page stays open and annie keeps Admin.
        waitFor(() -> string(R.string.lastGroupAdminLeave).equals(toast()));
        assertFalse(page.isFinishing());
        assertEquals("Admin", membership("Hikers", "annie").roleType);
    }

    @Test
    public void applyingAgainFromAListThatWasNotReloadedIsRefused() throws Exception {
        newGroup(signedIn("annie"), "Hikers", true);
        MainActivity main = signedIn("bobby");
        Fragment tab = groupLists(main);
        tab.getView().findViewById(R.id.search_layout).performClick();
        SearchGroupActivity search = next(SearchGroupActivity.class).screen;
        search(search, "hikers");
        rows(search.getWindow().getDecorView(), R.id.search_rv).get(0).findViewById(R.id.join_tv).performClick();
        waitFor(() -> membership("Hikers", "bobby") != null);
        // Closing the search leaves the Groups tab unreloaded, so its Hikers row still offers
        // join.
        search.finish();

        rows(tab.getView(), R.id.group_rv).get(0).findViewById(R.id.join_tv).performClick();
        // The second application is refused with invalidGroupJoin, and annie still has just one
        // join notice.
        waitFor(() -> string(R.string.invalidGroupJoin).equals(toast()));
        assertEquals(1, notices(member("annie"), "join").size());
    }

    @Test
    public void searchingAgainOrRefreshingAfterLoadingMoreStartsFromTheFirstPage() throws Exception {
        MainActivity main = signedIn("annie");
        for (int i = 1; i <= 60; i++) {
            Store.Group c = new Store.Group();
            c.id = server.store.newId();
            c.name = "Club " + i;
            c.groupType = "Personal";
            c.permissionType = "Public";
            server.store.groups.put(c.id, c);
        }
        // 60 public groups are seeded. The first page counts 51 items, and loading more brings the
        // count to 60.
        SearchGroupActivity search = open(SearchGroupActivity.class, new Intent(app, SearchGroupActivity.class).putExtra("actionType", 2));
        search(search, "club");
        RecyclerView rv = search.findViewById(R.id.search_rv);
        assertEquals(51, rv.getAdapter().getItemCount());
        loadMore(rv);
        assertEquals(60, rv.getAdapter().getItemCount());

        // The list is scrolled back to the top, away from the last item, before searching again.
        rv.scrollToPosition(0);
        search(search, "club");
        assertEquals(51, rv.getAdapter().getItemCount());
        // The new search starts from the first page again, led by "Club 60", instead of adding to
        // the loaded rows.
        assertEquals("Club 60", text(rows(rv, R.id.search_rv).get(0), R.id.name_tv));
        loadMore(rv);
        rv.scrollToPosition(0);
        // A refresh after loading more also comes back to the first page of 51.
        search.onRefresh();
        waitFor(() -> !((SwipeRefreshLayout) search.findViewById(R.id.search_swipe)).isRefreshing());
        assertEquals(51, rv.getAdapter().getItemCount());
    }

    @Test
    public void memberListsLoadTheNextPageOnceAndRefreshFromTheFirst() throws Exception {
        Store.Group g = newGroup(signedIn("annie"), "Hikers", false);
        for (int i = 1; i <= 54; i++)
            server.store.join(g.id, server.store.addMember("runner" + i, "runner" + i + "@mail.example", "secret1").id, "Member", "Approved");
        SocialGroupActivity page = openFirstOfMine(logIn("annie", "secret1"));
        ((TabLayout) page.findViewById(R.id.group_tab)).getTabAt(1).select();
        GroupMemberFragment members = fragment(page, GroupMemberFragment.class);
        RecyclerView list = members.getView().findViewById(R.id.plan_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 51);
        assertEquals("55", text(page.getWindow().getDecorView(), R.id.num_tv));
        loadMore(list);
        // The next page is loaded once, bringing the count to 55. A refresh then waits for the
        // count to move off 55 and returns to 51.
        assertEquals(55, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        members.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() != 55);
        assertEquals(51, list.getAdapter().getItemCount());

        // the plan participant picker, opened as PlanPartActivity opens it
        SelectMemberActivity select = open(SelectMemberActivity.class, new Intent(app, SelectMemberActivity.class)
                .putExtra("groupId", g.id).putExtra("memberIds", new ArrayList<String>()).putExtra("isAny", false));
        RecyclerView picks = select.findViewById(R.id.select_rv);
        // The participant picker pages the same way: 51, then 55, then 51 after a refresh.
        waitFor(() -> picks.getAdapter().getItemCount() == 51);
        loadMore(picks);
        assertEquals(55, picks.getAdapter().getItemCount());
        picks.scrollToPosition(0);
        select.onRefresh();
        waitFor(() -> picks.getAdapter().getItemCount() != 55);
        assertEquals(51, picks.getAdapter().getItemCount());
    }

    // --- helpers

    /** Waits until no request is under way and every answer has been handled. */
    private static void drain() throws Exception {
        // Each poll first idles the main looper, so that answers posted to it are handled. A call
        // still running or queued keeps the sum above 0.
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return d.runningCallsCount() + d.queuedCallsCount() == 0;
        });
        // One more idle handles callbacks posted by the last call's answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SocialFragment social(MainActivity main) {
        // social_group_rb can only be reached after the Social tab is selected. null is returned
        // if no SocialFragment is attached.
        click(main, R.id.main_socail_rb);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SocialFragment) return (SocialFragment) f;
        return null;
    }

    /** Social → Groups on the main screen; waits for both lists. */
    private static Fragment groupLists(MainActivity main) throws Exception {
        // The main looper is idled first, so that the tab switch issues its requests before drain
        // counts them.
        SocialFragment social = social(main);
        social.getView().findViewById(R.id.social_group_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        return social.getChildFragmentManager().findFragmentByTag("mGroupFragment");
    }

    /** Social → the navigation's "personal group". */
    private GroupEditActivity openCreate(MainActivity main) throws Exception {
        social(main).getView().findViewById(R.id.nav_sign_iv).performClick();
        click(next(NavigationActivity.class).screen, R.id.personal_group_tv);
        return next(GroupEditActivity.class).screen;
    }

    /** Creates a group with a name, approval on or off and optionally a place (city, state, postal code). */
    private Store.Group newGroup(MainActivity main, String name, boolean approval, String... place) throws Exception {
        GroupEditActivity edit = openCreate(main);
        type(edit, R.id.name_et, name);
        if (approval) click(edit, R.id.approval_layout);
        if (place.length > 0) place(edit, place[0], place[1], place[2]);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);
        // The group is read back from the store by its name, and null is returned if none matches.
        return group(name);
    }

    private void place(GroupEditActivity edit, String city, String state, String zip) throws Exception {
        // The location screen is left through left_iv, and the edit screen then holds the typed
        // place.
        click(edit, R.id.location_layout);
        next(ShareLocationActivity.class).work(l -> {
            type(l, R.id.city_et, city);
            type(l, R.id.state_et, state);
            type(l, R.id.zip_code_et, zip);
            click(l, R.id.left_iv);
        }).backTo(edit);
    }

    /** Applies to the first recommended group; the row then says pending. */
    private void apply(MainActivity main) throws Exception {
        View tab = groupLists(main).getView();
        rows(tab, R.id.group_rv).get(0).findViewById(R.id.join_tv).performClick();
        // The wait ends only when the first recommended row shows status_tv.
        waitFor(() -> rows(tab, R.id.group_rv).get(0).findViewById(R.id.status_tv).getVisibility() == View.VISIBLE);
    }

    private SocialGroupActivity openFirstOfMine(MainActivity main) throws Exception {
        rows(groupLists(main).getView(), R.id.join_rv).get(0).performClick();
        return next(SocialGroupActivity.class).screen;
    }

    private void popup(int item) {
        // The popup used is the latest one the app opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(Activity screen, String text) throws Exception {
        TextView et = screen.findViewById(R.id.search_et);
        et.setText(text);
        // The IME search action starts the query. The wait is skipped when the screen has no
        // search_swipe, because the lambda treats null as done.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.search_swipe);
        waitFor(() -> swipe == null || !swipe.isRefreshing());
    }

    /** Scrolls to the end of the list, where the adapter asks for the next page, and waits for it. */
    private static void loadMore(RecyclerView rv) throws Exception {
        // Scrolling to the last index makes the adapter request the next page. The wait needs a
        // list whose count will change.
        int before = rv.getAdapter().getItemCount();
        rv.scrollToPosition(before - 1);
        waitFor(() -> rv.getAdapter().getItemCount() != before);
        // The second wait applies only when the list sits directly in a SwipeRefreshLayout.
        waitFor(() -> !(rv.getParent() instanceof SwipeRefreshLayout) || !((SwipeRefreshLayout) rv.getParent()).isRefreshing());
    }

    private Store.Membership membership(String group, String userName) {
        for (Store.Membership ms : server.store.memberships.values())
            if (ms.groupId.equals(group(group).id) && ms.memberId.equals(member(userName).id)) return ms;
        return null;
    }

    private List<Store.Notice> notices(Store.Member to, String kind) {
        List<Store.Notice> out = new ArrayList<>();
        // Notices are filtered by receiver id and kind, such as "join" or "invite".
        for (Store.Notice n : server.store.notices.values()) if (n.receiverId.equals(to.id) && kind.equals(n.kind)) out.add(n);
        return out;
    }

    private static View row(View parent, int id, String name) {
        // Rows are matched by the text of their name_tv.
        return row(parent, id, R.id.name_tv, name);
    }

    private static View row(View parent, int id, int nameId, String name) {
        // The first row whose nameId text equals name is returned; null when none does.
        for (View row : rows(parent, id)) if (name.equals(text(row, nameId))) return row;
        return null;
    }
}
