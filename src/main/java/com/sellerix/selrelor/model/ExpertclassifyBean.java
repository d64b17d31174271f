package com.sellerix.selrelor.model;

/**
 * QaCategory/GetCategoryList 的结果项 (该接口未被调用)
 */
public class ExpertclassifyBean {
}
