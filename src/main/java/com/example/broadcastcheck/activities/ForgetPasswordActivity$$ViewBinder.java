/*
 * Connects ForgetPasswordActivity's email field and submit button to its inflated layout: bind
 * finds each id, casts it to the field's type and assigns it, failing with the quoted field name
 * if absent, and unbind sets both fields back to null.
 */
package com.example.broadcastcheck.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.broadcastcheck.R;

public class ForgetPasswordActivity$$ViewBinder<T extends com.example.broadcastcheck.activities.ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emailView, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.emailView, "field 'emailView'");
    view = finder.findRequiredView(source, R.id.submitBtn, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.submitBtn, "field 'submitBtn'");
  }

  @Override
  public void unbind(T target) {
    target.emailView = null;
    target.submitBtn = null;
  }
}
