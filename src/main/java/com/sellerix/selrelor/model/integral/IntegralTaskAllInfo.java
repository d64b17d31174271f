/*
 * Groups a remaining-quantity count with two lists of IntegralTaskInfo entries. Each is kept in a
 * private field behind a plain getter and setter.
 */
package com.sellerix.selrelor.model.integral;

import java.util.List;

/**
 * Desc 积分任务
 */


public class IntegralTaskAllInfo {

    private int laveQuantity;//剩余总量
    private List<IntegralTaskInfo> newbieTasks;    //新手任务
    private List<IntegralTaskInfo> dailyTasks;//日常任务

    public int getLaveQuantity() {
        return laveQuantity;
    }

    public void setLaveQuantity(int laveQuantity) {
        this.laveQuantity = laveQuantity;
    }

    /**
     * Returns the stored list itself and not a copy, so changes a caller makes to it show up here.
     * It is null until the matching setter runs.
     */
    public List<IntegralTaskInfo> getNewbieTasks() {
        return newbieTasks;
    }

    public void setNewbieTasks(List<IntegralTaskInfo> newbieTasks) {
        this.newbieTasks = newbieTasks;
    }

    public List<IntegralTaskInfo> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(List<IntegralTaskInfo> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }
}
