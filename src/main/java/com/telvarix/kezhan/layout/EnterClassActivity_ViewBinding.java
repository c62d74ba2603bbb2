/*
 * Connects the activity's @BindView fields and @OnClick method to views found in the layout, and
 * detaches them again in unbind. The one-argument constructor searches the window's decor view, so
 * it has to run after setContentView.
 */
package com.telvarix.kezhan.layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvarix.kezhan.R;

public class EnterClassActivity_ViewBinding implements Unbinder {
  private EnterClassActivity target;

  private View viewSuccessBtn;

  @UiThread
  public EnterClassActivity_ViewBinding(EnterClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterClassActivity_ViewBinding(final EnterClassActivity target, View source) {
    this.target = target;

    View view;
    target.roomTip = Utils.findRequiredViewAsType(source, R.id.room_tip, "field 'roomTip'", TextView.class);
    target.roomEdit = Utils.findRequiredViewAsType(source, R.id.room_edit, "field 'roomEdit'", EditText.class);
    // The button view is kept in a field only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.success_btn, "method 'onClick'");
    viewSuccessBtn = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still pending,
    // so a quick double tap sends a single enter request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterClassActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomTip = null;
    target.roomEdit = null;

    viewSuccessBtn.setOnClickListener(null);
    viewSuccessBtn = null;
  }
}
