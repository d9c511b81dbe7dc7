/*
 * End-to-end Robolectric tests for the Resources tab of the main screen: the public and enterprise
 * post lists, search, post detail, the publish editor and the "my posts" manager. Each test signs
 * members in through the app, seeds or inspects `server.store` directly, and drives screens only
 * through clicks, typed text and touch events. It then settles pending work before asserting on
 * what the lists show and what the store holds. Screen changes are followed through `next(...)`
 * and `waitForScreen(...)`, and results are handed back to the caller with `backTo(...)`, so steps
 * run strictly in order.
 */
package com.zennotro.fragment.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.zennotro.AppTest;
import com.zennotro.MediaProvider;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.activity.plan.SelectSportActivity;
import com.zennotro.activity.resource.ExpertiseEditActivity;
import com.zennotro.activity.resource.ManagePublicActivity;
import com.zennotro.activity.resource.ResPublicDetailActivity;
import com.zennotro.activity.resource.SearchPublicActivity;
import com.zennotro.activity.share.MultAlbumActivity;
import com.zennotro.activity.share.ShareLocationActivity;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.bean.ImgData;
import com.zennotro.fragment.main.ResFragment;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on the inherited `server`, `app` and screen helpers; tests share no state except through
 * the store each one fills.
 */
public class ResourceTest extends AppTest {

    @Test
    public void recommendedPostsComeNewestFirstAndOneJustPublishedGoesOnTop() throws Exception {
        // Annie publishes both posts before Bobby signs in, so Bobby's first load already holds
        // them and must order them by time.
        MainActivity annie = signedIn("annie");
        publish(annie, "Sunrise yoga");
        publish(annie, "Trail tips");
        MainActivity main = signedIn("bobby");
        ResFragment res = res(main);
        // not linked to an organization: no enterprise tab
        assertEquals(View.GONE, res.getView().findViewById(R.id.res_rg).getVisibility());
        View tab = res.mPublicFragment.getView();
        // The reverse of publish order, so the list is newest first.
        assertEquals(Arrays.asList("Trail tips", "Sunrise yoga"), titles(tab, R.id.public_rv));

        // `tab` is the view captured before this publish; the assertion expects that same list to
        // show the new post on top.
        publish(main, "Hill repeats");
        assertEquals(Arrays.asList("Hill repeats", "Trail tips", "Sunrise yoga"), titles(tab, R.id.public_rv));
    }

    @Test
    public void aLinkedMemberSeesHisOrganizationsPostsInTheEnterpriseTab() throws Exception {
        // Two organizations whose posts share one author, so only the organization filter can keep
        // Globex's post out.
        Store.Org acme = server.store.addOrganization("Acme", "hr@acme.example", null);
        Store.Org globex = server.store.addOrganization("Globex", "hr@globex.example", null);
        Store.Member hr = server.store.addMember("acme-hr", "hr@acme.example", "secret1");
        server.store.addPublicMessage(acme.id, hr.id, "Office gym opens", "Level 2");
        server.store.addPublicMessage(globex.id, hr.id, "Globex news", null);
        // A public post by another member, which must not leak into the enterprise list.
        publish(signedIn("annie"), "Trail tips");
        ResFragment res = res(linked("carol", acme));

        assertEquals(View.VISIBLE, res.getView().findViewById(R.id.res_rg).getVisibility());
        res.getView().findViewById(R.id.enterprise_rb).performClick();
        // Lets the enterprise child fragment attach and load its first page before it is looked
        // up.
        settle();
        // The enterprise fragment is only reachable by its tag in the child fragment manager,
        // unlike `mPublicFragment`.
        View tab = res.getChildFragmentManager().findFragmentByTag("mEnterpriseFragment").getView();
        assertEquals(Arrays.asList("Office gym opens"), titles(tab, R.id.enterprise_rv));
        // The row's author name is the member's user name, not the organization's.
        assertEquals("acme-hr", text(rows(tab, R.id.enterprise_rv).get(0), R.id.name_tv));
    }

    @Test
    public void searchFindsPostsByKeywordOnEitherListAndEachSearchStartsAfresh() throws Exception {
        Store.Org acme = server.store.addOrganization("Acme", "hr@acme.example", null);
        server.store.addPublicMessage(acme.id, server.store.addMember("acme-hr", null, null).id, "Office gym opens", "Level 2");
        MainActivity annie = signedIn("annie");
        publish(annie, "Sunrise yoga");
        publish(annie, "Trail tips");
        ResFragment res = res(linked("carol", acme));

        res.mPublicFragment.getView().findViewById(R.id.search_layout).performClick();
        SearchPublicActivity search = waitForScreen(SearchPublicActivity.class);
        // Each `search` types the keyword, fires the IME search action and waits for the reply.
        search(search, "yoga");
        assertEquals(Arrays.asList("Sunrise yoga"), titles(decor(search), R.id.search_rv));
        // Upper-case "TRAIL" still finds "Trail tips", and the earlier "yoga" hit is gone, so a
        // new search replaces the results instead of appending.
        search(search, "TRAIL");
        assertEquals(Arrays.asList("Trail tips"), titles(decor(search), R.id.search_rv));
        // Refresh is called directly on the screen and must repeat the last keyword, leaving the
        // same single hit.
        search.onRefresh();
        settle();
        assertEquals(Arrays.asList("Trail tips"), titles(decor(search), R.id.search_rv));
        // an empty keyword sends nothing and keeps the results
        search(search, "");
        assertEquals(Arrays.asList("Trail tips"), titles(decor(search), R.id.search_rv));

        res.getView().findViewById(R.id.enterprise_rb).performClick();
        settle();
        res.getChildFragmentManager().findFragmentByTag("mEnterpriseFragment").getView().findViewById(R.id.search_layout).performClick();
        SearchPublicActivity enterprise = waitForScreen(SearchPublicActivity.class);
        search(enterprise, "gym");
        assertEquals(Arrays.asList("Office gym opens"), titles(decor(enterprise), R.id.search_rv));
        // "yoga" exists as a public post, but this screen was opened from the enterprise tab, so
        // it finds nothing.
        search(enterprise, "yoga");
        assertEquals(0, titles(decor(enterprise), R.id.search_rv).size());
    }

    @Test
    public void theDetailShowsThePostAndItsPicturesAndContactOpensAChatWithTheAuthor() throws Exception {
        ExpertiseEditActivity edit = openPublish(res(signedIn("annie")));
        // Looked up after sign-up so that the member record and its id exist.
        Store.Member annie = member("annie");
        type(edit, R.id.title_et, "Trail tips");
        type(edit, R.id.desc_et, "Start slow");
        place(edit, "Annecy", "Savoie");
        // Two pictures appear in the gallery and both are taken.
        pictures(edit, 2, 2);
        click(edit, R.id.right_tv);
        // Saving closes the editor once the post is sent.
        waitFor(edit::isFinishing);

        MainActivity main = signedIn("bobby");
        // The only post is row 0.
        rows(res(main).mPublicFragment.getView(), R.id.public_rv).get(0).performClick();
        ResPublicDetailActivity detail = waitForScreen(ResPublicDetailActivity.class);
        assertEquals("Trail tips", text(decor(detail), R.id.detail_title_tv));
        // The location line joins city and state with a comma.
        assertEquals("Annecy, Savoie", text(decor(detail), R.id.location_tv));
        assertEquals("Start slow", text(decor(detail), R.id.desc_tv));
        assertEquals("annie", text(decor(detail), R.id.name_tv));
        // The banner's first child is expected to be its `ViewPager`; the cast fails otherwise.
        ViewPager pager = (ViewPager) ((Banner) detail.findViewById(R.id.public_banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Idling the main looper lets the pager lay out the second page before its view is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(1).performClick();
        Intent viewer = waitForStart();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer opens at the tapped picture's index, here 1.
        assertEquals(1, viewer.getIntExtra("position", 0));
        @SuppressWarnings("unchecked")
        ArrayList<ImgData> imgs = (ArrayList<ImgData>) viewer.getSerializableExtra("imgList");
        // Only one post exists, so the first stored value is it.
        Store.PublicMsg pm = server.store.publicMsgs.values().iterator().next();
        assertEquals(pm.imageIds.get(1), imgs.get(1).getId());
        // Picture URLs are built from the test server's base URL and the `/v2/images/` path.
        assertTrue(imgs.get(1).getUrl().startsWith(server.url() + "/v2/images/"));
        // Actually launches the viewer with that intent, so a crash on start fails the test.
        open(ViewImageActivity.class, viewer);

        click(detail, R.id.msg_iv);
        Intent chat = waitForStart();
        assertEquals(ConversationSingleActivity.class.getName(), chat.getComponent().getClassName());
        Store.Box box = server.store.boxes.get(chat.getStringExtra("chatsid"));
        // The chat box lists the author first, then the member who tapped contact.
        assertEquals(Arrays.asList(annie.id, member("bobby").id), box.memberIds);
        assertEquals(annie.id, chat.getStringExtra("chatuid"));
        assertEquals("annie", chat.getStringExtra("chatname"));
        // The detail screen finishes itself once the chat is started.
        assertTrue(detail.isFinishing());
        open(ConversationSingleActivity.class, chat);
    }

    @Test
    public void publishingFromTheShortcutSendsTextSportPlaceAndPictures() throws Exception {
        MainActivity main = signedIn("bobby");
        ResFragment res = res(main);
        ExpertiseEditActivity edit = openPublish(res);
        // The editor opened from the shortcut shows the publish title.
        assertEquals(string(R.string.publish_help_title), text(decor(edit), R.id.title_tv));
        type(edit, R.id.title_et, "Lake swim");
        type(edit, R.id.desc_et, "Bring a cap");
        click(edit, R.id.health_activity_layout);
        // `next` waits for the started screen and keeps its intent (`started`) beside the activity
        // (`screen`).
        Opened<SelectSportActivity> sport = next(SelectSportActivity.class);
        RecyclerView grid = sport.screen.findViewById(R.id.subs_rv);
        // Waits until the sport grid has an adapter and position 3 is bound; that cell is expected
        // to be "Swimming".
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        click(sport.screen, R.id.left_iv);
        // Returning hands the chosen sport back to the editor, which shows it.
        sport.backTo(edit);
        assertEquals("Swimming", text(decor(edit), R.id.health_activity_tv));
        place(edit, "Annecy", "Savoie");
        pictures(edit, 2, 2);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);

        Store.PublicMsg pm = server.store.publicMsgs.values().iterator().next();
        assertEquals("Lake swim", pm.title);
        assertEquals("Bring a cap", pm.body);
        assertEquals("Swimming", pm.sport);
        // The address is stored as a JSON object with `city` and `state` keys.
        assertEquals("Annecy", pm.address.get("city").getAsString());
        assertEquals("Savoie", pm.address.get("state").getAsString());
        assertEquals(2, pm.imageIds.size());
        // Every uploaded picture is recorded as created by the publishing member.
        for (String id : pm.imageIds) assertEquals(member("bobby").id, server.store.images.get(id).createdId);
        View row = rows(res.mPublicFragment.getView(), R.id.public_rv).get(0);
        assertEquals("Lake swim", text(row, R.id.title_tv));
        assertEquals("Annecy, Savoie", text(row, R.id.location_tv));
        // A post with pictures shows a thumbnail on its list row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.public_iv).getVisibility());
    }

    @Test
    public void myPostsAreListedEditedAndDeleted() throws Exception {
        // Annie's post must not appear among Bobby's own posts.
        publish(signedIn("annie"), "Not mine");
        MainActivity main = signedIn("bobby");
        publish(main, "Hill repeats");
        publish(main, "Track day");
        ManagePublicActivity manage = openManage(res(main));
        // Only the signed-in member's posts, newest first.
        assertEquals(Arrays.asList("Track day", "Hill repeats"), titles(decor(manage), R.id.manage_rv));

        // Swiping row 0 uncovers its edit and delete buttons.
        tap(manage, 0, true);
        rows(decor(manage), R.id.manage_rv).get(0).findViewById(R.id.edit_tv).performClick();
        Opened<ExpertiseEditActivity> edit = next(ExpertiseEditActivity.class);
        // The editor opens prefilled with the post's current title.
        assertEquals("Track day", text(decor(edit.screen), R.id.title_et));
        type(edit.screen, R.id.title_et, "Track night");
        click(edit.screen, R.id.right_tv);
        // Back on the manager, the renamed post keeps its place at the top.
        edit.backTo(manage);
        assertEquals(Arrays.asList("Track night", "Hill repeats"), titles(decor(manage), R.id.manage_rv));
        assertEquals("Track night", post("Track night").title);
        // The old title is gone from the store, so editing changed the post in place instead of
        // adding one.
        assertNull(post("Track day"));

        // Row 1 is now "Hill repeats".
        tap(manage, 1, true);
        rows(decor(manage), R.id.manage_rv).get(1).findViewById(R.id.del_tv).performClick();
        settle();
        assertEquals(Arrays.asList("Track night"), titles(decor(manage), R.id.manage_rv));
        assertNull(post("Hill repeats"));
        // What remains is Annie's "Not mine" and "Track night".
        assertEquals(2, server.store.publicMsgs.size());
    }

    @Test
    public void saveWaitsForSomeContentAndPicturesStopAtSix() throws Exception {
        MainActivity main = signedIn("bobby");
        ExpertiseEditActivity edit = openPublish(res(main));
        // Save starts disabled on an empty form.
        assertFalse(edit.findViewById(R.id.right_tv).isEnabled());
        type(edit, R.id.title_et, "x");
        assertTrue(edit.findViewById(R.id.right_tv).isEnabled());
        // Clearing the only content disables save again.
        type(edit, R.id.title_et, "");
        assertFalse(edit.findViewById(R.id.right_tv).isEnabled());

        // the picker is given what is left of six: 4 ticked of 6, then only 2 of the 3 ticked are taken
        pictures(edit, 4, 4);
        pictures(edit, 3, 2);
        // 4 + 2 = 6 pictures in the editor.
        assertEquals(6, ((RecyclerView) edit.findViewById(R.id.img_rv)).getAdapter().getItemCount());
        assertTrue(edit.findViewById(R.id.right_tv).isEnabled());
        click(edit, R.id.add_iv);
        // The latest popup is the one from the earlier pick, so it not showing means that tapping
        // add at six opened none.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);
        // All six pictures are sent with the post.
        assertEquals(6, server.store.publicMsgs.values().iterator().next().imageIds.size());
    }

    @Test
    public void myOwnPostOffersNoContactAndDeletingOneGoneElsewhereSaysItNoLongerExists() throws Exception {
        MainActivity main = signedIn("bobby");
        publish(main, "Track day");
        ManagePublicActivity manage = openManage(res(main));
        // A plain tap with no swipe opens the post's detail.
        tap(manage, 0, false);
        ResPublicDetailActivity mine = waitForScreen(ResPublicDetailActivity.class);
        // The contact button is hidden on the member's own post.
        assertEquals(View.GONE, mine.findViewById(R.id.msg_iv).getVisibility());

        // deleted meanwhile on another device
        server.store.publicMsgs.clear();
        // The manager still lists the post, because nothing reloaded it.
        tap(manage, 0, true);
        rows(decor(manage), R.id.manage_rv).get(0).findViewById(R.id.del_tv).performClick();
        settle();
        // The server's "does not exist" reply is shown as a toast, and the row stays.
        assertEquals(string(R.string.objNotExists), toast());
        assertEquals(Arrays.asList("Track day"), titles(decor(manage), R.id.manage_rv));
    }

    @Test
    public void listsComeFiftyAtATimeAndRefreshStartsFromTheTopAgain() throws Exception {
        Store.Org acme = server.store.addOrganization("Acme", "hr@acme.example", null);
        MainActivity main = linked("carol", acme);
        Store.Member carol = member("carol"), hr = server.store.addMember("acme-hr", null, null);
        // 51 posts per list, one more than a page of 50: Carol's have no organization and are
        // public, the HR posts belong to Acme.
        for (int i = 1; i <= 51; i++) {
            server.store.addPublicMessage(null, carol.id, "Post " + i, null);
            server.store.addPublicMessage(acme.id, hr.id, "Notice " + i, null);
        }
        ResFragment res = res(main);
        // The fragment itself is passed as the refresh listener that `pages` calls.
        pages(res.mPublicFragment, (RecyclerView) res.mPublicFragment.getView().findViewById(R.id.public_rv));
        res.getView().findViewById(R.id.enterprise_rb).performClick();
        settle();
        Fragment enterprise = res.getChildFragmentManager().findFragmentByTag("mEnterpriseFragment");
        pages(enterprise, (RecyclerView) enterprise.getView().findViewById(R.id.enterprise_rv));
        // The manager pages through Carol's own 51 posts.
        ManagePublicActivity manage = openManage(res);
        pages(manage, (RecyclerView) manage.findViewById(R.id.manage_rv));
        // Finishes the manager before the search screen is opened from the public tab.
        manage.finish();
        res.mPublicFragment.getView().findViewById(R.id.search_layout).performClick();
        SearchPublicActivity search = waitForScreen(SearchPublicActivity.class);
        // "post" matches all 51 "Post n" titles and none of the "Notice n" ones.
        search(search, "post");
        pages(search, (RecyclerView) search.findViewById(R.id.search_rv));
    }

    // --- helpers

    /** Shows 50 rows, the 51st once scrolled to the end, and the first 50 again after a pull to refresh. */
    private static void pages(Object screen, RecyclerView list) throws Exception {
        // Lets the first page arrive before counting.
        settle();
        // A page holds 50 rows.
        assertEquals(50, shown(list));
        list.scrollToPosition(50);
        // Idling for 100 ms lets the scroll reach the end and trigger a load of the next page;
        // `settle` then waits for the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        // 50 + 1 = 51 rows, so the second page was appended.
        assertEquals(51, shown(list));
        // Scrolls back to the top, then calls the screen's refresh; the cast fails if `screen` is
        // not a `SwipeRefreshLayout.OnRefreshListener`.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        settle();
        // Back to 50, so a refresh replaces the list instead of adding to it.
        assertEquals(50, shown(list));
    }

    /** The adapter's rows, the load-more footer left out. */
    private static int shown(RecyclerView list) {
        // Any last item whose view type is not 0 is taken as the load-more footer and left out of
        // the count.
        RecyclerView.Adapter<?> a = list.getAdapter();
        int n = a.getItemCount();
        // Example: 51 rows plus a footer give 52 items, so 51 is returned; an empty adapter gives
        // 0.
        return n > 0 && a.getItemViewType(n - 1) != 0 ? n - 1 : n;
    }

    /** Signs up, has the organization's administrator approve the member's link (e-mail at its domain), then logs in. */
    private MainActivity linked(String name, Store.Org org) throws Exception {
        // Signs up through the app so the member record exists in the store before it is linked.
        signUp(name, "secret1");
        Store.Member m = null;
        // Keeps the last member with that user name; `m` stays null, and the next line throws, if
        // there is none.
        for (Store.Member x : server.store.members.values()) if (name.equals(x.userName)) m = x;
        m.orgId = org.id;
        m.orgEmail = name + org.email.substring(org.email.indexOf('@'));
        // The link is marked pending before the store approves it.
        m.bindStatus = "Pending";
        server.store.approveOrgLink(m.id);
        // Logs in only after approval so the new session sees the organization link.
        return logIn(name, "secret1");
    }

    /** The Resources tab of the main screen, its first list loaded. */
    private static ResFragment res(MainActivity main) throws Exception {
        // Switches the main screen to the Resources tab and settles so its first list is loaded.
        click(main, R.id.main_res_rb);
        settle();
        // Returns the first attached `ResFragment`, or null if the tab never attached one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ResFragment) return (ResFragment) f;
        return null;
    }

    /** The Resources tab's shortcuts → "publish". */
    private ExpertiseEditActivity openPublish(ResFragment res) throws Exception {
        // The shortcut icon opens the navigation menu, which offers publishing.
        res.getView().findViewById(R.id.nav_sign_iv).performClick();
        click(next(NavigationActivity.class).screen, R.id.publish_an_expertise_tv);
        return next(ExpertiseEditActivity.class).screen;
    }

    /**
     * Opens the same shortcut menu and picks "manage my publishing"; settles so the first page is
     * loaded before the manager is returned.
     */
    private ManagePublicActivity openManage(ResFragment res) throws Exception {
        res.getView().findViewById(R.id.nav_sign_iv).performClick();
        click(next(NavigationActivity.class).screen, R.id.manage_my_publishing_tv);
        ManagePublicActivity manage = next(ManagePublicActivity.class).screen;
        settle();
        return manage;
    }

    /** Publishes a post with just a title. */
    private void publish(MainActivity main, String title) throws Exception {
        // A title alone is enough content to enable save.
        ExpertiseEditActivity edit = openPublish(res(main));
        type(edit, R.id.title_et, title);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);
    }

    private void place(ExpertiseEditActivity edit, String city, String state) throws Exception {
        click(edit, R.id.location_layout);
        // Fills city and state in the location screen, leaves it with the back icon, and returns
        // the result to the editor.
        next(ShareLocationActivity.class).work(l -> {
            type(l, R.id.city_et, city);
            type(l, R.id.state_et, state);
            click(l, R.id.left_iv);
        }).backTo(edit);
    }

    /** Add picture → album: the gallery holds `shown` new pictures; all are ticked and the picker's finish tapped. */
    private void pictures(ExpertiseEditActivity edit, int shown, int expected) throws Exception {
        // The editor's current picture count sets both the file names and the number still
        // allowed.
        int before = ((RecyclerView) edit.findViewById(R.id.img_rv)).getAdapter().getItemCount();
        // Registers `MediaProvider` under the MediaStore authority, so the album screen reads the
        // pictures added here.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < shown; i++) {
            // Names start with `before`, so a second call writes "pic40.jpg"… after 4 pictures
            // instead of overwriting "pic0.jpg".
            File f = new File(app.getCacheDir(), "pic" + before + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap bm = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
                // Each picture gets its own colour; the red part reaches at most 200 at i = 5.
                bm.eraseColor(Color.rgb(40 * i, 90, 200));
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaProvider.picture(f.getPath(), shown - i);
        }
        click(edit, R.id.add_iv);
        // Add shows a popup whose album entry opens the multi-picture picker.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.album_tv).performClick();
        Opened<MultAlbumActivity> album = next(MultAlbumActivity.class);
        // The picker is limited to what is left of six: with 4 already added, `maxSize` is 2.
        assertEquals(6 - before, album.started.getIntExtra("maxSize", 0));
        GridView grid = findGrid(album.screen.getWindow().getDecorView());
        for (int i = 0; i < shown; i++) {
            // Builds a fresh cell from the adapter for each position and clicks its second child,
            // relying on the listener the adapter binds there.
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            cell.getChildAt(1).performClick();
        }
        click(album.screen, R.id.right_tv);
        album.backTo(edit);
        // The editor gains exactly `expected` pictures.
        assertEquals(before + expected, ((RecyclerView) edit.findViewById(R.id.img_rv)).getAdapter().getItemCount());
    }

    /**
     * Searches the view tree depth first and returns the first `GridView` in child order, or null
     * if there is none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    /** Taps a row of my posts, or swipes it left to uncover its edit and delete buttons. */
    private static void tap(ManagePublicActivity manage, int index, boolean swipe) {
        // Finds the row at `index` within the manage list.
        RecyclerView list = manage.findViewById(R.id.manage_rv);
        View row = rows(list, R.id.manage_rv).get(index);
        // Presses at the row's vertical middle, 10 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        // Every event shares the down time `t`; the moves are 10 ms apart and the lift comes at
        // 120 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (swipe) for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10 + 1, y, 0));
        // A swipe lifts at x = 1, where the last move ended; a tap lifts where it pressed.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, swipe ? 1 : x, y, 0));
        // Runs the queued click or swipe handling before the caller inspects the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(Activity screen, String text) throws Exception {
        // Sets the text and fires the keyboard's search action directly rather than typing key by
        // key.
        TextView et = screen.findViewById(R.id.search_et);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the search reply before the caller reads the results.
        settle();
    }

    private Store.Member member(String userName) {
        // Returns the first member with that user name, or null.
        for (Store.Member m : server.store.members.values()) if (userName.equals(m.userName)) return m;
        return null;
    }

    private Store.PublicMsg post(String title) {
        // Returns the first post with that title, or null, which is how deletion and renaming are
        // checked.
        for (Store.PublicMsg pm : server.store.publicMsgs.values()) if (title.equals(pm.title)) return pm;
        return null;
    }

    private static View decor(Activity screen) {
        // The decor view spans the whole window, so row lookups can search an activity like a
        // fragment's view.
        return screen.getWindow().getDecorView();
    }

    private static List<String> titles(View parent, int id) {
        List<String> out = new ArrayList<>();
        // Reads each row's `title_tv`, in list order.
        for (View row : rows(parent, id)) out.add(text(row, R.id.title_tv));
        return out;
    }
}
