// Stands in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableEntity: an entry grouped by its name.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /**
     * The text the entry is indexed and sorted by.
     */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /**
     * Receives the pinyin (upper case) worked out from getFieldIndexBy().
     */
    void setFieldPinyinIndexBy(String pinyin);
}
