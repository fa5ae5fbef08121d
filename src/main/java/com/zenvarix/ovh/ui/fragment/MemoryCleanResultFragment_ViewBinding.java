package com.zenvarix.ovh.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.view.ScoreScanView;

/**
 * Binds scan_view into the target. findRequiredViewAsType throws if that view is missing or has a
 * different type.
 */
public class MemoryCleanResultFragment_ViewBinding<T extends MemoryCleanResultFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MemoryCleanResultFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'scanView'", ScoreScanView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once. The target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanView = null;

    this.target = null;
  }
}
