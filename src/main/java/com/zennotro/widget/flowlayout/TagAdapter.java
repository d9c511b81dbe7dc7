package com.zennotro.widget.flowlayout;

/**
 * TagFlowLayout 的标签数据（代码中只声明了字段，没有用到成员）
 */
public abstract class TagAdapter<T> {
}
