package com.ralrolor.safelottery.jingcai;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

 /**
  * Caches row views in the tag so reused rows skip findViewById.
  */
 class JZGJActivity$ViewHolder { 
 	ImageView flagView;// 欧洲杯标志
 	TextView groupName;// 球队名称
 	TextView matchName;// 赛事名称
 	CheckBox checkBox;
 	TextView rateText;
 	TextView oddsText;// 赔率
 	TextView endTimeText;// 截至下注时间
 	ImageView groupImage;// 球队LOGO 
}
