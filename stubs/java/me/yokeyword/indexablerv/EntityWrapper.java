// Stands in for IndexableRecyclerView's me.yokeyword.indexablerv.EntityWrapper: one row of the grouped list.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    static final int TYPE_TITLE = Integer.MAX_VALUE;
    static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private String index;
    private String indexTitle;
    private String pinyin;
    private T data;
    private int originalPosition = -1;
    private int itemType;
    IndexableHeaderAdapter headerAdapter;

    EntityWrapper(String index, String indexTitle, String pinyin, T data, int originalPosition, int itemType) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.pinyin = pinyin;
        this.data = data;
        this.originalPosition = originalPosition;
        this.itemType = itemType;
    }

    /**
     * The index letter, "#" for entries that don't start with a letter.
     */
    public String getIndex() {
        return index;
    }

    public String getIndexTitle() {
        return indexTitle;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * The entry, null for a title row.
     */
    public T getData() {
        return data;
    }

    /**
     * Position in the list given to setDatas, -1 for titles and header entries.
     */
    public int getOriginalPosition() {
        return originalPosition;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isTitle() {
        return itemType == TYPE_TITLE;
    }
}
