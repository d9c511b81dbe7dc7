/*
 * Finds the group edit screen's views under a root view and stores each one in a field of the
 * target activity. Eight of these views also get click listeners, and every listener calls the
 * activity's single onViewClicked handler. The activity must have its layout inflated before the
 * constructor runs, because each lookup is required and fails if an id is absent or the view has
 * the wrong type. The clickable views are also kept in this object's own fields so that unbind can
 * remove their listeners. unbind clears both the activity's fields and those listeners, and it can
 * run only once.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class GroupEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private GroupEditActivity target;

  /**
   * This field and the seven like it hold the clickable views. unbind nulls the activity's fields
   * first, so it reaches the views through these fields to remove their listeners.
   */
  private View view2131296602;

  private View view2131296836;

  private View view2131296537;

  private View view2131296626;

  private View view2131296749;

  private View view2131296316;

  private View view2131296422;

  private View view2131296416;

  @UiThread
  public GroupEditActivity_ViewBinding(GroupEditActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupEditActivity_ViewBinding(final GroupEditActivity target, View source) {
    // The target is stored before any lookup, so it is set even if a later required lookup fails.
    this.target = target;

    View view;
    // The description string only goes into the error raised when left_iv is missing.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks and passes the clicked view on.
    // onViewClicked tells the clickable views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view has no click handler, so it is looked up and cast in one step and no separate
    // reference is kept.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.head_layout, "field 'headLayout' and method 'onViewClicked'");
    target.headLayout = Utils.castView(view, R.id.head_layout, "field 'headLayout'", RelativeLayout.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditTextWithDel.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location_layout, "field 'locationLayout' and method 'onViewClicked'");
    target.locationLayout = Utils.castView(view, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    view2131296626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.permissionTv = Utils.findRequiredViewAsType(source, R.id.permission_tv, "field 'permissionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.permission_layout, "field 'permissionLayout' and method 'onViewClicked'");
    target.permissionLayout = Utils.castView(view, R.id.permission_layout, "field 'permissionLayout'", LinearLayout.class);
    view2131296749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.approvalSwitch = Utils.findRequiredViewAsType(source, R.id.approval_switch, "field 'approvalSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.approval_layout, "field 'approvalLayout' and method 'onViewClicked'");
    target.approvalLayout = Utils.castView(view, R.id.approval_layout, "field 'approvalLayout'", RelativeLayout.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.description_layout, "field 'descriptionLayout' and method 'onViewClicked'");
    target.descriptionLayout = Utils.castView(view, R.id.description_layout, "field 'descriptionLayout'", LinearLayout.class);
    view2131296422 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete button goes through the same shared onViewClicked handler as the layouts above
    // it.
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onViewClicked'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The root group edit layout is bound last and is not clickable, so unbind only has to null
    // it.
    target.groupEditLayout = Utils.findRequiredViewAsType(source, R.id.group_edit_layout, "field 'groupEditLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEditActivity target = this.target;
    // A second unbind fails loudly here instead of running the clearing steps again on a null
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's view references be released even if this binding
    // object is still alive.
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.headIv = null;
    target.headLayout = null;
    target.typeTv = null;
    target.typeLayout = null;
    target.nameEt = null;
    target.nameLayout = null;
    target.locationTv = null;
    target.locationLayout = null;
    target.permissionTv = null;
    target.permissionLayout = null;
    target.approvalSwitch = null;
    target.approvalLayout = null;
    target.descriptionTv = null;
    target.descriptionLayout = null;
    target.deleteBtn = null;
    target.groupEditLayout = null;

    // Each listener is an anonymous class that holds the activity, so it is removed before the
    // view reference is dropped.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296626.setOnClickListener(null);
    view2131296626 = null;
    view2131296749.setOnClickListener(null);
    view2131296749 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296422.setOnClickListener(null);
    view2131296422 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
  }
}
