/*
 * Exercises sharing a post under Robolectric against the local API server. The tests compose text,
 * attach camera photos and gallery pictures, choose a group and a place, and send. They then check
 * the server's store and what Home, a follower's feed and the group's posts show. Screens started
 * for a result are tracked in startedWith: child records the intent the caller started, and
 * returnTo later hands the finished screen's result back under it. For that reason, each child
 * must be recorded before returnTo is called. Gallery pictures are files on external storage plus
 * rows in MediaProvider, and camera shots are JPEGs written where the app asked, answered with
 * RESULT_OK.
 */
package com.zennotro.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zennotro.AppTest;
import com.zennotro.MediaProvider;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.home.HomeLogDetailsActivity;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.activity.social.GroupEditActivity;
import com.zennotro.bean.ImgData;
import com.zennotro.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Store;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ShareTest extends AppTest {

    /** The intent each open screen was started for a result with. */
    private final Map<Activity, Intent> startedWith = new HashMap<>();

    /** The device's media provider, holding the gallery's rows. */
    @Before
    public void gallery() {
        // Registered under the "media" authority before each test, so MediaStore queries reach
        // MediaProvider and the album lists what picture() adds.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    // --- the share screens

    @Test
    public void aPostWithAPictureAGroupAndAPlaceReachesMyPostsMyFollowersAndTheGroup() throws Exception {
        MainActivity main = signedIn("walker");
        // The follower is registered through the API, follows the signed-in member and is
        // accepted, so their feed receives the post.
        String fan = follower("fanny");
        String groupId = createGroup(main, "Runners");
        ShareActivity share = openShare(main);
        type(share, R.id.share_et, "Ten miles today");
        photo(share, 40);

        pickMyOnlyGroup(share);
        assertEquals("Runners", text(share, R.id.group_tv));

        click(share, R.id.location_layout);
        ShareLocationActivity place = child(share, ShareLocationActivity.class);
        type(place, R.id.city_et, "Austin");
        type(place, R.id.state_et, "TX");
        click(place, R.id.left_iv);
        returnTo(share, place);
        // City and state are joined with ", " on the share screen.
        assertEquals("Austin, TX", text(share, R.id.location_tv));

        click(share, R.id.right_tv);
        waitFor(share::isFinishing);
        // One of the dialogs shown while sending read 100%.
        assertTrue(shownDialogTexts().contains("100%"));
        assertEquals(1, server.store.posts.size());
        Store.Post post = server.store.posts.values().iterator().next();
        assertEquals("Ten miles today", post.body);
        // The stored image decodes to width 40, so the server holds the photo that was taken.
        assertEquals(40, BitmapFactory.decodeByteArray(server.store.images.get(post.imageIds.get(0)).data, 0,
                server.store.images.get(post.imageIds.get(0)).data.length).getWidth());
        assertEquals(groupId, post.groupIds.get(0));
        assertEquals("Austin", post.location.get("city").getAsString());

        RecyclerView posts = main.findViewById(R.id.post_rv);
        waitFor(() -> posts.getChildCount() == 1);
        assertEquals("Ten miles today", ((TextView) posts.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        // The same post is read with the follower's token from their feed, and with the member's
        // own token from the group.
        assertEquals("Ten miles today", body(http("GET", "/v2/posts/feeds", fan, null)));
        assertEquals("Ten miles today", body(http("GET", "/v2/groups/" + groupId + "/posts", myToken(), null)));
    }

    /**
     * Album order follows modification time, newest first, as the widths show. In the Camera
     * folder, c.jpg (300, width 43) comes before a.jpg (100, width 41). Cell 0 is checked in the
     * grid and cell 1 in the preview. A camera photo of width 50 is then appended, giving [43, 41,
     * 50], and deleting row 1 leaves [43, 50].
     */
    @Test
    public void picturesPickedByFolderAndInThePreviewComeBackAndOneCanBeRemoved() throws Exception {
        picture("DCIM/Camera", "a.jpg", 41, 100);
        picture("Pictures/Screenshots", "b.jpg", 42, 200);
        picture("DCIM/Camera", "c.jpg", 43, 300);
        ShareActivity share = openShare(signedIn("walker"));
        click(share, R.id.album_iv);
        MultAlbumActivity album = child(share, MultAlbumActivity.class);
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        // The counter reads selected out of the maximum of 9.
        assertEquals("Done(0/9)", text(album, R.id.right_tv));

        // The folder entry "Camera (2)" narrows the grid to the two DCIM/Camera pictures.
        withText(album, "Camera (2)").performClick();
        layout();
        assertEquals(2, grid.getAdapter().getCount());
        find(grid.getChildAt(0), CheckBox.class).performClick();
        assertEquals("Done(1/9)", text(album, R.id.right_tv));

        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        // Tapping the image part of cell 1 (a.jpg) starts the preview. Its intent is resolved
        // first to check which screen it names.
        Intent previewing = waitForStart();
        String screen = app.getPackageManager().resolveActivity(previewing, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        assertEquals(PreviewActivity.class.getName(), screen);
        // The preview is opened by hand from the started intent and recorded in startedWith, since
        // child() is not used for it.
        PreviewActivity preview = open(PreviewActivity.class, new Intent(previewing).setClassName(app, screen));
        startedWith.put(preview, previewing);
        // "2/2": the second of the folder's two pictures.
        assertEquals("2/2", text(preview, R.id.title_tv));
        // Checking it in the preview adds a.jpg, bringing the selection to two.
        click(preview, R.id.pre_bottom_bar_select_cb);
        click(preview, R.id.left_iv);
        returnTo(album, preview);
        assertEquals("Done(2/9)", text(album, R.id.right_tv));

        click(album, R.id.right_tv);
        returnTo(share, album);
        // The camera photo is appended after the album's picks.
        photo(share, 50);
        waitFor(() -> widths(share).equals(Arrays.asList(43, 41, 50))); // the pictures are decoded as the rows bind

        RecyclerView pictures = share.findViewById(R.id.share_rv);
        // Row 1 is a.jpg, width 41.
        pictures.getChildAt(1).findViewById(R.id.del_iv).performClick();
        layout();
        waitFor(() -> widths(share).equals(Arrays.asList(43, 50))); // the pictures are decoded as the rows bind
    }

    @Test
    public void tappingAPictureOpensTheViewerAtItInMyPicturesAndInMyPosts() throws Exception {
        MainActivity main = signedIn("walker");
        ShareActivity share = openShare(main);
        photo(share, 40);
        photo(share, 60);
        ((RecyclerView) share.findViewById(R.id.share_rv)).getChildAt(1).performClick();
        // The second of two attachments was tapped, so the viewer's gallery starts at position 1.
        ViewImageActivity viewer = waitForScreen(ViewImageActivity.class);
        // The Gallery is the first child of the viewer's content view.
        Gallery gallery = (Gallery) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, gallery.getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        // The selected item's file decodes to width 60, the second photo.
        assertEquals(60, BitmapFactory.decodeFile(((ImgData) gallery.getSelectedItem()).getPath()).getWidth());

        click(share, R.id.right_tv);
        waitFor(share::isFinishing);
        RecyclerView posts = main.findViewById(R.id.post_rv);
        waitFor(() -> posts.getChildCount() == 1);
        // The post row's img_layout holds one thumbnail per image.
        ViewGroup thumbs = posts.getChildAt(0).findViewById(R.id.img_layout);
        assertEquals(2, thumbs.getChildCount());
        thumbs.getChildAt(1).performClick();
        viewer = waitForScreen(ViewImageActivity.class);
        gallery = (Gallery) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, gallery.getSelectedItemPosition());
        Store.Post post = server.store.posts.values().iterator().next();
        // Opened from a post, the selected item carries the server's id of the second image.
        assertEquals(post.imageIds.get(1), ((ImgData) gallery.getSelectedItem()).getId());
    }

    /**
     * With no location reading, the place form stays empty and open even after ten seconds of
     * looper time. The back key closes it without applying the place, yet the typed values prefill
     * the next visit. The left arrow does apply them, as "Lyon, Rhône".
     */
    @Test
    public void withoutAFixThePlaceIsEnteredByHandAndComesBackPrefilled() throws Exception {
        ShareActivity share = openShare(signedIn("walker"));
        click(share, R.id.location_layout);
        ShareLocationActivity place = child(share, ShareLocationActivity.class);
        click(place, R.id.location_tv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", text(place, R.id.city_et));
        assertFalse(place.isFinishing());
        type(place, R.id.city_et, "Lyon");
        type(place, R.id.zip_code_et, "69001");
        // The back key, unlike the left arrow, leaves the share screen's place empty.
        place.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnTo(share, place);
        assertEquals("", text(share, R.id.location_tv));

        click(share, R.id.location_layout);
        place = child(share, ShareLocationActivity.class);
        assertEquals("Lyon", text(place, R.id.city_et));
        assertEquals("69001", text(place, R.id.zip_code_et));
        type(place, R.id.state_et, "Rhône");
        click(place, R.id.left_iv);
        returnTo(share, place);
        assertEquals("Lyon, Rhône", text(share, R.id.location_tv));
    }

    /**
     * Fifty-one groups are created through the API. The first page is 50 groups plus a loading
     * row. Scrolling to that row brings Group 1, the oldest, in place of it, so the count stays at
     * 51. A refresh starts again from the first page, headed by the newest group.
     */
    @Test
    public void myGroupsComePageByPageAndARefreshStartsOverFromTheFirst() throws Exception {
        MainActivity main = signedIn("walker");
        for (int i = 1; i <= 51; i++) {
            http("POST", "/v2/groups", myToken(), "{\"name\":\"Group " + i + "\",\"groupType\":\"Personal\"}");
        }
        ShareActivity share = openShare(main);
        click(share, R.id.group_layout);
        ShareMyGroupActivity groups = child(share, ShareMyGroupActivity.class);
        RecyclerView groupRv = groups.findViewById(R.id.group_rv);
        waitFor(() -> groupRv.getAdapter().getItemCount() == 51); // 50 and the row that asks for more
        groupRv.scrollToPosition(50);
        // Still 51 after the scroll: 50 groups plus Group 1, with the loading row gone.
        waitFor(() -> groupRv.getAdapter().getItemCount() == 51 && names(groupRv).contains("Group 1"));

        // pulled down: the layout shows its spinner and calls the screen
        SwipeRefreshLayout swipe = groups.findViewById(R.id.group_swipe);
        swipe.setRefreshing(true);
        // Shows the spinner, then calls onRefresh as a pull would.
        groups.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(51, groupRv.getAdapter().getItemCount()); // the first 50 again, and the row that asks for more
        groupRv.scrollToPosition(0);
        layout();
        // After the refresh the newest group, Group 51, heads the list.
        assertEquals("Group 51", ((TextView) groupRv.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void sharingALogOpensTheShareScreenWithTheLogsScreenshotAsItsPicture() throws Exception {
        MainActivity main = signedIn("walker");
        SwipeRefreshLayout loading = main.findViewById(R.id.plan_swipe);
        // Home's first load must finish before a log is added.
        waitFor(() -> !loading.isRefreshing());
        click(main, R.id.add_tv);
        EditText name = main.findViewById(R.id.activity_et);
        name.setText("Morning run");
        // The editor action adds a log named after the typed text.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView logs = main.findViewById(R.id.plan_rv);
        waitFor(() -> logs.getChildCount() == 1);
        View row = logs.getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up event 20 px into the row, halfway down its height, tap it through
            // the list's touch handling.
            logs.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + 20, row.getTop() + row.getHeight() / 2f, 0));
        }
        HomeLogDetailsActivity log = waitForScreen(HomeLogDetailsActivity.class);
        pickTime(log, R.id.start_layout, 0, 0);
        pickTime(log, R.id.end_layout, 23, 59);
        // done_share_btn finishes the log and opens the share screen.
        click(log, R.id.done_share_btn);
        ShareActivity share = waitForScreen(ShareActivity.class);
        assertEquals(Arrays.asList(720), widths(share)); // the log's screen: 360 dp at xhdpi
        assertTrue(share.findViewById(R.id.right_tv).isEnabled());
    }

    // --- the rules and errors these jobs rest on

    @Test
    public void sendingNeedsTextOrAPictureAndNoPictureBeyondNine() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten pictures of widths 30 to 39, with modification times 0 to 9.
            picture("DCIM", i + ".jpg", 30 + i, i);
        }
        ShareActivity share = openShare(signedIn("walker"));
        View send = share.findViewById(R.id.right_tv);
        assertFalse(send.isEnabled());
        type(share, R.id.share_et, "hi");
        assertTrue(send.isEnabled());
        type(share, R.id.share_et, "");
        assertFalse(send.isEnabled());
        photo(share, 40);
        assertTrue(send.isEnabled());

        click(share, R.id.album_iv);
        MultAlbumActivity album = child(share, MultAlbumActivity.class);
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        // Each cell is scrolled into view first, and the child index is taken relative to the
        // first visible position.
        for (int i = 0; i < 9; i++) {
            grid.smoothScrollToPosition(i);
            layout();
            find(grid.getChildAt(i - grid.getFirstVisiblePosition()), CheckBox.class).performClick();
        }
        // Nine checkbox taps but only 8 selected: 1 attached plus 8 reaches 9, and the ninth tap
        // is refused.
        assertEquals("Done(8/8)", text(album, R.id.right_tv));
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent previewing = waitForStart();
        PreviewActivity preview = open(PreviewActivity.class, new Intent(previewing).setClass(app, PreviewActivity.class));
        startedWith.put(preview, previewing);
        // Jumps to the tenth picture, so the title reads "10/10".
        find(preview.getWindow().getDecorView(), ViewPager.class).setCurrentItem(9);
        assertEquals("10/10", text(preview, R.id.title_tv));
        click(preview, R.id.pre_bottom_bar_select_cb);
        // At the limit, the preview's checkbox stays unchecked.
        assertFalse(((CheckBox) preview.findViewById(R.id.pre_bottom_bar_select_cb)).isChecked());
        click(preview, R.id.left_iv);
        returnTo(album, preview);
        click(album, R.id.right_tv);
        returnTo(share, album);
        // The one camera photo plus the 8 album picks.
        assertEquals(9, widths(share).size());

        click(share, R.id.camera_iv);
        // With nine attached, camera_iv starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void postingIntoAGroupILeftMeanwhileShowsTheServersRefusalAndKeepsThePost() throws Exception {
        MainActivity main = signedIn("walker");
        String groupId = createGroup(main, "Runners");
        ShareActivity share = openShare(main);
        type(share, R.id.share_et, "Ten miles today");
        pickMyOnlyGroup(share);
        http("POST", "/v2/groups/" + groupId + "/members/leave", myToken(), "{}");

        click(share, R.id.right_tv);
        waitFor(() -> string(R.string.noPermissionForPost).equals(toast()));
        assertFalse(share.isFinishing());
        assertTrue(server.store.posts.isEmpty());
    }

    @Test
    public void offlineNothingIsSentAndTheScreensSaySo() throws Exception {
        ShareActivity share = openShare(signedIn("walker"));
        type(share, R.id.share_et, "hi");
        // A null active network makes the app see the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(share, R.id.right_tv);
        assertEquals(string(R.string.network_not_connection), toast());
        assertTrue(server.store.posts.isEmpty());

        click(share, R.id.location_layout);
        ShareLocationActivity place = child(share, ShareLocationActivity.class);
        // The toast count is taken before the tap, so exactly one new toast is proven.
        int shown = ShadowToast.shownToastCount();
        click(place, R.id.location_tv);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.network_not_connection), toast());
    }

    // --- helpers

    private ShareActivity openShare(MainActivity main) throws Exception {
        // home_post_rb is selected first, then share_iv opens the share screen.
        click(main, R.id.home_post_rb);
        click(main, R.id.share_iv);
        return waitForScreen(ShareActivity.class);
    }

    private void pickMyOnlyGroup(ShareActivity share) throws Exception {
        click(share, R.id.group_layout);
        ShareMyGroupActivity groups = child(share, ShareMyGroupActivity.class);
        RecyclerView groupRv = groups.findViewById(R.id.group_rv);
        // Exactly one group row is expected, and it is the one tapped.
        waitFor(() -> groupRv.getChildCount() == 1);
        groupRv.getChildAt(0).performClick();
        click(groups, R.id.left_iv);
        returnTo(share, groups);
    }

    /** Picks a time in the log's time wheels and confirms it. */
    private static void pickTime(HomeLogDetailsActivity log, int field, int hour, int minute) {
        click(log, field);
        // The time wheels are in another window root, not in the log screen's view tree, so the
        // first shown root with hour_wv is used. Wheel positions equal the hour and minute.
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View pop = WindowManagerGlobal.getInstance().getRootView(root);
            if (pop.findViewById(R.id.hour_wv) != null && pop.isShown()) {
                ((WheelPicker) pop.findViewById(R.id.hour_wv)).setSelectedItemPosition(hour);
                ((WheelPicker) pop.findViewById(R.id.min_wv)).setSelectedItemPosition(minute);
                pop.findViewById(R.id.ok_tv).performClick();
                return;
            }
        }
        throw new AssertionError("no time wheels");
    }

    /** The screen the caller started for a result, opened. */
    private <T extends Activity> T child(Activity caller, Class<T> cls) throws Exception {
        // Pairs the opened screen with the caller's next started-for-result intent. Robolectric
        // removes that intent as it is read, so call this once per started screen, in the order
        // the screens were started.
        T screen = waitForScreen(cls);
        startedWith.put(screen, shadowOf(caller).getNextStartedActivityForResult().intent);
        return screen;
    }

    /** The finished screen's result, handed to the caller as the system does. */
    private void returnTo(Activity caller, Activity screen) {
        // The screen must already have finished, or its result code is not final.
        assertTrue(screen.isFinishing());
        // The result goes back keyed by the intent recorded in child(), the pairing receiveResult
        // needs.
        shadowOf(caller).receiveResult(startedWith.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        layout();
    }

    /** The device's camera answers: a JPEG of the given width where the app asked for it. */
    private void photo(ShareActivity share, int width) throws Exception {
        click(share, R.id.camera_iv);
        Intent camera = waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file; only its last path segment is used below.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the provider path "fitapp" is Fitapp/ on external storage (res/xml/file_paths.xml)
        jpeg(new File(Environment.getExternalStorageDirectory(), "Fitapp/" + out.getLastPathSegment()), width);
        // RESULT_OK with no data, since the picture is read from the output file.
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)); // the copy is named by the clock
        layout();
    }

    /** A picture in the device's gallery: its file and its MediaStore row. */
    private void picture(String folder, String name, int width, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        // Creates the folder so the file can be written.
        file.getParentFile().mkdirs();
        jpeg(file, width);
        // The MediaStore row carries the path and the modification time the album sorts by.
        MediaProvider.picture(file.getPath(), modified);
    }

    private static void jpeg(File file, int width) throws Exception {
        try (OutputStream os = new FileOutputStream(file)) {
            // A width by 30 px bitmap saved as JPEG at quality 90; only the width is checked
            // later.
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    /** The widths of the pictures attached to the post, in order. */
    private static List<Integer> widths(ShareActivity share) {
        List<Integer> out = new ArrayList<>();
        RecyclerView rv = share.findViewById(R.id.share_rv);
        // Only laid-out rows are read, and each image view must hold a BitmapDrawable or the cast
        // fails.
        for (int i = 0; i < rv.getChildCount(); i++) {
            ImageView shown = rv.getChildAt(i).findViewById(R.id.img_iv);
            out.add(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        }
        return out;
    }

    private String createGroup(MainActivity main, String name) throws Exception {
        click(main, R.id.nav_sign_iv);
        NavigationActivity nav = waitForScreen(NavigationActivity.class);
        click(nav, R.id.personal_group_tv);
        // personal_group_tv opens the group editor.
        GroupEditActivity edit = waitForScreen(GroupEditActivity.class);
        type(edit, R.id.name_et, name);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);
        // The new group's id is read back from the store by name.
        for (Store.Group g : server.store.groups.values()) {
            if (g.name.equals(name)) return g.id;
        }
        throw new AssertionError("no group " + name);
    }

    /** Another member, on another device, who follows me and whom I accept; their token. */
    private String follower(String name) throws Exception {
        // Registers through the API and keeps the returned accessToken.
        String token = http("POST", "/v2/members/register", null, "{\"userName\":\"" + name + "\",\"email\":\"" + name
                + "@mail.example\",\"password\":\"secret1\"}").getAsJsonObject().get("accessToken").getAsString();
        // Follows the signed-in member, whose id is stored in preferences as "userId".
        http("POST", "/v2/followers", token, "{\"memberId\":\"" + PreferenceUtils.getString(app, "userId") + "\"}");
        // The signed-in member accepts the first Request notification, which is this follow.
        JsonArray requests = http("GET", "/v2/notificationMessages?messageType=Request", myToken(), null)
                .getAsJsonObject().getAsJsonArray("data");
        http("POST", "/v2/notificationMessages/" + requests.get(0).getAsJsonObject().get("id").getAsString(), myToken(),
                "{\"confirmationType\":\"Accepted\"}");
        return token;
    }

    private String myToken() {
        return PreferenceUtils.getString(app, "accessToken");
    }

    private JsonElement http(String method, String path, String token, String json) throws Exception {
        // A null json sends no body, as a GET needs.
        Request.Builder b = new Request.Builder().url(server.url() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("Authorization", token);
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            // Any status other than 200 fails the test.
            assertEquals(200, r.code());
            return new JsonParser().parse(r.body().string());
        }
    }

    /** The body of the only post of a list. */
    private static String body(JsonElement list) {
        JsonArray data = list.getAsJsonObject().getAsJsonArray("data");
        // Exactly one post is expected in the list.
        assertEquals(1, data.size());
        return data.get(0).getAsJsonObject().get("body").getAsString();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.name_tv);
            // Rows without name_tv are skipped.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    private static List<String> shownDialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Takes the first TextView in each shown dialog, found depth-first.
            TextView tv = find(d.getWindow().getDecorView(), TextView.class);
            if (tv != null) out.add(tv.getText().toString());
        }
        return out;
    }

    private static void layout() {
        // 100 ms of main-looper time lets posted work and layout passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first search that checks v itself before its children and returns the first match.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static View withText(Activity screen, String text) {
        List<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText((ArrayList<View>) views, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the text, and the text serves as the assertion message.
        assertEquals(text, 1, views.size());
        return views.get(0);
    }
}
