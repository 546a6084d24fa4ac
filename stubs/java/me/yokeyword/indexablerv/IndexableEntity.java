// Stand-in for indexablerv's IndexableEntity: an item listed under the index letter of one of its fields.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    /** The text the item is indexed and sorted by (e.g. a city name). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the Latin spelling of the index text worked out by the list. */
    void setFieldPinyinIndexBy(String pinyin);
}
