/*
 * Empty holder type with no fields or methods; its binding class below takes it as target.
 */
package com.fenvetix.android.activity.main.view;

public class ZhangGuiHeader$PopViewAdapter$ViewHolder {}
