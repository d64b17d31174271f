// Stand-in for the recorder module's VideoTimeType (com.heyhou.social.video): recording speed level.
package com.heyhou.social.video;

public enum VideoTimeType {
    SPEED_S2(1 / 3f), SPEED_S1(0.5f), SPEED_N1(1f), SPEED_F1(2f), SPEED_F2(3f);
    /** 成片播放速度倍数: 小于 1 为慢动作 */
    public final float speed;

    VideoTimeType(float speed) {
        this.speed = speed;
    }
}
