/*
 * Connects PersonalSettingToolbar to its view binding: bind creates a
 * PersonalSettingToolbar_ViewBinding from target, finder and source and returns it as the
 * Unbinder.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * personalSettingToolbar
 */
public final class PersonalSettingToolbar_ViewBinder implements ViewBinder<PersonalSettingToolbar> {
  @Override public Unbinder bind(Finder finder, PersonalSettingToolbar target, Object source) {
    return new PersonalSettingToolbar_ViewBinding<PersonalSettingToolbar>(target, finder, source);
  }
}
