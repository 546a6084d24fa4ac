/*
 * Stores one list entry's values as mutable fields, each with a direct getter and setter, plus two
 * nested tag types kept in separate lists. Nothing is validated or derived, so callers may set
 * fields in any order. Unset references read as null, numbers as 0 and is_good as false. Some
 * values appear twice under different names and types, such as star_rate as an int and StarRate as
 * a String, and the class keeps each pair fully independent.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, any field change alters the derived one and breaks the
 * reading of older serialized forms.
 */
public class HotelListItem implements  Serializable {
	private int invoice_mode_hotel;
	private String score_name;

	private String id;
	private String pic153;
	private String hotelname;
	/**
	 * juli and juli_des are separate fields; setting one leaves the other unchanged.
	 */
	private double juli;
	private String juli_des;
	private String fanxian;
	private int is_hotel_ranking;
	/**
	 * The int star_rate and the String StarRate below are distinct fields with distinct accessors,
	 * getStar_rate and getStarRate. Writing 4 through setStar_rate leaves getStarRate returning
	 * whatever was last set, or null.
	 */
	private int star_rate;
	private String max_fanxian;
	private String max_fanxian_price;
	private String min_price;
	private String wifi;
	private String show_price;
	private String LowRate;
	private String carpark;
	private String StarRate;
	private String BusinessZoneName;
	private String DistrictName;
	/**
	 * Both dates are held as raw Strings, so no format is checked or parsed here.
	 */
	private String renovation_date;
	private String establishment_date;
	private String comment_scores;//評分
	private String comment_count;
	private boolean is_good;
	private List<TagListFirstBean> tag_list_first;
	private List<TagListBean> tag_list;

	 public int getInvoice_mode_hotel() {
	 return invoice_mode_hotel;
	 }

	 public void setInvoice_mode_hotel(int invoice_mode_hotel) {
	 this.invoice_mode_hotel = invoice_mode_hotel;
	 }

	public String getScore_name() {
		return score_name;
	}

	public void setScore_name(String score_name) {
		this.score_name = score_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic153() {
		return pic153;
	}

	public void setPic153(String pic153) {
		this.pic153 = pic153;
	}

	public String getHotelname() {
		return hotelname;
	}

	public void setHotelname(String hotelname) {
		this.hotelname = hotelname;
	}

	public double getJuli() {
		return juli;
	}

	public void setJuli(double juli) {
		this.juli = juli;
	}

	public String getJuli_des() {
		return juli_des;
	}

	public void setJuli_des(String juli_des) {
		this.juli_des = juli_des;
	}

	public String getFanxian() {
		return fanxian;
	}

	public void setFanxian(String fanxian) {
		this.fanxian = fanxian;
	}

	public int getIs_hotel_ranking() {
		return is_hotel_ranking;
	}

	public void setIs_hotel_ranking(int is_hotel_ranking) {
		this.is_hotel_ranking = is_hotel_ranking;
	}

	public int getStar_rate() {
		return star_rate;
	}

	public void setStar_rate(int star_rate) {
		this.star_rate = star_rate;
	}

	public String getMax_fanxian() {
		return max_fanxian;
	}

	public void setMax_fanxian(String max_fanxian) {
		this.max_fanxian = max_fanxian;
	}

	public String getMax_fanxian_price() {
		return max_fanxian_price;
	}

	public void setMax_fanxian_price(String max_fanxian_price) {
		this.max_fanxian_price = max_fanxian_price;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getShow_price() {
		return show_price;
	}

	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}

	public String getLowRate() {
		return LowRate;
	}

	public void setLowRate(String lowRate) {
		// The parameter lowRate differs in case from the field LowRate, so the assignment reaches
		// the field without this. The same holds for the StarRate, BusinessZoneName and
		// DistrictName setters below.
		LowRate = lowRate;
	}

	public String getCarpark() {
		return carpark;
	}

	public void setCarpark(String carpark) {
		this.carpark = carpark;
	}

	public String getStarRate() {
		return StarRate;
	}

	public void setStarRate(String starRate) {
		StarRate = starRate;
	}

	public String getBusinessZoneName() {
		return BusinessZoneName;
	}

	public void setBusinessZoneName(String businessZoneName) {
		BusinessZoneName = businessZoneName;
	}

	public String getDistrictName() {
		return DistrictName;
	}

	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}

	public String getRenovation_date() {
		return renovation_date;
	}

	public void setRenovation_date(String renovation_date) {
		this.renovation_date = renovation_date;
	}

	public String getEstablishment_date() {
		return establishment_date;
	}

	public void setEstablishment_date(String establishment_date) {
		this.establishment_date = establishment_date;
	}

	public String getComment_scores() {
		return comment_scores;
	}

	public void setComment_scores(String comment_scores) {
		this.comment_scores = comment_scores;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public boolean isIs_good() {
		return is_good;
	}

	public void setIs_good(boolean is_good) {
		this.is_good = is_good;
	}

	/**
	 * Element type of tag_list_first. It has only the implicit no-argument constructor, so both
	 * fields start null.
	 */
	public static class TagListFirstBean implements Serializable {
		private String tagNum;
		private String tagName;

		public String getTagNum() {
			return tagNum;
		}

		public void setTagNum(String tagNum) {
			this.tagNum = tagNum;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}
	}

	public static class TagListBean implements Serializable {
		private String tagNum;
		private String tagName;

		/**
		 * This is the only constructor, so every TagListBean gets a tagName at creation while
		 * tagNum stays null until setTagNum is called. Java serialization still works without a
		 * no-argument constructor here, because the first non-serializable superclass, Object,
		 * supplies one.
		 */
		public TagListBean(String tagName) {
			this.tagName = tagName;
		}

		public String getTagNum() {
			return tagNum;
		}

		public void setTagNum(String tagNum) {
			this.tagNum = tagNum;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}
	}

	/**
	 * Both tag lists are stored and returned by reference, so a caller that changes a returned
	 * list changes this item's state.
	 */
	public List<TagListFirstBean> getTag_list_first() {
		return tag_list_first;
	}

	public void setTag_list_first(List<TagListFirstBean> tag_list_first) {
		this.tag_list_first = tag_list_first;
	}

	public List<TagListBean> getTag_list() {
		return tag_list;
	}

	public void setTag_list(List<TagListBean> tag_list) {
		this.tag_list = tag_list;
	}
}
