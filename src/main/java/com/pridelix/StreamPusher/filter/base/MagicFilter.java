package com.pridelix.StreamPusher.filter.base;

/**
 * 把纹理原样画到当前表面(预览或编码输入)的滤镜
 */
public class MagicFilter extends BaseFilter {
}
