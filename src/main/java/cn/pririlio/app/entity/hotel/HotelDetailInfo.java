/*
 * Holds a hotel's descriptive details as text fields plus a list of strings, with getters and
 * setters only and no parsing or checks. Dates, the room count and the star rate are all Strings,
 * so any arithmetic or comparison on them needs conversion by the caller, and unset fields read as
 * null. Because the class is Serializable, instances can go through Java serialization; the base
 * list must then be a serializable implementation.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

public class HotelDetailInfo implements Serializable{

    private String name;
    private String address;
    private String content;
    /**
     * Kept as raw strings with no enforced format, so an empty or malformed date is stored as
     * given.
     */
    private String establishment_date;
    private String renovation_date;
    private String room_total_amount;
    private String traffic;
    /**
     * The field is spelled StarRate but its accessors are getStarRate and setStarRate, so
     * bean-style tools see a property named starRate while field-based reflection sees StarRate.
     * Renaming either side changes which name those tools use.
     */
    private String StarRate;
    private String general_amenities;
    private String intro_editor;
    private String description;
    private String inOutTime;
    /**
     * getBase returns this same reference, so edits made through it change this object.
     */
    private List<String> base;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEstablishment_date() {
        return establishment_date;
    }

    public void setEstablishment_date(String establishment_date) {
        this.establishment_date = establishment_date;
    }

    public String getRenovation_date() {
        return renovation_date;
    }

    public void setRenovation_date(String renovation_date) {
        this.renovation_date = renovation_date;
    }

    public String getRoom_total_amount() {
        return room_total_amount;
    }

    public void setRoom_total_amount(String room_total_amount) {
        this.room_total_amount = room_total_amount;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public String getStarRate() {
        return StarRate;
    }

    public void setStarRate(String StarRate) {
        this.StarRate = StarRate;
    }

    public String getGeneral_amenities() {
        return general_amenities;
    }

    public void setGeneral_amenities(String general_amenities) {
        this.general_amenities = general_amenities;
    }

    public String getIntro_editor() {
        return intro_editor;
    }

    public void setIntro_editor(String intro_editor) {
        this.intro_editor = intro_editor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInOutTime() {
        return inOutTime;
    }

    public void setInOutTime(String inOutTime) {
        this.inOutTime = inOutTime;
    }

    public List<String> getBase() {
        return base;
    }

    public void setBase(List<String> base) {
        this.base = base;
    }
}
