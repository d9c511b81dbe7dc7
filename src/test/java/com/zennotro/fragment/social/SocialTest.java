/*
 * Runs the app's social screens end to end under Robolectric against the test server. Each test
 * first builds its world over HTTP: members sign up through the app, then post, follow and accept
 * with their own tokens. It then logs the viewing member in and drives the feed, networks,
 * profile, follow lists and search. The assertions check both the rendered rows and the server's
 * store directly. Each member() leaves the app's prefs holding that member's session, so the
 * viewer always logs in with main() after every other member exists.
 */
package com.zennotro.fragment.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.activity.me.FollowActivity;
import com.zennotro.activity.social.SearchMemberActivity;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.utils.Config;
import com.zennotro.utils.PreferenceUtils;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Social: the friends' feed, networks and following, a member's profile, followers and following lists, people search. */
public class SocialTest extends AppTest {

    // --- helpers

    /** A request from a member's own device, with their token. */
    JsonElement call(String token, String method, String path, String json) throws Exception {
        // A null json gives a bodyless request, which GET needs because OkHttp rejects a request
        // body on GET.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        // The token goes in raw as the Authorization header with no scheme; registration passes ""
        // since no one is logged in yet.
        Request req = new Request.Builder().url(server.url() + path).header("Authorization", token).method(method, body).build();
        String res = new OkHttpClient().newCall(req).execute().body().string();
        // An empty response body gives null instead of a parse error; callers that chain
        // getAsJsonObject() rely on the endpoint returning JSON.
        return res.isEmpty() ? null : new JsonParser().parse(res);
    }

    /** Signs a member up through the app's screens; returns {id, token} (prefs then hold this member's session). */
    String[] member(String name) throws Exception {
        signUp(name, "secret1");
        // Read straight after signUp so the pair belongs to this member; the next member()
        // overwrites both prefs.
        return new String[]{PreferenceUtils.getString(app, "userId"), PreferenceUtils.getString(app, "accessToken")};
    }

    /** Logs in through the app and waits for Main's copy of the member's details. */
    MainActivity main(String name) throws Exception {
        MainActivity main = logIn(name, "secret1");
        String id = PreferenceUtils.getString(app, "userId");
        // Matching the id, not just a non-null value, keeps the wait from ending on details left
        // over from a member signed up earlier.
        waitFor(() -> Config.getInstance().userDetail != null && id.equals(Config.getInstance().userDetail.getId()));
        return main;
    }

    void follow(String[] who, String memberId) throws Exception {
        // The follow starts as a request; the tests see it stored as "Pending" until the followee
        // runs acceptAll.
        call(who[1], "POST", "/v2/followers", "{\"memberId\":\"" + memberId + "\"}");
    }

    /** The member accepts every follow request waiting in their Messages → Requests, as that screen does. */
    void acceptAll(String[] who) throws Exception {
        // A page size of 100 fetches every waiting request in one call, which the 51-follower test
        // needs.
        JsonArray reqs = call(who[1], "GET", "/v2/notificationMessages?messageType=Request&pageSize=100", null)
                .getAsJsonObject().getAsJsonArray("data");
        // Each request is accepted by its own POST carrying confirmationType Accepted.
        for (JsonElement n : reqs)
            call(who[1], "POST", "/v2/notificationMessages/" + n.getAsJsonObject().get("id").getAsString(), "{\"confirmationType\":\"Accepted\"}");
    }

    String post(String[] who, String text) throws Exception {
        // The text is spliced into the JSON unescaped, so callers pass text without quotes or
        // backslashes; the new post's id is returned.
        return call(who[1], "POST", "/v2/posts", "{\"text\":\"" + text + "\",\"location\":{}}").getAsJsonObject().get("id").getAsString();
    }

    /** The row of the list whose name_tv reads name. */
    static View row(RecyclerView rv, String name) {
        // Only laid-out children are scanned, so a row scrolled out of view is not found and null
        // comes back.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (name.equals(text(rv.getChildAt(i), R.id.name_tv))) return rv.getChildAt(i);
        return null;
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    static RecyclerView list(View root, int id, int rows) throws Exception {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        // The wait needs both the adapter count and the laid-out children to reach rows, since
        // callers read rows with getChildAt. The count is only a minimum, so exact counts are
        // asserted by the caller.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows && rv.getChildCount() >= rows);
        return rv;
    }

    // --- 1. friends' feed

    @Test
    public void theFeedShowsMineAndFollowedMembersPostsToLikeCommentAndOpenTheirAuthor() throws Exception {
        // Bob's follow of alice is accepted but his follow of carol never is, so the feed should
        // hold his own post and alice's, not carol's.
        String[] alice = member("alice");
        post(alice, "Alice ran 5k");
        String[] carol = member("carol");
        post(carol, "Carol swam");
        String[] bob = member("bobby");
        follow(bob, alice[0]);
        acceptAll(alice);
        follow(bob, carol[0]);
        post(bob, "Bob cycled");
        MainActivity main = main("bobby");

        click(main, R.id.main_socail_rb);
        RecyclerView rv = list(main.getWindow().getDecorView(), R.id.status_rv, 2);
        // 2 = bob's own post + alice's; carol's post stays out because she has not accepted bob.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Bob posted last, so his post at position 0 shows the feed runs newest first.
        assertEquals("Bob cycled", text(rv.getChildAt(0), R.id.content_tv));
        View alicePost = row(rv, "alice");
        assertEquals("Alice ran 5k", text(alicePost, R.id.content_tv));

        tap(alicePost, R.id.like_iv);
        // A like shows the liker's name in the post's praise line.
        waitFor(() -> "bobby".equals(text(row(rv, "alice"), R.id.praise_tv)));
        // It is the only like in the store, so the first value is bob's.
        Store.Like like = server.store.likes.values().iterator().next();
        assertEquals(bob[0], like.memberId);
        // A second tap on the same icon removes the like: the store empties and the praise line
        // hides.
        tap(row(rv, "alice"), R.id.like_iv);
        waitFor(() -> server.store.likes.isEmpty() && row(rv, "alice").findViewById(R.id.praise_tv).getVisibility() != View.VISIBLE);

        tap(row(rv, "alice"), R.id.comment_iv);
        View bar = main.findViewById(R.id.comment_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        type(main, R.id.comment_et, "Nice pace");
        click(main, R.id.send_btn);
        // The bar hides as soon as Send is pressed, before the comment appears in the row.
        assertEquals(View.GONE, bar.getVisibility());
        // The comment line reads "name: text".
        waitFor(() -> "bobby: Nice pace".equals(text(row(rv, "alice"), R.id.comment_tv)));
        assertEquals("Nice pace", server.store.comments.values().iterator().next().text);

        // a touch on the list closes an open comment bar
        tap(row(rv, "alice"), R.id.comment_iv);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long t = SystemClock.uptimeMillis();
        // A press just above the list's bottom edge lands inside the list, away from any one row's
        // buttons.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, rv.getHeight() - 10, 0));
        assertEquals(View.GONE, bar.getVisibility());

        // Tapping the author's name opens that member's profile.
        tap(row(rv, "alice"), R.id.name_tv);
        SocialMemberActivity profile = waitForScreen(SocialMemberActivity.class);
        waitFor(() -> "alice".equals(text(profile.getWindow().getDecorView(), R.id.name_tv)));
    }

    // --- 2. networks

    @Test
    public void networksListWhomIFollowAndRecommendsOthersToFollowAsPendingRequests() throws Exception {
        String[] alice = member("alice");
        String[] carol = member("carol");
        String[] bob = member("bobby");
        follow(bob, alice[0]);
        acceptAll(alice);
        MainActivity main = main("bobby");
        click(main, R.id.main_socail_rb);
        click(main, R.id.social_networks_rb);

        View root = main.getWindow().getDecorView();
        // follow_rv holds members bob follows and member_rv holds recommendations; each needs at
        // least one row.
        RecyclerView followed = list(root, R.id.follow_rv, 1), recommended = list(root, R.id.member_rv, 1);
        assertEquals(1, followed.getAdapter().getItemCount());
        // A followed member's row offers no follow button.
        assertEquals(View.GONE, row(followed, "alice").findViewById(R.id.follow_tv).getVisibility());
        // Recommendations leave out bob himself and alice, whom he follows, so carol is the only
        // one.
        assertEquals(1, recommended.getAdapter().getItemCount());
        View carolRow = row(recommended, "carol");
        tap(carolRow, R.id.follow_tv);
        // After the tap the row swaps its follow button for a status label, while the stored
        // follow stays Pending.
        waitFor(() -> row(recommended, "carol").findViewById(R.id.status_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(recommended, "carol").findViewById(R.id.follow_tv).getVisibility());
        Store.Follow f = server.store.follows.values().stream().filter(x -> x.followeeId.equals(carol[0])).findFirst().get();
        assertEquals(bob[0], f.followerId);
        assertEquals("Pending", f.status);
        // The request reaches carol's Requests messages under bob's name.
        JsonArray requests = call(carol[1], "GET", "/v2/notificationMessages?messageType=Request", null).getAsJsonObject().getAsJsonArray("data");
        assertEquals("bobby", requests.get(0).getAsJsonObject().get("senderName").getAsString());

        row(followed, "alice").performClick();
        idle();
        // Clicking a followed row starts a screen with that member's id as the memberId extra.
        assertEquals(alice[0], waitForStart().getStringExtra("memberId"));
    }

    // --- 3. a member's profile

    @Test
    public void aProfileShowsCountsLogsAndPostsAndFollowsUnfollowsAndOpensAChat() throws Exception {
        String[] alice = member("alice");
        // The exercise is dated today so it can appear among the profile's logs.
        String log = call(alice[1], "POST", "/v2/exercises", "{\"name\":\"Yoga\",\"exerciseDate\":\"" + LocalDate.now() + "T07:00:00.000Z\"}")
                .getAsJsonObject().get("id").getAsString();
        call(alice[1], "PUT", "/v2/exercises/" + log + "?revert=0", "{}");
        post(alice, "Alice ran 5k");
        String[] bob = member("bobby");
        MainActivity main = main("bobby");
        click(main, R.id.main_socail_rb);
        click(main, R.id.social_networks_rb);
        // Bob follows no one, so alice is reached through the recommendations.
        row(list(main.getWindow().getDecorView(), R.id.member_rv, 1), "alice").performClick();
        Intent open = waitForStart();
        // The captured intent is kept so the same profile can be opened afresh after alice
        // accepts.
        SocialMemberActivity profile = open(SocialMemberActivity.class, open);
        View root = profile.getWindow().getDecorView();
        waitFor(() -> "alice".equals(text(root, R.id.name_tv)));
        // follows_tv counts alice's followers and following_tv whom she follows; both start at 0.
        assertEquals("0", text(root, R.id.follows_tv));
        assertEquals("0", text(root, R.id.following_tv));
        assertEquals(string(R.string.member_follow), text(root, R.id.unfollow_tv));
        assertEquals("Yoga", text(list(root, R.id.logs_rv, 1).getChildAt(0), R.id.content_tv));
        assertEquals("Alice ran 5k", text(list(root, R.id.post_rv, 1).getChildAt(0), R.id.content_tv));

        click(profile, R.id.unfollow_layout);
        // The screen counts bob and offers Unfollow at once, while the stored follow is still
        // Pending.
        waitFor(() -> "1".equals(text(root, R.id.follows_tv)));
        assertEquals(string(R.string.member_unfollow), text(root, R.id.unfollow_tv));
        Store.Follow f = server.store.follows.values().iterator().next();
        assertEquals(bob[0] + ">" + alice[0] + " Pending", f.followerId + ">" + f.followeeId + " " + f.status);

        // she accepts: opened again, the profile counts the follower and offers to unfollow
        acceptAll(alice);
        // Opened again, the profile fetches anew and counts bob's now accepted follow.
        SocialMemberActivity again = open(SocialMemberActivity.class, open);
        View root2 = again.getWindow().getDecorView();
        waitFor(() -> "1".equals(text(root2, R.id.follows_tv)));
        assertEquals(string(R.string.member_unfollow), text(root2, R.id.unfollow_tv));
        click(again, R.id.unfollow_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(text(root2, R.id.follows_tv)));
        assertEquals(string(R.string.member_follow), text(root2, R.id.unfollow_tv));
        // Unfollowing deletes the follow record rather than changing its status.
        assertTrue(server.store.follows.isEmpty());

        click(again, R.id.msg_layout);
        Intent chat = waitForStart();
        assertEquals(ConversationSingleActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(alice[0], chat.getStringExtra("chatuid"));
        assertEquals("alice", chat.getStringExtra("chatname"));
        // Opening the chat leaves the server with a box holding both members, and its id travels
        // as chatsid.
        Store.Box box = server.store.boxes.values().iterator().next();
        assertEquals(box.id, chat.getStringExtra("chatsid"));
        assertTrue(box.memberIds.contains(alice[0]) && box.memberIds.contains(bob[0]));
        // The profile finishes itself once the chat screen is started.
        assertTrue(again.isFinishing());
    }

    // --- 4. followers and following

    @Test
    public void meCountsFollowersAndFollowingAndListsThemAsNetworksAllDoes() throws Exception {
        // Alice and carol both follow bob and he accepts both, giving 2 followers. Bob follows
        // both of them, but only alice accepts, so his following count is 1.
        String[] bob = member("bobby");
        String[] alice = member("alice");
        follow(alice, bob[0]);
        String[] carol = member("carol");
        follow(carol, bob[0]);
        follow(bob, alice[0]);
        follow(bob, carol[0]);
        acceptAll(bob);
        acceptAll(alice);
        MainActivity main = main("bobby");
        click(main, R.id.main_me_rb);
        // The label and the count sit on two lines of one view.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.followers_tv).equals(string(R.string.me_followers) + "\n2"));
        assertEquals(string(R.string.me_following) + "\n1", text(main.getWindow().getDecorView(), R.id.following_tv));

        click(main, R.id.followers_tv);
        FollowActivity followers = waitForScreen(FollowActivity.class);
        assertEquals(string(R.string.me_followers), text(followers.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView rv = list(followers.getWindow().getDecorView(), R.id.follow_rv, 2);
        // Carol followed bob after alice and is listed first, so the list runs newest first.
        assertEquals("carol", text(rv.getChildAt(0), R.id.name_tv));
        assertEquals("alice", text(rv.getChildAt(1), R.id.name_tv));

        // Main stays usable under Robolectric while the followers screen is open, so its Following
        // view can be clicked directly.
        click(main, R.id.following_tv);
        FollowActivity following = waitForScreen(FollowActivity.class);
        assertEquals(string(R.string.me_following), text(following.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView rv2 = list(following.getWindow().getDecorView(), R.id.follow_rv, 1);
        assertEquals(1, rv2.getAdapter().getItemCount());
        // A row of the following list opens that member's profile.
        rv2.getChildAt(0).performClick();
        assertEquals(alice[0], waitForScreen(SocialMemberActivity.class).getIntent().getStringExtra("memberId"));

        click(main, R.id.main_socail_rb);
        click(main, R.id.social_networks_rb);
        // The networks "all" link opens the same follow screen, listing whom bob follows: alice
        // alone.
        click(main, R.id.all_tv);
        FollowActivity all = waitForScreen(FollowActivity.class);
        assertEquals("alice", text(list(all.getWindow().getDecorView(), R.id.follow_rv, 1).getChildAt(0), R.id.name_tv));
    }

    // --- 5. searching people

    @Test
    public void searchFindsPeopleByNameToFollowAndOpen() throws Exception {
        String[] alice = member("alice");
        // Alina also matches the query, so two results are expected.
        member("alina");
        member("carol");
        String[] bob = member("bobby");
        MainActivity main = main("bobby");
        click(main, R.id.main_socail_rb);
        click(main, R.id.social_networks_rb);
        click(main, R.id.search_layout);
        SearchMemberActivity search = waitForScreen(SearchMemberActivity.class);
        // an empty search is ignored
        ((TextView) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The pause gives any background search time to finish before the empty result is
        // asserted.
        Thread.sleep(300);
        idle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_rv)).getAdapter().getItemCount());
        // The upper-case query still finds lower-case names, so matching ignores case.
        type(search, R.id.search_et, "ALI");
        ((TextView) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = list(search.getWindow().getDecorView(), R.id.search_rv, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Results come in name order, alice before alina.
        assertEquals("alice", text(rv.getChildAt(0), R.id.name_tv));
        assertEquals("alina", text(rv.getChildAt(1), R.id.name_tv));

        tap(row(rv, "alice"), R.id.follow_tv);
        waitFor(() -> row(rv, "alice").findViewById(R.id.status_tv).getVisibility() == View.VISIBLE);
        Store.Follow f = server.store.follows.values().iterator().next();
        assertEquals(bob[0] + ">" + alice[0] + " Pending", f.followerId + ">" + f.followeeId + " " + f.status);

        // her profile offers to follow while the request waits; asking again is refused
        row(rv, "alice").performClick();
        SocialMemberActivity profile = waitForScreen(SocialMemberActivity.class);
        View root = profile.getWindow().getDecorView();
        waitFor(() -> "alice".equals(text(root, R.id.name_tv)));
        // While the request waits, the profile still offers Follow rather than Unfollow.
        assertEquals(string(R.string.member_follow), text(root, R.id.unfollow_tv));
        click(profile, R.id.unfollow_layout);
        // A second request for the same pair is refused with the followerAlreadyExists toast. The
        // count stays 0 and the store keeps one follow.
        waitFor(() -> string(R.string.followerAlreadyExists).equals(toast()));
        assertEquals("0", text(root, R.id.follows_tv));
        assertEquals(1, server.store.follows.size());
    }

    // --- rules

    @Test
    public void aPrivateMembersRowOpensNothingAndTheirLogsAndPostsAreRefusedUntilTheyAccept() throws Exception {
        String[] dave = member("david");
        // David makes his account private before posting.
        call(dave[1], "PUT", "/v2/members/permission", "{\"memberPermission\":\"Private\"}");
        post(dave, "Dave lifted");
        member("bobby");
        MainActivity main = main("bobby");
        click(main, R.id.main_socail_rb);
        click(main, R.id.social_networks_rb);
        View root = main.getWindow().getDecorView();
        View row = row(list(root, R.id.member_rv, 1), "david");
        // A private member's name is drawn in the gray_tip colour.
        assertEquals(app.getResources().getColor(R.color.gray_tip), ((TextView) row.findViewById(R.id.name_tv)).getCurrentTextColor());
        row.performClick();
        idle();
        // Clicking a private member's recommendation row starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the search's rows open any profile: the header shows, the logs and posts are refused
        click(main, R.id.search_layout);
        SearchMemberActivity search = waitForScreen(SearchMemberActivity.class);
        type(search, R.id.search_et, "dav");
        ((TextView) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(search.getWindow().getDecorView(), R.id.search_rv, 1).getChildAt(0).performClick();
        SocialMemberActivity profile = waitForScreen(SocialMemberActivity.class);
        // The header still loads, but the posts request is refused with the
        // noPermissionToAccessResource toast.
        waitFor(() -> string(R.string.noPermissionToAccessResource).equals(toast())
                && "david".equals(text(profile.getWindow().getDecorView(), R.id.name_tv)));
        assertEquals(0, ((RecyclerView) profile.findViewById(R.id.post_rv)).getAdapter().getItemCount());

        click(profile, R.id.unfollow_layout);
        // A private member can still be sent a follow request.
        waitFor(() -> server.store.follows.size() == 1);
        acceptAll(dave);
        // Reopened with the same intent after david accepts, the profile shows his post.
        SocialMemberActivity again = open(SocialMemberActivity.class, profile.getIntent());
        assertEquals("Dave lifted", text(list(again.getWindow().getDecorView(), R.id.post_rv, 1).getChildAt(0), R.id.content_tv));
    }

    @Test
    public void offlineAProfilesFollowAndAvatarTapsWaitForTheDetails() throws Exception {
        String[] alice = member("alice");
        member("bobby");
        main("bobby");
        // A null active network makes the app see itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SocialMemberActivity profile = open(SocialMemberActivity.class,
                new Intent(app, SocialMemberActivity.class).putExtra("memberId", alice[0]));
        // Both taps land before any profile details can load offline, and no follow reaches the
        // store.
        click(profile, R.id.unfollow_layout);
        click(profile, R.id.head_iv);
        assertEquals(0, server.store.follows.size());
    }

    @Test
    public void fiftyOneFollowersAndSearchResultsComeFiftyAtATime() throws Exception {
        String[] bob = member("bobby");
        for (int i = 1; i <= 51; i++) {
            String name = String.format("runner%02d", i);
            // Members are registered over HTTP, which returns a token without any screens. The
            // token alone drives follow(), so the id slot is null.
            String token = call("", "POST", "/v2/members/register", "{\"userName\":\"" + name + "\",\"email\":\"" + name
                    + "@mail.example\",\"password\":\"secret1\"}").getAsJsonObject().get("accessToken").getAsString();
            follow(new String[]{null, token}, bob[0]);
        }
        // All 51 requests fit in acceptAll's single page of 100.
        acceptAll(bob);
        MainActivity main = main("bobby");
        click(main, R.id.main_me_rb);
        click(main, R.id.followers_tv);
        FollowActivity followers = waitForScreen(FollowActivity.class);
        RecyclerView rv = list(followers.getWindow().getDecorView(), R.id.follow_rv, 1);
        assertEquals(51, rv.getAdapter().getItemCount());
        // runner51 followed last, so it heads the newest-first list.
        assertEquals("runner51", text(rv.getChildAt(0), R.id.name_tv));
        rv.scrollToPosition(50);
        // Position 50 is the 51st row; waiting until it shows runner01, the oldest follower,
        // proves the rest arrived at the end of the list.
        waitFor(() -> rv.findViewHolderForAdapterPosition(50) != null && rv.findViewHolderForAdapterPosition(50).itemView.findViewById(R.id.name_tv) != null
                && "runner01".equals(text(rv.findViewHolderForAdapterPosition(50).itemView, R.id.name_tv)));
        assertEquals(51, rv.getAdapter().getItemCount());
        // pulled to refresh, the list starts again from the newest
        followers.onRefresh();
        // The refresh is over once the swipe layout stops its spinner.
        waitFor(() -> !((SwipeRefreshLayout) followers.findViewById(R.id.follow_swipe)).isRefreshing());
        rv.scrollToPosition(0);
        idle();
        assertEquals(51, rv.getAdapter().getItemCount());
        // After the refresh the first row is again the newest follower.
        assertEquals("runner51", text(rv.getChildAt(0), R.id.name_tv));

        SearchMemberActivity search = open(SearchMemberActivity.class);
        type(search, R.id.search_et, "runner");
        ((TextView) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = list(search.getWindow().getDecorView(), R.id.search_rv, 1);
        assertEquals(51, found.getAdapter().getItemCount());
        found.scrollToPosition(50);
        waitFor(() -> found.findViewHolderForAdapterPosition(50) != null && found.findViewHolderForAdapterPosition(50).itemView.findViewById(R.id.name_tv) != null
                && "runner51".equals(text(found.findViewHolderForAdapterPosition(50).itemView, R.id.name_tv)));
        // Search results run in ascending name order, unlike the followers list: runner50 at
        // position 49, runner51 at 50.
        assertEquals("runner50", text(found.findViewHolderForAdapterPosition(49).itemView, R.id.name_tv));
    }

    @Test
    public void loadingMoreOfTheFeedOfflineEndsItsFooterUntilARefresh() throws Exception {
        String[] bob = member("bobby");
        // 51 posts make the feed reach past its first page.
        for (int i = 1; i <= 51; i++) post(bob, "Post " + i);
        MainActivity main = main("bobby");
        click(main, R.id.main_socail_rb);
        RecyclerView rv = list(main.getWindow().getDecorView(), R.id.status_rv, 1);
        waitFor(() -> rv.getAdapter().getItemCount() == 51);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The live network info is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Scrolling to the last position asks for more posts while offline.
        rv.scrollToPosition(50);
        settle();
        // The failed load shows the no-connection toast and the count drops from 51 to 50.
        assertEquals(string(R.string.network_not_connection), toast());
        assertEquals(50, rv.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The status fragment is reached by tag inside SocialFragment's child manager so its
        // onRefresh can be called directly.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.zennotro.fragment.main.SocialFragment)
                ((SocialStatusFragment) f.getChildFragmentManager().findFragmentByTag("mStatusFragment")).onRefresh();
        // Back online, the refresh brings the count back to 51.
        waitFor(() -> rv.getAdapter().getItemCount() == 51);
    }
}
