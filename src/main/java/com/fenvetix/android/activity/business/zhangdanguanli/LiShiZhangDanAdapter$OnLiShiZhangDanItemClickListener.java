package com.fenvetix.android.activity.business.zhangdanguanli;

public abstract interface LiShiZhangDanAdapter$OnLiShiZhangDanItemClickListener
  {
    /**
     * position is the tapped bill's index. shown tells whether its records were visible when
     * tapped.
     */
    public abstract void onItemClick(int position, boolean shown);
  }
