/*
 * Shows a four-page swipeable menu whose pages stay in step with a row of four radio buttons. A
 * tap on any menu entry launches the matching screen, then this screen closes. initAllMembersView
 * builds the pages and decides whether the organization-only entries are shown. It then wires a
 * pager adapter over the fixed page list and opens the page named by the "index" extra. navClick
 * starts one activity chosen by the tapped view's id (often MainActivity with an "action" string)
 * and finishes this screen afterwards.
 */
package com.zennotro.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.activity.HistoryReportActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.plan.MyPlanActivity;
import com.zennotro.activity.resource.ExpertiseEditActivity;
import com.zennotro.activity.resource.ManagePublicActivity;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.activity.social.GroupEditActivity;
import com.zennotro.activity.social.SearchGroupActivity;
import com.zennotro.activity.social.SearchMemberActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.Config;

import java.util.ArrayList;

public class NavigationActivity extends BaseActivity {

  /**
   * Start page read from the launching intent; 0 when the extra is absent.
   */
  private int index;
  /**
   * The pager's pages in display order. The adapter reads only this list, so its size is the page
   * count.
   */
  private ArrayList<View> views;

  @BindView(R.id.nav_pager)
  ViewPager navPager;
  @BindView(R.id.close_iv)
  ImageView closeIv;
  @BindView(R.id.one_rb)
  RadioButton oneRb;
  @BindView(R.id.two_rb)
  RadioButton twoRb;
  @BindView(R.id.three_rb)
  RadioButton threeRb;
  @BindView(R.id.four_rb)
  RadioButton fourRb;
  @BindView(R.id.nav_rg)
  RadioGroup navRg;

  /**
   * Pages two and four are kept along with their enterprise text views, because those two entries
   * change visibility after inflation.
   */
  private View view2;
  private TextView enterpriseGroupTv;

  private View view4;
  private TextView viewEnterprisePublishingTv;

  @Override
  public int getContentViewId() {
    return R.layout.activity_navigation;
  }

  @Override
  protected void initAllMembersView(Bundle savedInstanceState) {
    index = getIntent().getIntExtra("index", 0);
    views = new ArrayList<>();
    LayoutInflater li = getLayoutInflater();
    // Pages are inflated with no parent and attached later by the adapter, so layout_ attributes
    // on a page's root are not applied at inflate time.
    views.add(li.inflate(R.layout.view_nav_one, null));
    view2 = li.inflate(R.layout.view_nav_two, null);
    enterpriseGroupTv = (TextView) view2.findViewById(R.id.enterprise_group_tv);
    views.add(view2);
    views.add(li.inflate(R.layout.view_nav_three, null));
    view4 = li.inflate(R.layout.view_nav_four, null);
    viewEnterprisePublishingTv = (TextView) view4.findViewById(R.id.view_enterprise_publishing_tv);
    views.add(view4);
    // Enterprise entries appear only when a user detail is loaded, it has a linked organization,
    // and that organization has an avatar. A null at any step hides both entries, and GONE also
    // takes them out of layout so they cannot be tapped.
    if (Config.getInstance().userDetail != null
        && Config.getInstance().userDetail.getLinkedOrganization() != null
        && Config.getInstance().userDetail.getLinkedOrganization().getAvatar() != null) {
      enterpriseGroupTv.setVisibility(View.VISIBLE);
      viewEnterprisePublishingTv.setVisibility(View.VISIBLE);
    } else {
      enterpriseGroupTv.setVisibility(View.GONE);
      viewEnterprisePublishingTv.setVisibility(View.GONE);
    }
    // The page objects are the views themselves. instantiateItem adds the stored view and returns
    // it as the key, and isViewFromObject compares by identity. destroyItem removes the view from
    // the container but keeps it in the list, so a page shown again is the same inflated view with
    // its state.
    PagerAdapter adapter = new PagerAdapter() {

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
      }

      @Override
      public int getCount() {
        return views.size();
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
      }
    };

    navPager.setAdapter(adapter);
    navPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Each of the four page positions checks its own radio button, keeping the row in step
        // with swipes.
        if (position == 0) {
          oneRb.setChecked(true);
        } else if (position == 1) {
          twoRb.setChecked(true);
        } else if (position == 2) {
          threeRb.setChecked(true);
        } else if (position == 3) {
          fourRb.setChecked(true);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Runs after the listener is registered, so that opening on a nonzero page also checks that
    // page's radio button.
    navPager.setCurrentItem(index);
  }

  @OnClick(R.id.close_iv)
  public void onViewClicked() {
    finish();
  }

  /**
   * Each matched case starts exactly one activity. finish() then runs for every id, including ids
   * no case matches, so the menu closes after any tap routed here.
   */
  public void navClick(View v) {
    switch (v.getId()) {

      case R.id.new_plan_tv:
        Intent plan = new Intent(mContext, HomePersonalPlanActivity.class);
        // Passes a string resource id, not the text itself.
        plan.putExtra("titleId", R.string.new_plan_title);
        startActivity(plan);
        break;
      case R.id.plans_tv:
        // plan is declared in the first case, but the whole switch body is one scope, so later
        // cases may assign it again.
        plan = new Intent();
        plan.setClass(mContext, MyPlanActivity.class);
        startActivity(plan);
        break;
      case R.id.activity_tv:
        Intent add = new Intent();
        add.setClass(mContext, MainActivity.class);
        // MainActivity is reached through an "action" string. CLEAR_TOP with SINGLE_TOP reuses a
        // MainActivity already in the task, clears the screens above it, and delivers this intent
        // to it instead of creating a new one.
        add.putExtra("action", "AddActivity");
        // setFlags replaces the intent's flags, which are none yet, so this case ends with the
        // same flag pair as the other MainActivity cases.
        add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        add.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(add);
        break;
      case R.id.share_tv:
        Intent share = new Intent();
        share.setClass(mContext, ShareActivity.class);
        startActivity(share);
        break;
      case R.id.publish_an_expertise_tv:
        Intent publish = new Intent(mContext, ExpertiseEditActivity.class);
        startActivity(publish);
        break;
      case R.id.review_request_tv:
        Intent review = new Intent(mContext, MainActivity.class);
        review.putExtra("action", "Request");
        review.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        review.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(review);
        break;
      case R.id.history_tv:
        Intent report = new Intent(mContext, HistoryReportActivity.class);
        startActivity(report);
        break;
      case R.id.tracker_tv:
        Intent tracker = new Intent();
        tracker.setClass(mContext, TrackerStepActivity.class);
        startActivity(tracker);
        break;
      case R.id.resource_tv:
        Intent resource = new Intent(mContext, MainActivity.class);
        resource.putExtra("action", "Public");
        resource.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resource.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(resource);
        break;
      // Reachable only when initAllMembersView made the enterprise entry visible.
      case R.id.enterprise_group_tv:
        Intent group1 = new Intent(mContext, GroupEditActivity.class);
        group1.putExtra("groupType", "Enterprise");
        startActivity(group1);
        break;
      case R.id.view_enterprise_publishing_tv:
        Intent publishing = new Intent(mContext, MainActivity.class);
        publishing.putExtra("action", "Enterprise");
        publishing.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        publishing.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(publishing);
        break;
      case R.id.personal_group_tv:
        Intent group = new Intent(mContext, GroupEditActivity.class);
        group.putExtra("groupType", "Personal");
        startActivity(group);
        break;
      case R.id.search_individual_tv:
        Intent search = new Intent(mContext, SearchMemberActivity.class);
        search.putExtra("actionType", 0);
        startActivity(search);
        break;
      case R.id.search_group_tv:
        Intent search_group = new Intent(mContext, SearchGroupActivity.class);
        search_group.putExtra("actionType", 2);
        startActivity(search_group);
        break;
      case R.id.manage_my_publishing_tv:
        Intent person = new Intent(mContext, ManagePublicActivity.class);
        startActivity(person);
        break;
      case R.id.alerts_tv:
        plan = new Intent(mContext, MainActivity.class);
        plan.putExtra("action", "System");
        plan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        plan.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(plan);
        break;
      case R.id.message_inbox_tv:
        plan = new Intent(mContext, MainActivity.class);
        plan.putExtra("action", "Inbox");
        plan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        plan.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(plan);
        break;
    }
    finish();
  }
}
