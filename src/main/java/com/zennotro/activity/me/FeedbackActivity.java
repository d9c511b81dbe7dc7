/*
 * Offers two ways to reach support: an email draft through a mail app, or an in-app chat with the
 * support member. The support member's id is fetched from the server when the screen opens.
 * Tapping the chat entry uses that id, or, if it has not arrived, fetches it again with isChat set
 * so the response goes straight on to createChat. createChat asks the server for a message box
 * holding the support member and the current user, then opens ConversationSingleActivity for it
 * and closes this screen.
 */
package com.zennotro.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.conversation.ConversationSingleActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.MsgInbox;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    /**
     * Id of the support member; null until a fetch succeeds.
     */
    private String supportId;
    /**
     * Set only when the user asked for a chat before supportId was known, so the next successful
     * fetch continues into createChat. The fetch started from initData leaves it false and only
     * stores the id.
     */
    private boolean isChat;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.me_feedback_title);
        initData();
    }


    public void initData() {
        if (DeviceTools.isConnected(this)) {
            getSupportId();
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }

    @OnClick({R.id.left_iv, R.id.email_tv, R.id.zennotro_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.email_tv:
                // ACTION_SENDTO with a mailto URI targets mail apps; subject and body are left
                // empty for the user to fill in.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:support@service.example"));
                data.putExtra(Intent.EXTRA_SUBJECT, "");
                data.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(data);
                break;
            case R.id.zennotro_tv:
                if (DeviceTools.isConnected(this)) {
                    // Fetch the support member first, the chat is opened once it arrives
                    if (StrUtil.isEmpty(supportId)) {
                        isChat = true;
                        getSupportId();
                    } else {
                        createChat();
                    }
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            default:
                break;
        }
    }

    public void createChat() {

        // The request body is {"allMemberIds": [supportId, userId]}, with the current user id read
        // from preferences under "userId".
        final JSONObject object = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(supportId);
            jsonArray.put(PreferenceUtils.getString(mContext, "userId"));
            object.put("allMemberIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<MsgInbox.Inbox>post("https://api.service.example/v2/messages/boxes")
                .tag(this)
                .upJson(object)
                .execute(new DialogCallback<MsgInbox.Inbox>(this, MsgInbox.Inbox.class) {

                    @Override
                    public void onSuccess(Response<MsgInbox.Inbox> response) {
                        MsgInbox.Inbox inbox = response.body();
                        // The thumbnail is preferred over the full image. If the box has no
                        // avatar, or both urls are empty, url stays "".
                        String url = "";
                        if (inbox.getBoxAvatar() != null) {
                            if (!StrUtil.isEmpty(inbox.getBoxAvatar().getThumbnailUrl())) {
                                url = inbox.getBoxAvatar().getThumbnailUrl();
                            } else if (!StrUtil.isEmpty(inbox.getBoxAvatar().getUrl())) {
                                url = inbox.getBoxAvatar().getUrl();
                            }
                        }
                        // The receiver is the first member whose id differs from the box owner. If
                        // the list is null or every member is the owner, receiveUserId stays "".
                        // Example: owner U1 with members [U1, S7] gives S7.
                        String ownerId = inbox.getOwnerId();
                        String receiveUserId = "";
                        if (inbox.getMembers() != null) {
                            int size = inbox.getMembers().size();
                            for (int i = 0; i < size; i++) {
                                MsgInbox.MsgMember member = inbox.getMembers().get(i);
                                if (!ownerId.equals(member.getMemberId())) {
                                    receiveUserId = member.getMemberId();
                                    break;
                                }
                            }
                        }
                        // Hands the box id, avatar url, other member's id and box name to the
                        // conversation screen under the chat* extras.
                        Intent intent = new Intent(mContext, ConversationSingleActivity.class);
                        intent.putExtra("chatsid", inbox.getId());
                        intent.putExtra("chaturl", url);
                        intent.putExtra("chatuid", receiveUserId);
                        intent.putExtra("chatname", inbox.getBoxName());
                        startActivity(intent);
                        // Finishing here means going back from the conversation skips this screen.
                        finish();
                    }
                });
    }

    public void getSupportId() {
        OkGo.<String>get("https://api.service.example/v2/members/supportMemberId")
                .tag(this)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // Stored whether or not a chat was requested, so later taps go straight to
                        // createChat.
                        supportId = response.body();
                        if (isChat) {
                            createChat();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Shows the failed request's exception message as a toast, after
                        // DialogCallback's own error handling.
                        MyToast.showToast(mContext, response.getException().getMessage());
                    }
                });
    }
}
