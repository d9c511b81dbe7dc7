/*
 * Connects GroupReplyActivity to its title bar, text field, image grid and camera and album
 * buttons. The constructor looks up each view by id, stores it in the activity's matching field,
 * and sends clicks on the back, send, camera and album views through a debouncing listener to
 * onViewClicked. The single-argument constructor searches the window's decor view, so it must run
 * after the content view is set. unbind clears the eight fields, removes the four listeners and
 * may be called only once.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class GroupReplyActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private GroupReplyActivity target;

  /**
   * Kept so that unbind can detach the listeners after the activity's own references are gone.
   */
  private View leftIvView;
  private View rightTvView;
  private View cameraIvView;
  private View albumIvView;

  @UiThread
  public GroupReplyActivity_ViewBinding(GroupReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupReplyActivity_ViewBinding(final GroupReplyActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws at once, with a message naming the field and the method.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are not clickable are looked up and cast in one step and are not kept by the
    // binding.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.shareEt = Utils.findRequiredViewAsType(source, R.id.share_et, "field 'shareEt'", EditText.class);
    target.shareRv = Utils.findRequiredViewAsType(source, R.id.share_rv, "field 'shareRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.camera_iv, "field 'cameraIv' and method 'onViewClicked'");
    target.cameraIv = Utils.castView(view, R.id.camera_iv, "field 'cameraIv'", ImageView.class);
    cameraIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_iv, "field 'albumIv' and method 'onViewClicked'");
    target.albumIv = Utils.castView(view, R.id.album_iv, "field 'albumIv'", ImageView.class);
    albumIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupReplyActivity target = this.target;
    // A second unbind throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.shareEt = null;
    target.shareRv = null;
    target.cameraIv = null;
    target.albumIv = null;

    // Each listener is removed from the view stored here, then the reference is dropped.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    cameraIvView.setOnClickListener(null);
    cameraIvView = null;
    albumIvView.setOnClickListener(null);
    albumIvView = null;
  }
}
