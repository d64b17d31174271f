package com.sellerix.selrelor.model.login;

/**
 * graph.qq.com/oauth2.0/me 的结果 (该接口未被调用)
 */
public class QQOpenId {
}
