package com.newland.me11.mtype.module.common.swiper;

/**
 * 刷卡模式，即需要读取的磁道
 */
public enum SwiperReadModel {

    /**读取第一磁道*/
    READ_FIRST_TRACK,
    /**读取第二磁道*/
    READ_SECOND_TRACK,
    /**读取第三磁道*/
    READ_THIRD_TRACK,
    /**读取第ic数据第二磁道对应的数据*/
    READ_IC_SECOND_TRACK
}
