/*
 * Fills UnlockPatternActivity's ad, pattern and message fields from its content view by id, and
 * nulls them on unbind. Every lookup is required, so this must run after setContentView. A missing
 * id or a wrong view class throws, naming the field, and a second unbind throws.
 */
package com.lorradex.blockcall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.google.android.gms.ads.AdView;
import com.lorradex.blockcall.R;

/**
 * Wires the views of a UnlockPatternActivity by id, from the activity's content view.
 */
public class UnlockPatternActivity_ViewBinding implements Unbinder {
  private UnlockPatternActivity target;

  @UiThread
  public UnlockPatternActivity_ViewBinding(UnlockPatternActivity target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    // The pattern view is the PatternLockView library's class, which the layout must declare for
    // this id.
    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.patternLockView, "field 'patternLockView'", PatternLockView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPatternActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.patternLockView = null;
    target.tvMessage = null;
  }
}
