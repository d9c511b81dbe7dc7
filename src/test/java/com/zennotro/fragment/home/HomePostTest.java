/*
 * Drives the Home tab's Post list end to end against the test server: helper methods post as the
 * signed-in member or as a second member over HTTP, and the UI is then checked through the
 * RecyclerView's first row. The first test builds one post with a picture and a location, and
 * walks through its like toggle, a comment, a reply and the picture viewer. The second posts 51
 * entries and checks that the list loads them in pages of 50, newest first. Both rely on the
 * member's access token stored in preferences by signing in, so `signedIn` must run before `post`
 * or `picture`.
 */
package com.zennotro.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.share.ViewImageActivity;
import com.zennotro.bean.ImgData;
import com.zennotro.utils.PreferenceUtils;

import apiserver.Store;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The Home tab's Post tab: the member's own posts, likes, comments and replies, pictures. */
public class HomePostTest extends AppTest {

    /** A request from a member's device (the share screen makes posts; other members like them). */
    String call(String token, String method, String path, RequestBody body) throws Exception {
        // Each call authenticates by putting the raw token in the Authorization header, so any
        // token the server store knows can act as that member.
        Request req = new Request.Builder().url(server.url() + path).header("Authorization", token).method(method, body).build();
        // OkHttp returns error responses without throwing, so callers get the body text whatever
        // the status and fail later when parsing it.
        return new OkHttpClient().newCall(req).execute().body().string();
    }

    String myToken() {
        return PreferenceUtils.getString(app, "accessToken");
    }

    String post(String json) throws Exception {
        String res = call(myToken(), "POST", "/v2/posts", RequestBody.create(MediaType.parse("application/json"), json));
        // The server answers a created post with a JSON object whose `id` is used to address it in
        // later calls.
        return new JsonParser().parse(res).getAsJsonObject().get("id").getAsString();
    }

    String picture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A fresh TYPE_INT_RGB image is all black, which is enough for a valid 8×8 PNG upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "1.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        // The upload reply is a JSON array of stored images; the id of the first one goes into the
        // post's `imageIds`.
        return new JsonParser().parse(call(myToken(), "POST", "/v2/images", body)).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Opens the Post tab and waits for n rows. */
    static RecyclerView postTab(MainActivity main, int n) throws Exception {
        click(main, R.id.home_post_rb);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.post_rv);
        // Both conditions are needed: the adapter must hold the posts, and a row must be laid out
        // so that `getChildAt(0)` in `text` and `tap` is not null.
        waitFor(() -> rv.getAdapter().getItemCount() >= n && rv.getChildCount() > 0);
        return rv;
    }

    static String text(RecyclerView rv, int id) {
        // Reads from the first visible row only, so these helpers assume the post under test sits
        // at the top.
        return ((TextView) rv.getChildAt(0).findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView rv, int id) {
        rv.getChildAt(0).findViewById(id).performClick();
        idle();
    }

    @Test
    public void myPostsWithLikesCommentsRepliesAndPictures() throws Exception {
        MainActivity main = signedIn("poster");
        // The picture is uploaded first so its id can be embedded in the post's JSON.
        String postId = post("{\"text\":\"Morning run\",\"imageIds\":[\"" + picture() + "\"],\"location\":{\"city\":\"Austin\",\"country\":\"US\"}}");
        Store.Member friend = server.store.addMember("friend", "friend@mail.example", "secret1");
        // Registering a token for the friend lets `call` act as that member without signing in
        // through the UI.
        server.store.tokens.put("friend-token", friend.id);
        // OkHttp requires a body for POST, so the like is sent with an empty one.
        call("friend-token", "POST", "/v2/posts/" + postId + "/likes", RequestBody.create(null, new byte[0]));

        RecyclerView rv = postTab(main, 1);
        assertEquals("Morning run", text(rv, R.id.content_tv));
        assertEquals("Austin, US", text(rv, R.id.location_iv));
        // The friend's like is made before the tab opens, so the row's like line starts with just
        // that name.
        assertEquals("friend", text(rv, R.id.praise_tv));

        tap(rv, R.id.like_iv);
        waitFor(() -> text(rv, R.id.praise_tv).equals("friend, poster"));
        // Tapping like adds the poster's like beside the friend's; the second tap below removes it
        // again, leaving only the friend's like in the store.
        assertEquals(2, server.store.likes.size());
        tap(rv, R.id.like_iv);
        waitFor(() -> text(rv, R.id.praise_tv).equals("friend"));
        assertEquals(friend.id, server.store.likes.values().iterator().next().memberId);

        tap(rv, R.id.comment_iv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.comment_layout).getVisibility());
        // Send stays disabled until text is typed into the comment box.
        assertFalse(main.findViewById(R.id.send_btn).isEnabled());
        type(main, R.id.comment_et, "Nice pace");
        click(main, R.id.send_btn);
        waitFor(() -> text(rv, R.id.comment_tv).equals("poster: Nice pace"));
        Store.Comment first = server.store.comments.values().iterator().next();
        assertEquals("Nice pace", first.text);

        // tapping the comment's line answers it
        TextView comments = (TextView) rv.getChildAt(0).findViewById(R.id.comment_tv);
        // The comment line carries more than one ClickableSpan; the loop keeps the one whose span
        // runs the full length of the text, which is the one that starts a reply.
        ClickableSpan[] spans = ((Spanned) comments.getText()).getSpans(0, comments.length(), ClickableSpan.class);
        ClickableSpan line = spans[0];
        for (ClickableSpan s : spans) {
            if (((Spanned) comments.getText()).getSpanEnd(s) - ((Spanned) comments.getText()).getSpanStart(s) == comments.length()) line = s;
        }
        line.onClick(comments);
        idle();
        // Starting a reply puts the reply prefix and the comment author's name into the input's
        // hint.
        assertEquals(string(R.string.post_comment_reply) + "poster:", ((TextView) main.findViewById(R.id.comment_et)).getHint().toString());
        type(main, R.id.comment_et, "Thanks");
        click(main, R.id.send_btn);
        // A reply is appended on a new line as "author, reply word, replied-to author: text".
        waitFor(() -> text(rv, R.id.comment_tv).endsWith("\nposter " + string(R.string.post_comment_reply) + " poster: Thanks"));
        assertEquals(2, server.store.comments.size());
        // The store keeps comments in insertion order, so index 1 is the reply and points back to
        // the first comment.
        assertEquals(first.id, new ArrayList<>(server.store.comments.values()).get(1).replyCommentId);

        ((ViewGroup) rv.getChildAt(0).findViewById(R.id.img_layout)).getChildAt(0).performClick();
        // Tapping a thumbnail in the image strip starts the viewer with the post's images as a
        // serialized list.
        Intent viewer = waitForStart();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<ImgData> imgs = (ArrayList<ImgData>) viewer.getSerializableExtra("imgList");
        assertEquals(1, imgs.size());
        // Image URLs are built on the test server's address under `/v2/images/`.
        assertTrue(imgs.get(0).getUrl().startsWith(server.url() + "/v2/images/"));
        open(ViewImageActivity.class, viewer);
    }

    @Test
    public void postsComeFiftyAtATimeAndTheNextPageFollowsTheLast() throws Exception {
        MainActivity main = signedIn("pager");
        // An empty `location` object posts entries with no place, so only the text differs between
        // them.
        for (int i = 1; i <= 51; i++) post("{\"text\":\"Day " + i + "\",\"location\":{}}");
        RecyclerView rv = postTab(main, 50);
        assertEquals("Day 51", text(rv, R.id.content_tv));
        // 51 items are 50 posts plus the load-more footer; the newest post, "Day 51", is at the
        // top.
        assertEquals(51, rv.getAdapter().getItemCount());

        // Scrolling to the footer asks for the next page, which starts after the last post shown.
        rv.scrollToPosition(50);
        // until the page arrives, position 50 is the load-more footer, which has no content_tv
        waitFor(() -> {
            RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(50);
            TextView content = last == null ? null : (TextView) last.itemView.findViewById(R.id.content_tv);
            return content != null && "Day 1".equals(content.getText().toString());
        });
        // After the second page arrives, position 49 still holds "Day 2" and position 50 holds
        // "Day 1", so no post is repeated or skipped across the page boundary.
        assertEquals("Day 2", ((TextView) rv.findViewHolderForAdapterPosition(49).itemView.findViewById(R.id.content_tv)).getText().toString());
    }
}
