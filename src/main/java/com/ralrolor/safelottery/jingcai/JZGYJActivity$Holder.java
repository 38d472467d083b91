package com.ralrolor.safelottery.jingcai;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

 /**
  * Caches row child views so recycled rows skip findViewById.
  */
 class JZGYJActivity$Holder {
	ImageView icon;
	TextView matchName;//名字
    TextView team0;	//甲队
    TextView team1;	//乙队
    TextView bwin;
    TextView endTime;//结束时间
	CheckBox checkBox;
}
