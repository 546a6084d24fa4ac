package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * A hotel subject (special-price or curated ranking).
 */
public class HotelSpecialInfo implements Serializable {
    private List<String> pics;

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
