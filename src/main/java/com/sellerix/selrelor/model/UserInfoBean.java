/*
 * Declares no fields, in the outer class or in ResultBean, so an instance carries no data.
 */
package com.sellerix.selrelor.model;

/**
 * Customer/Get 的结果 (该接口未被调用)
 */
public class UserInfoBean {

    public static class ResultBean {
    }
}
