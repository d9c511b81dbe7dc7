/*
 * Robolectric tests for messaging: new chats with text, emoji and pictures, the inbox, follow
 * requests and the System notices that answer them, push messages with their red dots, and the
 * feedback support chat. Several members use the same app in turn; session logs each one in
 * through the real screens after moving open chats to the background, then waits until Config
 * holds that member. Results are checked on screen and in the test server's Store, and helpers
 * stand in for the platform: touch events for MyRecyclerView, the keyboard's send key, the push
 * library's message and click handlers, and posts from the member's other phone.
 */
package com.zennotro.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.WelcomeActivity;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.activity.login.LoginActivity;
import com.zennotro.activity.login.LoginNotActivity;
import com.zennotro.activity.me.AboutActivity;
import com.zennotro.activity.me.FeedbackActivity;
import com.zennotro.activity.msg.ChatMemberActivity;
import com.zennotro.activity.share.MultAlbumActivity;
import com.zennotro.activity.social.SocialMemberActivity;
import com.zennotro.db.DaoManager;
import com.zennotro.utils.Config;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessagesTest extends AppTest {

    // --- helpers

    private final List<ActivityController<ConversationSingleActivity>> chats = new ArrayList<>();

    /** The chats opened so far go to the background, as when the log-in screen comes over them. */
    private void leaveChats() {
        // pause then stop, in lifecycle order, so each chat leaves as it would under another
        // screen.
        for (ActivityController<ConversationSingleActivity> c : chats) c.pause().stop();
        chats.clear();
    }

    /** Logs in (after signing up when new) through the app's screens and waits for the member's details, which the chat reads. */
    private ActivityController<MainActivity> session(String name, boolean isNew) throws Exception {
        leaveChats();
        if (isNew) signUp(name, "secret1");
        Activity login = open(LoginActivity.class);
        type(login, R.id.user_et, name);
        type(login, R.id.pwd_et, "secret1");
        click(login, R.id.login_btn);
        // The MainActivity that login started is built and taken through setup; the controller is
        // returned so a test can later hand it a new intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, waitForStart()).setup();
        // userDetail can still hold the previous member for a while, so the wait also checks the
        // user name.
        waitFor(() -> Config.getInstance().userDetail != null && name.equals(Config.getInstance().userDetail.getUserName()));
        return main;
    }

    private MainActivity as(String name, boolean isNew) throws Exception {
        return session(name, isNew).get();
    }

    private Store.Member stored(String name) {
        // Returns the first member with that userName, or null; comparing from name tolerates
        // members without a userName.
        for (Store.Member m : server.store.members.values()) if (name.equals(m.userName)) return m;
        return null;
    }

    private Store.Follow followOf(String follower, String followee) {
        // Matches by member ids and returns null when no such follow exists; stored is looked up
        // again for every follow.
        for (Store.Follow f : server.store.follows.values())
            if (f.followerId.equals(stored(follower).id) && f.followeeId.equals(stored(followee).id)) return f;
        return null;
    }

    /** The row at pos once the list shows at least n rows (frames are drawn as time passes). */
    private static View row(RecyclerView rv, int n, int pos) throws Exception {
        // Each poll advances the main looper by 16 ms so layout runs; a row is returned only once
        // the adapter has n items and a view holder is bound at pos.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return rv.getAdapter().getItemCount() >= n && rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A finger's tap on the row, as MyRecyclerView sees it. */
    private static void tap(RecyclerView rv, View row) {
        // A point in the left quarter of the row at mid-height, in the list's coordinates because
        // getLeft and getTop are relative to the parent.
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at the same point, so the list reads a tap and not a
        // swipe.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages → Inbox → send → ChatMemberActivity: searches the name, picks the first row and taps Done. */
    private ConversationSingleActivity newChat(MainActivity main, String name) throws Exception {
        click(main, R.id.main_msg_rb);
        click(main, R.id.send_iv);
        ChatMemberActivity pick = waitForScreen(ChatMemberActivity.class);
        // Waits for the first load, the members followed, to finish before searching.
        waitFor(() -> !((SwipeRefreshLayout) pick.findViewById(R.id.select_swipe)).isRefreshing()); // whom I follow, shown first
        type(pick, R.id.search_et, name);
        ((TextView) pick.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first search result is selected, then Done opens the chat.
        row(pick.findViewById(R.id.select_rv), 1, 0).performClick();
        click(pick, R.id.right_tv);
        Intent next = waitForStart();
        assertEquals(ConversationSingleActivity.class.getName(), next.getComponent().getClassName());
        // The chat is built from the started intent and kept so leaveChats can stop it later.
        chats.add(Robolectric.buildActivity(ConversationSingleActivity.class, next).setup());
        return chats.get(chats.size() - 1).get();
    }

    /** Types the text and presses the keyboard's send key. */
    private static void send(Activity chat, String text) {
        type(chat, R.id.msgedittext, text);
        ((TextView) chat.findViewById(R.id.msgedittext)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push service hands the app a message about module 1 (messages). */
    private UMessage push(String subModule, String entityId) {
        // subModule selects what the push is about: these tests use 1 with a box id for a
        // conversation and 2 for a request. The returned message is reused for a notification tap.
        UMessage msg = new UMessage();
        msg.extra.put("module", "1");
        msg.extra.put("subModule", subModule);
        if (entityId != null) msg.extra.put("entityId", entityId);
        // Handing the message to the push handler acts as its arrival; idling lets the app update
        // its dots.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** The member's app on their other phone posts this. */
    private int postFromOtherPhone(String name, String path, String json) throws Exception {
        String token = null;
        // The member's token is found by member id in the store; if several match, the last one
        // wins.
        for (Map.Entry<String, String> e : server.store.tokens.entrySet()) if (e.getValue().equals(stored(name).id)) token = e.getKey();
        // A bare POST with the member's token; only the status code is returned and the body is
        // not read.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode();
    }

    /** Me → About → Feedback. */
    private FeedbackActivity feedback(MainActivity main) throws Exception {
        click(main, R.id.main_me_rb);
        click(main, R.id.about_layout);
        click(waitForScreen(AboutActivity.class), R.id.feedback_tv);
        FeedbackActivity feedback = waitForScreen(FeedbackActivity.class);
        // The screen shows a dialog while it looks up the support member; the helper returns once
        // it has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // it has asked for the support member
        return feedback;
    }

    private void follow(String name) throws Exception {
        // The profile is opened directly with the memberId extra, and the wait makes sure it has
        // loaded.
        Activity profile = open(SocialMemberActivity.class, new Intent(app, SocialMemberActivity.class).putExtra("memberId", stored(name).id));
        waitFor(() -> name.equals(((TextView) profile.findViewById(R.id.name_tv)).getText().toString()));
        // For a member not yet followed, this row sends the follow request.
        click(profile, R.id.unfollow_layout);
        String me = Config.getInstance().userDetail.getId();
        // Waits for any follow from the current member to reach the store.
        waitFor(() -> server.store.follows.values().stream().anyMatch(f -> f.followerId.equals(me)));
    }

    // --- jobs

    @Test
    public void newChatSendsTextEmojiAndAPictureTheOtherMemberReadsThem() throws Exception {
        signUp("bjorn", "secret1");
        MainActivity main = as("alva", true);
        ConversationSingleActivity chat = newChat(main, "bjorn");
        assertEquals("bjorn", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
        // chat.sid is the box id in the store, and the new box holds both members.
        Store.Box box = server.store.boxes.get(chat.sid);
        assertTrue(box.memberIds.contains(stored("bjorn").id) && box.memberIds.contains(stored("alva").id));

        RecyclerView list = chat.findViewById(R.id.request_rv);
        // Holding the store's monitor keeps the server from answering, so the bubble can be seen
        // with its spinner; once the block ends the reply goes through and the spinner hides.
        synchronized (server.store) { // the server answers once the bubble has been seen sending
            send(chat, "Hello");
            View bubble = row(list, 1, 0);
            assertEquals("Hello", text(bubble, R.id.msgText));
            assertEquals(View.VISIBLE, bubble.findViewById(R.id.sendProgress).getVisibility());
        }
        waitFor(() -> row(list, 1, 0).findViewById(R.id.sendProgress).getVisibility() == View.GONE);

        click(chat, R.id.emojiImage);
        GridView faces = chat.findViewById(R.id.chat_face_view);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // The first face cell puts its character into the edit box, and that text is then sent
        // like any other.
        faces.performItemClick(null, 0, 0);
        send(chat, ((TextView) chat.findViewById(R.id.msgedittext)).getText().toString());
        assertEquals("\uD83D\uDE00", text(row(list, 2, 1), R.id.msgText));

        click(chat, R.id.picText);
        Intent album = waitForStart();
        assertEquals(MultAlbumActivity.class.getName(), album.getComponent().getClassName());
        // A 300 × 200 PNG is written and returned as the album's datas list, as the album screen
        // would.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("datas", picked));
        // The image is the third message once it has reached the store.
        waitFor(() -> server.store.messages.size() == 3);
        View image = row(list, 3, 2).findViewById(R.id.msgImage);
        int max = (int) chat.getResources().getDimension(R.dimen.con_image_max_wh);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(max, image.getLayoutParams().width);
        // The wider side is scaled to the maximum and the height keeps the 3:2 ratio: with a
        // maximum of 300 the height is 300 × 2 / 3 = 200.
        assertEquals(max * 2 / 3, image.getLayoutParams().height);

        // the other member: the conversation heads the inbox; its chat shows all three
        main = as("bjorn", false);
        click(main, R.id.main_msg_rb);
        RecyclerView inbox = main.findViewById(R.id.inbox_rv);
        View top = row(inbox, 1, 0);
        assertEquals("alva", text(top, R.id.name_tv));
        assertEquals("[image]", text(top, R.id.intro_tv));
        tap(inbox, top);
        chat = waitForScreen(ConversationSingleActivity.class);
        RecyclerView read = chat.findViewById(R.id.request_rv);
        assertEquals("Hello", text(row(read, 3, 0), R.id.msgText));
        assertEquals("\uD83D\uDE00", text(row(read, 3, 1), R.id.msgText));
        image = row(read, 3, 2).findViewById(R.id.msgImage);
        // The receiver sees the same picture size, built from what the server stored.
        assertEquals(max, image.getLayoutParams().width);
        assertEquals(max * 2 / 3, image.getLayoutParams().height);
    }

    @Test
    public void inboxListsMyConversationWithItsLastMessageAndDeletesIt() throws Exception {
        signUp("bjorn", "secret1");
        ConversationSingleActivity chat = newChat(as("alva", true), "bjorn");
        send(chat, "See you at six");
        Store.Box box = server.store.boxes.get(chat.sid);
        // The box's last text is set by the server once the message arrives.
        waitFor(() -> box.lastText != null);

        MainActivity main = as("bjorn", false);
        click(main, R.id.main_msg_rb);
        // The inbox fragment is reached through the tab fragments' tags so that its onRefresh can
        // be called as a pull-down would.
        MsgInboxFragment inboxTab = (MsgInboxFragment) main.getSupportFragmentManager().findFragmentByTag("mMsgFragment")
                .getChildFragmentManager().findFragmentByTag("mInboxFragment");
        RecyclerView inbox = main.findViewById(R.id.inbox_rv);
        View top = row(inbox, 1, 0);
        assertEquals("alva", text(top, R.id.name_tv));
        assertEquals("See you at six", text(top, R.id.intro_tv));
        // Deleting hides the box for this member only; it stays in the store.
        top.findViewById(R.id.del_txt).performClick();
        waitFor(() -> inbox.getAdapter().getItemCount() == 0);
        // gone from my inbox only
        assertTrue(box.hiddenFor.contains(stored("bjorn").id));
        assertFalse(box.hiddenFor.contains(stored("alva").id));
        inboxTab.onRefresh(); // pulled down
        waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.inbox_swipe)).isRefreshing());
        // A refresh does not bring the hidden box back.
        assertEquals(0, inbox.getAdapter().getItemCount());
    }

    @Test
    public void requestsAreAcceptedOrRejectedAndTheSendersReadTheOutcomeUnderSystem() throws Exception {
        signUp("alva", "secret1");
        // Two members each sign up and send a follow request; the later one, cato, is listed
        // first.
        as("bjorn", true);
        follow("alva");
        as("cato", true);
        follow("alva");

        MainActivity main = as("alva", false);
        click(main, R.id.main_msg_rb);
        click(main, R.id.msg_request_layout);
        RecyclerView requests = main.findViewById(R.id.request_rv);
        // Both rows must be laid out before either is read.
        View cato = row(requests, 2, 0), bjorn = row(requests, 2, 1);
        assertEquals("cato", text(cato, R.id.name_tv));
        assertEquals("bjorn wants to follow you", text(bjorn, R.id.info_tv));
        // Accepting removes that row; the remaining one, cato's, is then rejected.
        bjorn.findViewById(R.id.accept_tv).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == 1);
        row(requests, 1, 0).findViewById(R.id.reject_tv).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == 0);
        assertEquals("Approved", followOf("bjorn", "alva").status);
        // An accepted follow becomes Approved, while a rejected one is removed from the store
        // entirely.
        assertNull(followOf("cato", "alva"));

        // the senders: what alva answered, under System; a tap opens alva's profile
        main = as("bjorn", false);
        click(main, R.id.main_msg_rb);
        click(main, R.id.msg_system_layout);
        View notice = row(main.findViewById(R.id.request_rv), 1, 0);
        assertEquals("alva accepted your follow request", text(notice, R.id.info_tv));
        // A System notice has no accept button.
        assertEquals(View.GONE, shown(notice, R.id.accept_tv));
        // Tapping the notice opens the answering member's profile by memberId.
        tap(main.findViewById(R.id.request_rv), notice);
        Intent profile = waitForStart();
        assertEquals(SocialMemberActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(stored("alva").id, profile.getStringExtra("memberId"));
        // now bjorn follows alva, the new-chat list offers her without a search
        click(main, R.id.msg_inbox_layout);
        click(main, R.id.send_iv);
        ChatMemberActivity pick = waitForScreen(ChatMemberActivity.class);
        // Now a follower, bjorn is offered alva as the first row of the new-chat list without
        // searching.
        assertEquals("alva", text(row(pick.findViewById(R.id.select_rv), 1, 0), R.id.member_tv));

        main = as("cato", false);
        click(main, R.id.main_msg_rb);
        click(main, R.id.msg_system_layout);
        RecyclerView system = main.findViewById(R.id.request_rv);
        notice = row(system, 1, 0);
        assertEquals("alva declined your follow request", text(notice, R.id.info_tv));
        // Deleting the notice removes it from the store, not only from the list.
        notice.findViewById(R.id.del_txt).performClick();
        waitFor(() -> system.getAdapter().getItemCount() == 0);
        assertTrue(server.store.notices.values().stream().noneMatch(n -> n.receiverId.equals(stored("cato").id)));
    }

    @Test
    public void anEmptyNextPageOfRequestsEndsItsFooter() throws Exception {
        signUp("alva", "secret1");
        as("bjorn", true);
        // 51 requests with createdDate from 1 to 51, so the notice with 1 is the oldest and listed
        // last.
        for (int i = 1; i <= 51; i++) {
            Store.Notice n = new Store.Notice();
            n.id = server.store.newId();
            n.receiverId = stored("alva").id;
            n.senderId = stored("bjorn").id;
            n.messageType = "Request";
            n.kind = "follow";
            n.createdDate = i;
            server.store.notices.put(n.id, n);
        }
        MainActivity main = as("alva", false);
        click(main, R.id.main_msg_rb);
        click(main, R.id.msg_request_layout);
        RecyclerView requests = main.findViewById(R.id.request_rv);
        // The adapter count reaches 51 once the requests are shown.
        row(requests, 51, 0);
        // Removing the oldest request on the server leaves the next page empty; scrolling to the
        // end asks for it, and the count settles at 50 once the footer ends.
        server.store.notices.values().removeIf(n -> n.createdDate == 1); // the last one, withdrawn meanwhile
        requests.scrollToPosition(50);
        waitFor(() -> requests.getAdapter().getItemCount() == 50);
    }

    @Test
    public void aPushDotsTheTabsUntilOpenedAndTappingItsNotificationOpensItsTab() throws Exception {
        signUp("alva", "secret1");
        ConversationSingleActivity chat = newChat(as("bjorn", true), "alva");
        send(chat, "Hi");
        String boxId = chat.sid;
        // The controller is kept so that the intent from a notification tap can be delivered to
        // this same MainActivity.
        ActivityController<MainActivity> controller = session("alva", false);
        MainActivity main = controller.get();
        assertEquals(View.GONE, shown(main, R.id.main_msg_red_img));

        // A conversation push dots the Messages tab and stores one red-point row in the local
        // database.
        push("1", boxId);
        assertEquals(View.VISIBLE, shown(main, R.id.main_msg_red_img));
        assertEquals(1, DaoManager.getInstance().getDaoSession().getRedPointModelDao().count());
        click(main, R.id.main_msg_rb);
        assertEquals(View.VISIBLE, shown(main, R.id.msg_inbox_red_iv));
        RecyclerView inbox = main.findViewById(R.id.inbox_rv);
        waitFor(() -> shown(row(inbox, 1, 0), R.id.red_img) == View.VISIBLE);
        // Opening the conversation clears its row's dot, the Inbox and Messages dots, and the
        // stored red point.
        tap(inbox, row(inbox, 1, 0));
        assertEquals(boxId, waitForScreen(ConversationSingleActivity.class).sid);
        assertEquals(View.GONE, shown(row(inbox, 1, 0), R.id.red_img));
        assertEquals(View.GONE, shown(main, R.id.msg_inbox_red_iv));
        assertEquals(View.GONE, shown(main, R.id.main_msg_red_img));
        assertEquals(0, DaoManager.getInstance().getDaoSession().getRedPointModelDao().count());

        // a request pushed while the inbox shows; its notification tapped goes through the start screen to Requests
        UMessage request = push("2", null);
        assertEquals(View.VISIBLE, shown(main, R.id.msg_request_red_iv));
        // A notification tap goes through WelcomeActivity, which starts MainActivity with
        // CLEAR_TOP and SINGLE_TOP, so the existing Main receives it as a new intent.
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, request);
        Intent start = waitForStart();
        assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
        open(WelcomeActivity.class, start);
        Intent back = waitForStart();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only the two flags are masked out, so other flags on the intent do not matter.
        assertEquals(flags, back.getFlags() & flags);
        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        // The new intent selects the Requests tab and clears its dots.
        assertTrue(((CheckedTextView) main.findViewById(R.id.msg_request_tv)).isChecked());
        assertEquals(View.GONE, shown(main, R.id.msg_request_red_iv));
        assertEquals(View.GONE, shown(main, R.id.main_msg_red_img));
    }

    @Test
    public void feedbackOpensTheSupportChatOrTheMailComposer() throws Exception {
        FeedbackActivity feedback = feedback(as("alva", true));

        click(feedback, R.id.email_tv);
        Intent mail = waitForStart();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The email row opens a mail composer with a mailto address.
        assertEquals("mailto:support@service.example", mail.getData().toString());

        click(feedback, R.id.zennotro_tv);
        ConversationSingleActivity chat = waitForScreen(ConversationSingleActivity.class);
        assertEquals("Support", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
        // The support chat's box includes the store's support member, and messages sent there are
        // stored with this member as sender.
        assertTrue(server.store.boxes.get(chat.sid).memberIds.contains(server.store.support.id));
        send(chat, "My steps are not counted");
        waitFor(() -> server.store.messages.values().stream().anyMatch(m -> m.boxId.equals(chat.sid)
                && m.text.equals("My steps are not counted") && m.memberId.equals(stored("alva").id)));
    }

    // --- rules and error paths

    @Test
    public void aPushForTheConversationOnScreenReloadsItWithoutADot() throws Exception {
        signUp("bjorn", "secret1");
        MainActivity main = as("alva", true);
        ConversationSingleActivity chat = newChat(main, "bjorn");
        send(chat, "Ready?");
        // The member's own message must be stored before the reply, so the reply comes second.
        waitFor(() -> server.store.messages.size() == 1);
        RecyclerView list = chat.findViewById(R.id.request_rv);
        // The other member replies from another device through the API, which the app learns of
        // only by the push below.
        assertEquals(200, postFromOtherPhone("bjorn", "/v2/messages", "{\"boxId\":\"" + chat.sid + "\",\"text\":\"Yes\"}"));

        // A push for the chat on screen reloads it instead of dotting anything, so no red point is
        // stored.
        push("1", chat.sid);
        assertEquals("Yes", text(row(list, 2, 1), R.id.msgText));
        assertEquals(0, DaoManager.getInstance().getDaoSession().getRedPointModelDao().count());
        assertEquals(View.GONE, shown(main, R.id.msg_inbox_red_iv));
    }

    @Test
    public void anEmptySendIsNotPostedAndNothingIsStored() throws Exception {
        click(feedback(as("alva", true)), R.id.zennotro_tv);
        ConversationSingleActivity chat = waitForScreen(ConversationSingleActivity.class);
        settle();
        RecyclerView list = chat.findViewById(R.id.request_rv);
        // The count after the chat has loaded, to compare after the empty send.
        int rows = list.getAdapter().getItemCount();
        send(chat, "");
        settle();
        assertEquals(rows, list.getAdapter().getItemCount());
        // The invalid-parameters toast would appear only if the server had been asked.
        assertFalse(string(R.string.invalidParams).equals(toast())); // the server was not asked
        assertTrue(server.store.messages.isEmpty());
    }

    @Test
    public void theCameraNeedsStorageAndACancelledCameraResendsNothing() throws Exception {
        click(feedback(as("alva", true)), R.id.zennotro_tv);
        ConversationSingleActivity chat = waitForScreen(ConversationSingleActivity.class);
        // With storage removed, the camera button shows a toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(chat, R.id.cameraText);
        assertEquals("无SD存储卡或空间不足，无法完成该操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(chat, R.id.cameraText);
        Intent camera = waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where it was asked to (the file behind EXTRA_OUTPUT)
        try (FileOutputStream out = new FileOutputStream(new File(Config.getInstance().SD_PATH, "camera.jpg"))) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> server.store.messages.size() == 1);
        // The stored height of 300 matches the 200 × 300 bitmap, so the portrait shape is kept.
        assertEquals(300, server.store.images.get(server.store.messages.values().iterator().next().imageId).height);

        click(chat, R.id.cameraImage);
        // A cancelled capture; after 300 ms of background time and an idle, the image count is
        // still one, so nothing was sent again.
        shadowOf(chat).receiveResult(waitForStart(), Activity.RESULT_CANCELED, null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.store.images.size());
    }

    @Test
    public void aNotificationTappedWhileSignedOutOpensTheStartScreen() throws Exception {
        UMessage msg = new UMessage();
        msg.extra.put("module", "1");
        msg.extra.put("subModule", "3");
        // No one is signed in, and tapping the notification still starts the app at
        // WelcomeActivity.
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
        open(WelcomeActivity.class, waitForStart());
        // Main-looper time moves on two seconds so the start screen's delayed step runs, and it
        // ends at the not-logged-in screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginNotActivity.class.getName(), waitForStart().getComponent().getClassName());
    }
}
