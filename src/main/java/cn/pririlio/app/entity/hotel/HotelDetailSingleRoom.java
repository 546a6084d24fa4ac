/*
 * Holds one room entry's data as plain mutable fields: descriptive Strings, a few int counts, a
 * mixed block of int and String totals and averages, and a list of nested RatedaillBean records.
 * Every member is a direct getter or setter, so calls may come in any order and nothing is
 * validated or computed. Reference fields read as null and int fields as 0 until set. Both the
 * class and its nested type implement Serializable, so the nested records do not stop Java
 * serialization of a filled object.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming a field changes that value, and earlier serialized forms then fail to
 * deserialize.
 */
public class HotelDetailSingleRoom implements Serializable {
	private String roomName;
	private String planName;
	private String bed;
	private String bedDesc;
	private String area;
	private String broadnet;
	private String capcity;
	private String floor;
	private String windowType;
	private String city_id;
	private String city_name;
	private String hotelName;
	private String starRate;
	/**
	 * Independent of the BreakfastCount field in RatedaillBean; setting one never changes the
	 * other.
	 */
	private int breakfastCount;
	/**
	 * Not tied to the size of ratedaill: setDayNum(3) with a two-entry list keeps both values
	 * exactly as given.
	 */
	private int dayNum;
	private String bookingRule;
	private List<RatedaillBean> ratedaill;

	/**
	 * None of these totals or averages is computed from ratedaill. With two entries priced 300 and
	 * 320, totalPrice stays 0 until setTotalPrice(620) is called, so whoever fills the object must
	 * keep them consistent.
	 */
	private int totalPrice;
	private int avgShowPrice;
	/**
	 * This block mixes int and String types for related values. An unset String reads as null,
	 * while an unset int reads as 0, so a 0 cannot tell an int that was never set from one set to
	 * zero.
	 */
	private String avgStandardPrice;
	private int avgUpPrice;
	private int avgGetPrice;
	private String totalPay;
	private String totalStandardPay;
	private int totalFanxian;
	private String totalStandardFanxian;
	private String avgPay;
	private String avgStandardPay;
	private int avgFanxian;
	private String avgStandardFanxian;
	private String SpecialTags;
	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getBed() {
		return bed;
	}

	public void setBed(String bed) {
		this.bed = bed;
	}

	public String getBedDesc() {
		return bedDesc;
	}

	public void setBedDesc(String bedDesc) {
		this.bedDesc = bedDesc;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBroadnet() {
		return broadnet;
	}

	public void setBroadnet(String broadnet) {
		this.broadnet = broadnet;
	}

	public String getCapcity() {
		return capcity;
	}

	public void setCapcity(String capcity) {
		this.capcity = capcity;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getWindowType() {
		return windowType;
	}

	public void setWindowType(String windowType) {
		this.windowType = windowType;
	}

	public String getCity_id() {
		return city_id;
	}

	 public void setCity_id(String city_id) {
	 this.city_id = city_id;
	 }

	 public String getCity_name() {
	 return city_name;
	 }

	 public void setCity_name(String city_name) {
	 this.city_name = city_name;
	 }

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getStarRate() {
		return starRate;
	}

	public void setStarRate(String starRate) {
		this.starRate = starRate;
	}

	public int getBreakfastCount() {
		return breakfastCount;
	}

	public void setBreakfastCount(int breakfastCount) {
		this.breakfastCount = breakfastCount;
	}

	public int getDayNum() {
		return dayNum;
	}

	 public void setDayNum(int dayNum) {
	 this.dayNum = dayNum;
	 }

	public String getBookingRule() {
		return bookingRule;
	}

	public void setBookingRule(String bookingRule) {
		this.bookingRule = bookingRule;
	}

	/**
	 * One record per element of ratedaill. It must stay Serializable, because the outer object
	 * holds a list of these and Java serialization fails on any non-serializable element it
	 * reaches.
	 */
	public static class RatedaillBean implements Serializable {
		private String date;
		private int price;
		private int fanxian;
		private int standard_fanxian;
		private int pay;
		private int standard_pay;
		private int BreakfastCount;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getFanxian() {
			return fanxian;
		}

		public void setFanxian(int fanxian) {
			this.fanxian = fanxian;
		}

		public int getStandard_fanxian() {
			return standard_fanxian;
		}

		public void setStandard_fanxian(int standard_fanxian) {
			this.standard_fanxian = standard_fanxian;
		}

		public int getPay() {
			return pay;
		}

		public void setPay(int pay) {
			this.pay = pay;
		}

		public int getStandard_pay() {
			return standard_pay;
		}

		public void setStandard_pay(int standard_pay) {
			this.standard_pay = standard_pay;
		}


		public int getBreakfastCount() {
			return BreakfastCount;
		}

		public void setBreakfastCount(int breakfastCount) {
			// The parameter differs in case from the field BreakfastCount, so this plain
			// assignment reaches the field. Renaming the parameter to match the field would turn
			// it into a self-assignment.
			BreakfastCount = breakfastCount;
		}

	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getAvgShowPrice() {
		return avgShowPrice;
	}

	public void setAvgShowPrice(int avgShowPrice) {
		this.avgShowPrice = avgShowPrice;
	}

	public String getAvgStandardPrice() {
		return avgStandardPrice;
	}

	public void setAvgStandardPrice(String avgStandardPrice) {
		this.avgStandardPrice = avgStandardPrice;
	}

	public int getAvgUpPrice() {
		return avgUpPrice;
	}

	public void setAvgUpPrice(int avgUpPrice) {
		this.avgUpPrice = avgUpPrice;
	}

	public int getAvgGetPrice() {
		return avgGetPrice;
	}

	public void setAvgGetPrice(int avgGetPrice) {
		this.avgGetPrice = avgGetPrice;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	public String getTotalStandardPay() {
		return totalStandardPay;
	}

	public void setTotalStandardPay(String totalStandardPay) {
		this.totalStandardPay = totalStandardPay;
	}

	public int getTotalFanxian() {
		return totalFanxian;
	}

	public void setTotalFanxian(int totalFanxian) {
		this.totalFanxian = totalFanxian;
	}

	public String getTotalStandardFanxian() {
		return totalStandardFanxian;
	}

	public void setTotalStandardFanxian(String totalStandardFanxian) {
		this.totalStandardFanxian = totalStandardFanxian;
	}

	public String getAvgPay() {
		return avgPay;
	}

	public void setAvgPay(String avgPay) {
		this.avgPay = avgPay;
	}

	public String getAvgStandardPay() {
		return avgStandardPay;
	}

	public void setAvgStandardPay(String avgStandardPay) {
		this.avgStandardPay = avgStandardPay;
	}

	public int getAvgFanxian() {
		return avgFanxian;
	}

	public void setAvgFanxian(int avgFanxian) {
		this.avgFanxian = avgFanxian;
	}

	public String getAvgStandardFanxian() {
		return avgStandardFanxian;
	}

	public void setAvgStandardFanxian(String avgStandardFanxian) {
		this.avgStandardFanxian = avgStandardFanxian;
	}

	public String getSpecialTags() {
		return SpecialTags;
	}

	public void setSpecialTags(String specialTags) {
		// Same case split as in RatedaillBean: the parameter specialTags is distinct from the
		// field SpecialTags, so the assignment needs no this.
		SpecialTags = specialTags;
	}

	/**
	 * The list is held by reference: the getter returns the very list the setter stored, so a
	 * caller's changes to it show up in this object.
	 */
	public List<RatedaillBean> getRatedaill() {
		return ratedaill;
	}

	public void setRatedaill(List<RatedaillBean> ratedaill) {
		this.ratedaill = ratedaill;
	}

}
