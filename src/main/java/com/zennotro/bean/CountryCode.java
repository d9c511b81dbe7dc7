/*
 * Indexable entry: value is both the shown text and the index key, code is a separate string, and
 * children holds nested entries of the same type.
 */
package com.zennotro.bean;

import java.io.Serializable;
import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 国家/州(raw资源里的列表)及国家电话区号，value为显示和索引的名称
 */
public class CountryCode implements IndexableEntity, Serializable {
    private String value;
    private String code;
    private ArrayList<CountryCode> children;

    /**
     * children stays null for objects built through this constructor.
     */
    public CountryCode(String value, String code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<CountryCode> getChildren() {
        return children;
    }

    @Override
    public String getFieldIndexBy() {
        return value;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Overwrites value, so a rewritten index field also changes the name that is shown.
        this.value = indexField;
    }

    /**
     * Discards the pinyin form; nothing in this class stores it.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}
