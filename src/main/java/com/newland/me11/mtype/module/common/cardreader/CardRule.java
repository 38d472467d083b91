package com.newland.me11.mtype.module.common.cardreader;

/**
 * 寻卡规则
 *
*/
public enum CardRule {
   /**
    * 允许低一级卡自动激活
    */
   ALLOW_LOWER,

   /**
    * 只允许当前类型卡片激活
    */
   UN_ALLOW_LOWER;
	
}
