/*
 * Shows one social group received in the "group" intent extra: a collapsing header with avatar,
 * name, member count, location and description, above three tabs of plan, member and post
 * fragments. initAllMembersView reads the group first, then builds the bottom popup menu and the
 * pager, and finally setData fills the header. Both the menu and setData read the group, so it
 * must be set before either runs. The group field is the shared state: the intent extra, getGroup
 * and a successful edit result each replace it and call setData to redraw. Edit and plan creation
 * are started for a result, which onActivityResult turns into a redraw, a plan refresh, or closing
 * with RESULT_FIRST_USER; delete and leave also close with that code.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.plan.NewPlanActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.fragment.social.GroupMemberFragment;
import com.zennotro.fragment.social.GroupPlanFragment;
import com.zennotro.fragment.social.GroupPostFragment;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.MyViewPager;

/**
 * Implements OnDismissListener so that however the popup menu closes, the window alpha lowered
 * when it opened is put back.
 */
public class SocialGroupActivity extends BaseActivity implements PopupWindow.OnDismissListener{

    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.head_iv)
    ImageView headIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.loca_tv)
    TextView locaTv;
    @BindView(R.id.desc_tv)
    TextView descTv;
    @BindView(R.id.add_plan_layout)
    FrameLayout addPlanLayout;
    @BindView(R.id.enroll_layout)
    FrameLayout enrollLayout;
    @BindView(R.id.action_layout)
    LinearLayout actionLayout;
    @BindView(R.id.group_tab)
    TabLayout groupTab;
    @BindView(R.id.group_pager)
    MyViewPager groupPager;
    @BindView(R.id.group_layout)
    CoordinatorLayout groupLayout;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_more_iv)
    ImageView titleMoreIv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.bar_layout)
    AppBarLayout barLayout;

    /**
     * Current group, replaced whole on reload or edit and read by the click handlers for its id,
     * organization id, role and type.
     */
    public UserGroup.Group group;
    /**
     * Tab titles filled in initData; the array length of 3 is also the page count returned by
     * getCount, so adding a tab means growing this array and adding a case in getItem.
     */
    private String[] mTitle = new String[3];
    /**
     * Filled lazily by the pager adapter; planFragment is also used by onActivityResult and stays
     * null until the pager first asks for page 0.
     */
    private GroupPlanFragment planFragment;
    private GroupMemberFragment memberFragment;
    private GroupPostFragment postFragment;
    /**
     * Built once in initMenuPop from the group as first received; later setData calls do not
     * rebuild it, so menu item visibility keeps the permissions and role seen at open time.
     */
    private PopupWindow popMenu;

    /**
     * Request codes telling onActivityResult which screen answered; the plan code is used both by
     * the menu item and by the header add-plan button.
     */
    private static final int REQUEST_GROUP_EDIT = 1;
    private static final int REQUEST_PLAN_ADD = 2;

    @Override
    public int getContentViewId() {
        return R.layout.activity_social_group;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // The extra must hold a group with a non-null permission object, because initMenuPop
        // dereferences getPermission() straight away.
        group = (UserGroup.Group) getIntent().getSerializableExtra("group");
        initMenuPop();
        initData();
        setData();
    }

    private void initData() {
        mTitle[0] = getResources().getString(R.string.social_group_plan);
        mTitle[1] = getResources().getString(R.string.social_group_member);
        mTitle[2] = getResources().getString(R.string.social_group_posts);

        groupPager.setScanScroll(false); //禁止滑动
        groupPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps any position inside the three titles, e.g. position 4 gives 4 %
                // 3 = 1, the member title.
                return mTitle[position % mTitle.length];
            }

            @Override
            public Fragment getItem(int position) {
                // getItem creates each fragment on first request and returns the cached one
                // afterwards; a position outside 0 to 2 would match no case and return null, but
                // getCount keeps positions in that range.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        if (planFragment == null) {
                            planFragment = new GroupPlanFragment();
                        }
                        fragment = planFragment;
                        break;
                    case 1:
                        if (memberFragment == null) {
                            memberFragment = new GroupMemberFragment();
                        }
                        fragment = memberFragment;
                        break;
                    case 2:
                        if (postFragment == null) {
                            postFragment = new GroupPostFragment();
                        }
                        fragment = postFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mTitle.length;
            }
        });
        // Creates one tab per adapter page, labelled through getPageTitle, so the adapter has to
        // be set before this call.
        groupTab.setupWithViewPager(groupPager); //关联

        barLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 with the header fully expanded and minus the total scroll
                // range when fully collapsed; the compact title bar shows only at that exact end,
                // e.g. with a range of 600 px it appears at -600 and hides again at -599.
                if (verticalOffset == -barLayout.getTotalScrollRange()) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the group by id, tagged with this activity so the request can be cancelled by tag;
     * on success the body replaces group and the header is redrawn, while the popup menu keeps its
     * first setup.
     */
    public void getGroup() {
        OkGo.<UserGroup.Group>get("https://api.appserver.example/v2/groups/" + group.getId())
                .tag(this)
                .execute(new JsonCallback<UserGroup.Group>(this, UserGroup.Group.class) {
                    @Override
                    public void onSuccess(Response<UserGroup.Group> response) {
                        group = response.body();
                        setData();
                    }
                });
    }

    /**
     * Visibility changes here go one way only (hide the more buttons, show actionLayout, hide
     * enrollLayout); nothing in this method makes them visible or hidden again, so the layout's
     * initial state is the starting point.
     */
    public void setData() {
        // Without an avatar the image view keeps what the layout gives it; with one, the default
        // group image covers both loading and a failed load.
        if (group.getAvatar() != null) {
            Glide.with(mContext)
                    .load(group.getAvatar().getThumbnailUrl())
                    .error(R.mipmap.group_default_img)
                    .placeholder(R.mipmap.group_default_img)
                    .into(headIv);
        }

        // An empty role hides both more buttons, the one in the expanded header and the one in the
        // collapsed title bar, so the popup menu cannot be opened.
        if (StrUtil.isEmpty(group.getRoleType())) {
            moreIv.setVisibility(View.GONE);
            titleMoreIv.setVisibility(View.GONE);
        }

        titleTv.setText(group.getName());
        nameTv.setText(group.getName());
        // Appending an empty string turns the int into text; passing the int itself to setText
        // would be taken as a string resource id.
        numTv.setText(group.getMemberCount() + "");
        // Picks the first pair with both parts non-empty, in the order city+state, city+country,
        // state+country, then country alone, else the unknown text; e.g. city A, no state, country
        // B gives "A, B", while only a state gives the unknown text.
        if (group.getLocation() != null) {
            if (!StrUtil.isEmpty(group.getLocation().getCity())
                    && !StrUtil.isEmpty(group.getLocation().getState())) {
                locaTv.setText(group.getLocation().getCity() + ", " + group.getLocation().getState());
            } else if (!StrUtil.isEmpty(group.getLocation().getCity())
                    && !StrUtil.isEmpty(group.getLocation().getCountry())) {
                locaTv.setText(group.getLocation().getCity() + ", " + group.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(group.getLocation().getState())
                    && !StrUtil.isEmpty(group.getLocation().getCountry())) {
                locaTv.setText(group.getLocation().getState() + ", " + group.getLocation().getCountry());
            } else if (!StrUtil.isEmpty(group.getLocation().getCountry())) {
                locaTv.setText(group.getLocation().getCountry());
            } else {
                locaTv.setText(mContext.getResources().getString(R.string.me_followers_item_unknown));
            }
        } else {
            locaTv.setText(mContext.getResources().getString(R.string.me_followers_item_unknown));
        }
        descTv.setText(group.getDescription());

        // Only admins see the action row; for groups of type Personal the enroll entry inside it
        // is hidden as well.
        if ("Admin".equals(group.getRoleType())) {
            actionLayout.setVisibility(View.VISIBLE);
            if ("Personal".equals(group.getGroupType())) {
                enrollLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overwrites only the shown count; the group's own member count is not changed, so the next
     * setData shows group.getMemberCount() again.
     */
    public void updateMemberConunt(int memberConunt) {
        numTv.setText(memberConunt + "");
    }

    public void initMenuPop() {
        // Inflated with a null parent because the PopupWindow supplies its own container and size.
        View view = getLayoutInflater().inflate(R.layout.pop_social_group_menu, null);
        TextView editTv = (TextView) view.findViewById(R.id.edit_tv);
        TextView addPlanTv = (TextView) view.findViewById(R.id.add_plan_tv);
        TextView inviteTv = (TextView) view.findViewById(R.id.invite_tv);
        TextView viewTv = (TextView) view.findViewById(R.id.view_tv);
        TextView leaveTv = (TextView) view.findViewById(R.id.leave_tv);
        TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);

        // Edit and delete follow the server permission flags and add-plan follows the Admin role;
        // invite, view, leave and cancel keep the visibility the layout gives them.
        if (group.getPermission().isCanEdit()) {
            editTv.setVisibility(View.VISIBLE);
        } else {
            editTv.setVisibility(View.GONE);
        }
        if ("Admin".equals(group.getRoleType())) {
            addPlanTv.setVisibility(View.VISIBLE);
        } else {
            addPlanTv.setVisibility(View.GONE);
        }
        if (group.getPermission().isCanDelete()) {
            deleteTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
        }

        editTv.setOnClickListener(mOnClickListener);
        addPlanTv.setOnClickListener(mOnClickListener);
        inviteTv.setOnClickListener(mOnClickListener);
        viewTv.setOnClickListener(mOnClickListener);
        deleteTv.setOnClickListener(mOnClickListener);
        leaveTv.setOnClickListener(mOnClickListener);
        cancelTv.setOnClickListener(mOnClickListener);

        // Full width, sized to its content; a background drawable together with focusable and
        // outside-touchable lets a tap outside or the back key dismiss it, which then calls
        // onDismiss.
        popMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setAnimationStyle(R.style.window_anim_style);
        popMenu.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.setOnDismissListener(this);
    }

    /**
     * One handler for all seven menu items; whichever branch runs, including cancel with no case
     * and the offline toast, the popup is dismissed after the switch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_tv:
                    Intent edit = new Intent(mContext, GroupEditActivity.class);
                    // The edit screen receives the whole group and may answer RESULT_OK with an
                    // updated group or RESULT_FIRST_USER, both handled in onActivityResult.
                    edit.putExtra("group", group);
                    startActivityForResult(edit, REQUEST_GROUP_EDIT);
                    break;
                case R.id.add_plan_tv:
                    Intent appPlan = new Intent(mContext, NewPlanActivity.class);
                    appPlan.putExtra("groupId", group.getId());
                    appPlan.putExtra("organizationId", group.getOrganizationId());
                    startActivityForResult(appPlan, REQUEST_PLAN_ADD);
                    break;
                case R.id.invite_tv:
                    Intent intent = new Intent(mContext, InviteMemberActivity.class);
                    intent.putExtra("groupId", group.getId());
                    intent.putExtra("groupType", group.getGroupType());
                    intent.putExtra("organizationId", group.getOrganizationId());
                    startActivity(intent);
                    break;
                case R.id.view_tv:
                    Intent intentView = new Intent(mContext, GroupInactiveActivity.class);
                    intentView.putExtra("groupId", group.getId());
                    intentView.putExtra("organizationId", group.getOrganizationId());
                    // isAdmin is worked out here from the role, not from the permission flags.
                    intentView.putExtra("isAdmin", "Admin".equals(group.getRoleType()));
                    startActivity(intentView);
                    break;
                case R.id.delete_tv:
                    // Delete and leave check connectivity before any request; offline they only
                    // show a toast and the menu still closes.
                    if (DeviceTools.isConnected(mContext)) {
                        delGroup();
                    } else {
                        MyToast.showToast(mContext, R.string.network_not_connection);
                    }
                    break;
                case R.id.leave_tv:
                    if (DeviceTools.isConnected(mContext)) {
                        leaveGroup();
                    } else {
                        MyToast.showToast(mContext, R.string.network_not_connection);
                    }
                    break;
            }
            popMenu.dismiss();
        }
    };

    @OnClick({R.id.left_iv, R.id.more_iv, R.id.head_iv, R.id.num_tv,
            R.id.loca_tv, R.id.add_plan_layout, R.id.enroll_layout,
            R.id.back_iv, R.id.title_more_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
            case R.id.back_iv:
                finish();
                break;
            case R.id.more_iv:
            case R.id.title_more_iv:
                // Shown at the bottom of the coordinator layout with the window alpha halved;
                // onDismiss sets it back to 1.0 however the popup closes.
                popMenu.showAtLocation(groupLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            case R.id.head_iv:
                break;
            case R.id.num_tv:
                break;
            case R.id.loca_tv:
                break;
            case R.id.add_plan_layout:
                // Same extras and request code as the menu's add-plan item, so onActivityResult
                // refreshes the plan tab whichever entry was used.
                Intent intent = new Intent(mContext, NewPlanActivity.class);
                intent.putExtra("groupId", group.getId());
                intent.putExtra("organizationId", group.getOrganizationId());
                startActivityForResult(intent, REQUEST_PLAN_ADD);
                break;
            case R.id.enroll_layout:
                Intent enroll = new Intent(mContext, SocialEnrollActivity.class);
                enroll.putExtra("groupId", group.getId());
                startActivity(enroll);
                break;
        }
    }

    /**
     * On success reports RESULT_FIRST_USER and closes; leaveGroup and an edit answering
     * RESULT_FIRST_USER report the same code, so the opener cannot tell these cases apart by
     * result code.
     */
    public void delGroup() {
        OkGo.<Object>delete("https://api.appserver.example/v2/groups/" + group.getId())
                .tag(mContext)
                .execute(new DialogCallback<Object>(this, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                });
    }

    /**
     * Posts to the group's leave endpoint and, on success, finishes exactly as delGroup does.
     */
    public void leaveGroup() {
        OkGo.<Object>post("https://api.appserver.example/v2/groups/" + group.getId() + "/members/leave")
                .tag(this)
                .execute(new DialogCallback<Object>(this, Object.class) {
                    @Override
                    public void onSuccess(Response<Object> response) {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                });
    }

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(this, 1.0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit with RESULT_OK: the returned "group" extra replaces the current one and the header
        // is redrawn. Edit with RESULT_FIRST_USER is passed on to this screen's opener and the
        // screen closes. Plan with RESULT_OK refreshes the plan tab only if it exists; any other
        // pair, such as a cancelled screen, does nothing.
        if (requestCode == REQUEST_GROUP_EDIT && resultCode == RESULT_OK) {
            group = (UserGroup.Group) data.getSerializableExtra("group");
            setData();
        } else if (requestCode == REQUEST_GROUP_EDIT && resultCode == RESULT_FIRST_USER) {
            setResult(RESULT_FIRST_USER);
            finish();
        } else if (requestCode == REQUEST_PLAN_ADD && resultCode == RESULT_OK) {
            if (planFragment != null) {
                planFragment.onRefresh();
            }
        }
    }
}
