/*
 * Holds one task's int typeEnum, String type, completion flag and reward amount as private fields
 * with plain accessors.
 */
package com.sellerix.selrelor.model.integral;

/**
 * Desc 积分任务
 */

public class IntegralTaskInfo {
    /**
     * typeEnum and type are separate fields, and setting one never changes the other.
     */
    private int typeEnum;
    private String type;
    private boolean isCcomplete;
    private int rewardIntegral;

    public int getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(int typeEnum) {
        this.typeEnum = typeEnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The accessor pair is named isIsCcomplete and setIsCcomplete and works on the field as
     * spelled.
     */
    public boolean isIsCcomplete() {
        return isCcomplete;
    }

    public void setIsCcomplete(boolean ccomplete) {
        isCcomplete = ccomplete;
    }

    public int getRewardIntegral() {
        return rewardIntegral;
    }

    public void setRewardIntegral(int rewardIntegral) {
        this.rewardIntegral = rewardIntegral;
    }
}
