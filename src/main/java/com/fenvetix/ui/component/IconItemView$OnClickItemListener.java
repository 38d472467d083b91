package com.fenvetix.ui.component;

/**
 * Listener type for clicks on IconItemView items; it declares no methods.
 */
@SuppressWarnings("unused")
public interface IconItemView$OnClickItemListener {
}
