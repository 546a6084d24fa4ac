/*
 * Holds a description text and a list of booking rule lines; both stay null until set, and
 * setBookrules keeps the caller's list reference rather than a copy.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Explanation and rules of the whole-network price search.
 */
public class HotelXunJiaInfo implements Serializable {
    private String description;
    private List<String> bookrules;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getBookrules() {
        return bookrules;
    }

    public void setBookrules(List<String> bookrules) {
        this.bookrules = bookrules;
    }
}
