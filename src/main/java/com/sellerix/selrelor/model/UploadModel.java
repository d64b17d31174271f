package com.sellerix.selrelor.model;

/**
 * Upload/UploadFile 的结果 (该接口未被调用)
 */
public class UploadModel {
}
