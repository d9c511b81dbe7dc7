/*
 * Robolectric tests that drive a group's Posts tab through the app's own screens and check both
 * the rows shown and the records in the test server's store. Each test signs users in, builds a
 * group with the GroupScreens helpers and opens the third tab with postsTab. It then acts only
 * through views, and waits with waitFor or settle until the answers have been rebound. The post
 * helper fills ShareActivity, can attach a generated picture and returns to the page. The post and
 * likes lookups read server.store directly, so they reflect the server whatever the screen shows.
 */
package com.zennotro.activity.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennotro.R;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.fragment.social.GroupPostFragment;

import apiserver.Store;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group's Posts tab: posts with pictures, likes, replies. */
public class GroupPostTest extends GroupScreens {

    @Test
    public void aMemberPostsWithAPictureLikesAndRepliesAndTheListsFollow() throws Exception {
        // Approval is off, so bobby's join through the recommended list makes him a member at
        // once.
        createGroup(signedIn("annie"), "Hikers", false);
        join(signedIn("bobby"));
        SocialGroupActivity page = postsTab(logIn("bobby", "secret1"));
        post(page, "Trail is open", false);
        post(page, "Summit photo", true);
        View tab = fragment(page, GroupPostFragment.class).getView();
        List<View> posts = rows(tab, R.id.post_rv);
        // The newest post comes first: "Summit photo", posted second, is row 0, and "Trail is
        // open" is row 1.
        assertEquals("Summit photo", text(posts.get(0), R.id.content_tv));
        assertEquals("bobby", text(posts.get(0), R.id.name_tv));
        assertEquals("Trail is open", text(posts.get(1), R.id.content_tv));
        // On the server the post belongs to the group and carries exactly one image id, and the
        // store holds that image.
        Store.Post summit = post("Summit photo");
        assertEquals(group("Hikers").id, summit.groupId);
        assertEquals(1, summit.imageIds.size());
        assertTrue(server.store.images.containsKey(summit.imageIds.get(0)));

        // The like count is polled from freshly fetched rows, because the list rebinds when the
        // like's answer arrives.
        posts.get(0).findViewById(R.id.like_layout).performClick();
        waitFor(() -> "1".equals(text(rows(tab, R.id.post_rv).get(0), R.id.like_tv)));
        assertEquals(1, likes(summit));

        rows(tab, R.id.post_rv).get(0).findViewById(R.id.reply_layout).performClick();
        // Opened keeps the reply list so that backTo can return to the group page later.
        Opened<GroupAllReplyActivity> all = next(GroupAllReplyActivity.class);
        settle();
        click(all.screen, R.id.reply_layout);
        // The reply is written on its own screen, and the test comes back to the reply list, which
        // reloads during settle.
        next(GroupReplyActivity.class).work(r -> {
            type(r, R.id.share_et, "Great view!");
            click(r, R.id.right_tv);
        }).backTo(all.screen);
        settle();
        View reply = rows(all.screen, R.id.reply_rv).get(0);
        assertEquals("Great view!", text(reply, R.id.content_tv));
        // A reply is stored as a Post whose parentId is the post it answers.
        assertEquals(summit.id, post("Great view!").parentId);
        reply.findViewById(R.id.like_iv).performClick();
        waitFor(() -> "1".equals(text(rows(all.screen, R.id.reply_rv).get(0), R.id.like_tv)));
        assertEquals(1, likes(post("Great view!")));

        // The reply list is finished before returning, so the Posts tab reloads on the page.
        all.screen.finish();
        all.backTo(page);
        settle();
        posts = rows(tab, R.id.post_rv);
        // The reply gets no row of its own: the tab still has two posts, and the summit row counts
        // one reply.
        assertEquals(2, posts.size());
        assertEquals("1", text(posts.get(0), R.id.reply_tv));
    }

    // --- rules and error paths

    @Test
    public void aPostNeedsTextOrAPicture() throws Exception {
        createGroup(signedIn("annie"), "Hikers", false);
        SocialGroupActivity page = postsTab(logIn("annie", "secret1"));
        click(page, R.id.post_btn);
        ShareActivity share = next(ShareActivity.class).screen;
        // When the share screen is opened from a group, group_layout is hidden, and send
        // (right_tv) starts disabled.
        assertEquals(View.GONE, share.findViewById(R.id.group_layout).getVisibility());
        assertFalse(share.findViewById(R.id.right_tv).isEnabled());
        type(share, R.id.share_et, "Hello");
        assertTrue(share.findViewById(R.id.right_tv).isEnabled());
        // Clearing the text disables send again; a picture alone is then enough to enable it.
        type(share, R.id.share_et, "");
        assertFalse(share.findViewById(R.id.right_tv).isEnabled());
        picture(share);
        assertTrue(share.findViewById(R.id.right_tv).isEnabled());
    }

    @Test
    public void aLikeGivenElsewhereAndAPostAfterRemovalAreRefused() throws Exception {
        createGroup(signedIn("annie"), "Hikers", false);
        join(signedIn("bobby"));
        SocialGroupActivity page = postsTab(logIn("bobby", "secret1"));
        post(page, "Trail is open", false);
        Store.Post p = post("Trail is open");
        Store.Like like = new Store.Like(); // bobby likes it from his other phone
        like.id = server.store.newId();
        like.postId = p.id;
        like.memberId = member("bobby").id;
        // The like goes straight into the store, so the row still shows 0. The app's like request
        // therefore meets a like that already exists.
        server.store.likes.put(like.id, like);
        View tab = fragment(page, GroupPostFragment.class).getView();
        rows(tab, R.id.post_rv).get(0).findViewById(R.id.like_layout).performClick();
        // The server refuses the second like: the app shows alreadyDigPost, the row stays at "0"
        // and the store keeps one like.
        waitFor(() -> string(R.string.alreadyDigPost).equals(toast()));
        assertEquals("0", text(rows(tab, R.id.post_rv).get(0), R.id.like_tv));
        assertEquals(1, likes(p));

        click(page, R.id.post_btn);
        ShareActivity share = next(ShareActivity.class).screen;
        // annie removes bobby from the group meanwhile
        server.store.memberships.values().removeIf(ms -> ms.memberId.equals(member("bobby").id));
        type(share, R.id.share_et, "Anyone up?");
        click(share, R.id.right_tv);
        // bobby loses his membership after ShareActivity has opened, so only the send itself can
        // be refused. The toast appears, the screen stays open and no second post is stored.
        waitFor(() -> string(R.string.noPermissionForPost).equals(toast()));
        assertFalse(share.isFinishing());
        assertEquals(1, server.store.posts.size());
    }

    @Test
    public void aLoadMoreThatFailsEndsItsFooter() throws Exception {
        Store.Group g = createGroup(signedIn("annie"), "Hikers", false);
        // 51 posts with createdDate 1 to 51 are seeded. After the first load the adapter counts 51
        // items, and after the failed next page it counts 50, as the test's name says: the
        // load-more footer is dropped.
        for (int i = 1; i <= 51; i++) {
            Store.Post p = new Store.Post();
            p.id = server.store.newId();
            p.sourceId = member("annie").id;
            p.groupId = g.id;
            p.body = "Post " + i;
            p.createdDate = i;
            server.store.posts.put(p.id, p);
        }
        SocialGroupActivity page = postsTab(logIn("annie", "secret1"));
        RecyclerView rv = fragment(page, GroupPostFragment.class).getView().findViewById(R.id.post_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 51);
        // Stopping the server before scrolling to the last item makes the next-page request fail.
        server.stop(); // the server can't be reached when the next page is asked for
        rv.scrollToPosition(50);
        waitFor(() -> rv.getAdapter().getItemCount() == 50);
    }

    // --- helpers

    /** My first group's page on its Posts tab. */
    SocialGroupActivity postsTab(com.zennotro.activity.MainActivity main) throws Exception {
        // Tab index 2 is the Posts tab. settle lets its first load arrive before rows are read.
        SocialGroupActivity page = openMyGroup(main);
        ((TabLayout) page.findViewById(R.id.group_tab)).getTabAt(2).select();
        settle();
        return page;
    }

    /** The Posts tab's "post" → ShareActivity: the text and maybe a picture from the album, sent; the tab reloads. */
    void post(SocialGroupActivity page, String text, boolean withPicture) throws Exception {
        // backTo returns to the page once ShareActivity closes after sending. settle then waits
        // for the tab's reload.
        click(page, R.id.post_btn);
        next(ShareActivity.class).work(share -> {
            type(share, R.id.share_et, text);
            if (withPicture) picture(share);
            click(share, R.id.right_tv);
        }).backTo(page);
        settle();
    }

    /** The album button, and a picture picked in the album screen it opens. */
    void picture(Activity share) throws Exception {
        // An 80×60 green JPEG is written to the cache. The album's result is then answered with
        // RESULT_OK and a "datas" list holding that one path, and idle runs the screen's result
        // handling.
        File f = new File(app.getCacheDir(), "summit.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap bm = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            bm.eraseColor(Color.GREEN);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(share, R.id.album_iv);
        shadowOf(share).receiveResult(waitForStart(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("datas", new ArrayList<>(Collections.singletonList(f.getPath()))));
        idle();
    }

    Store.Post post(String body) {
        // A missing post fails the test with its body in the message, instead of returning null.
        for (Store.Post p : server.store.posts.values()) if (body.equals(p.body)) return p;
        throw new AssertionError("no post " + body);
    }

    int likes(Store.Post p) {
        int n = 0;
        // Likes are counted over the whole store by postId, which also covers likes added outside
        // the app.
        for (Store.Like l : server.store.likes.values()) if (l.postId.equals(p.id)) n++;
        return n;
    }
}
