/*
 * Groups search words under a name and key, with an image and the list of HotelSeachWordsItem
 * entries shown under it.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * A group of search words (district, landmark, hot words, history...).
 */
public class HotelSeachWords implements Serializable {
    private String name;
    private String key;
    private String img;
    private List<HotelSeachWordsItem> list;

    /**
     * Leaves all four fields null, for code that fills the bean through setters.
     */
    public HotelSeachWords() {
    }

    /**
     * Leaves img null; the list reference is stored as given, so the caller still shares it.
     */
    public HotelSeachWords(String name, String key, List<HotelSeachWordsItem> list) {
        this.name = name;
        this.key = key;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<HotelSeachWordsItem> getList() {
        return list;
    }

    public void setList(List<HotelSeachWordsItem> list) {
        this.list = list;
    }
}
