/*
 * Connects ResPublicDetailActivity to its layout. The constructor finds each view by id and stores
 * it in the matching field of the activity. It gives the message icon and both back icons
 * debouncing click listeners that all call the same onViewClicked with the clicked view. unbind
 * undoes this once: it clears every field and detaches the three listeners, and a second call
 * throws.
 */
package com.zennotro.activity.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.RoundImageView;
import com.youth.banner.Banner;

public class ResPublicDetailActivity_ViewBinding implements Unbinder {
  private ResPublicDetailActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View msgIvView;

  private View leftIvView;

  private View navLeftIvView;

  @UiThread
  public ResPublicDetailActivity_ViewBinding(ResPublicDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResPublicDetailActivity_ViewBinding(final ResPublicDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, whose lookup also has to keep the raw view for its listener.
    View view;
    // Each lookup fails at once if the id is absent or the view has the wrong type.
    target.publicBanner = Utils.findRequiredViewAsType(source, R.id.public_banner, "field 'publicBanner'", Banner.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    target.lineIv = Utils.findRequiredViewAsType(source, R.id.line_iv, "field 'lineIv'", ImageView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", RoundImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.hrTv = Utils.findRequiredViewAsType(source, R.id.hr_tv, "field 'hrTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.msg_iv, "field 'msgIv' and method 'onViewClicked'");
    target.msgIv = Utils.castView(view, R.id.msg_iv, "field 'msgIv'", ImageView.class);
    msgIvView = view;
    // The clicked view is passed on, so onViewClicked can choose its action by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // The left and nav-left back icons share onViewClicked, which closes the screen for either id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.descLayout = Utils.findRequiredViewAsType(source, R.id.desc_layout, "field 'descLayout'", LinearLayout.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.detailTitleTv = Utils.findRequiredViewAsType(source, R.id.detail_title_tv, "field 'detailTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_left_iv, "field 'navLeftIv' and method 'onViewClicked'");
    target.navLeftIv = Utils.castView(view, R.id.nav_left_iv, "field 'navLeftIv'", ImageView.class);
    navLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResPublicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of repeating the work.
    this.target = null;

    target.publicBanner = null;
    target.titleTv = null;
    target.locationTv = null;
    target.lineIv = null;
    target.headIv = null;
    target.nameTv = null;
    target.hrTv = null;
    target.timeTv = null;
    target.msgIv = null;
    target.leftIv = null;
    target.descLayout = null;
    target.descTv = null;
    target.titleLayout = null;
    target.detailTitleTv = null;
    target.navLeftIv = null;

    // The anonymous listeners hold the activity, so removing them lets it be released after
    // unbinding.
    msgIvView.setOnClickListener(null);
    msgIvView = null;
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    navLeftIvView.setOnClickListener(null);
    navLeftIvView = null;
  }
}
