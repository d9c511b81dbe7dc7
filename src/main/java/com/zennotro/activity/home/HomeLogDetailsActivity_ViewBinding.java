/*
 * Connects HomeLogDetailsActivity's annotated fields to views found under a source view, and sends
 * clicks on five views to onViewClicked. The constructor fills every field and keeps the clickable
 * views. ButterKnife's Utils fails the bind if a required view is absent or of the wrong type.
 * unbind clears the fields and listeners and may be called only once.
 */
package com.zennotro.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class HomeLogDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private HomeLogDetailsActivity target;

  /**
   * Clickable views kept only so unbind can remove the listeners set on them.
   */
  private View leftIvView;
  private View startLayoutView;
  private View endLayoutView;
  private View doneTvView;
  private View doneShareBtnView;

  @UiThread
  public HomeLogDetailsActivity_ViewBinding(HomeLogDetailsActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set
    // when binding happens.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeLogDetailsActivity_ViewBinding(final HomeLogDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error message when the view is missing or cannot be
    // cast.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // ButterKnife's debouncing listener drops repeat clicks that come in quick succession before
    // passing one to onViewClicked. This matters for done and done-share, since each click starts
    // a request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in a single step.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.start_tv, "field 'startTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_layout, "field 'startLayout' and method 'onViewClicked'");
    target.startLayout = Utils.castView(view, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
    startLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endTv = Utils.findRequiredViewAsType(source, R.id.end_tv, "field 'endTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_layout, "field 'endLayout' and method 'onViewClicked'");
    target.endLayout = Utils.castView(view, R.id.end_layout, "field 'endLayout'", LinearLayout.class);
    endLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    target.durationLayout = Utils.findRequiredViewAsType(source, R.id.duration_layout, "field 'durationLayout'", LinearLayout.class);
    target.completeEt = Utils.findRequiredViewAsType(source, R.id.complete_et, "field 'completeEt'", EditTextWithDel.class);
    target.completeLayout = Utils.findRequiredViewAsType(source, R.id.complete_layout, "field 'completeLayout'", LinearLayout.class);
    target.notesEt = Utils.findRequiredViewAsType(source, R.id.notes_et, "field 'notesEt'", EditText.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notes_layout, "field 'notesLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.done_tv, "field 'doneTv' and method 'onViewClicked'");
    target.doneTv = Utils.castView(view, R.id.done_tv, "field 'doneTv'", TextView.class);
    doneTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.done_share_btn, "field 'doneShareBtn' and method 'onViewClicked'");
    target.doneShareBtn = Utils.castView(view, R.id.done_share_btn, "field 'doneShareBtn'", Button.class);
    doneShareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logDetailsLayout = Utils.findRequiredViewAsType(source, R.id.log_details_layout, "field 'logDetailsLayout'", RelativeLayout.class);
    target.completeTv = Utils.findRequiredViewAsType(source, R.id.complete_tv, "field 'completeTv'", TextView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeLogDetailsActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.nameTv = null;
    target.startTv = null;
    target.startLayout = null;
    target.endTv = null;
    target.endLayout = null;
    target.durationTv = null;
    target.durationLayout = null;
    target.completeEt = null;
    target.completeLayout = null;
    target.notesEt = null;
    target.notesLayout = null;
    target.bottomLayout = null;
    target.doneTv = null;
    target.doneShareBtn = null;
    target.logDetailsLayout = null;
    target.completeTv = null;
    target.detailLayout = null;

    // The anonymous listeners capture target, so removing them from the kept views stops those
    // views from holding the activity.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    startLayoutView.setOnClickListener(null);
    startLayoutView = null;
    endLayoutView.setOnClickListener(null);
    endLayoutView = null;
    doneTvView.setOnClickListener(null);
    doneTvView = null;
    doneShareBtnView.setOnClickListener(null);
    doneShareBtnView = null;
  }
}
