package com.fenvetix.android.common;

import f.q.a.a_2;

public class SlideEndListener implements a_2.a_3 {
  public final SlideClickListener owner;

  public SlideEndListener(SlideClickListener owner) {
    this.owner = owner;
  }

  public void a(a_2 animation) {
  }

  public void b(a_2 animation) {
  }

  public void c(a_2 animation) {
  }

  public void d(a_2 animation) {
    this.owner.listPanel.setVisibility(8);
    this.owner.mainPanel.setVisibility(0);
  }
}
