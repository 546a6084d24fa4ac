/*
 * Pairs two separately settable lists of HotelSeachWordsItem, hotel and location. Each getter
 * returns the same reference its setter stored, or null until set.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

public class HotelSeachWordsTwo implements Serializable {
 	private List<HotelSeachWordsItem> hotel;
	private List<HotelSeachWordsItem> location;

	public List<HotelSeachWordsItem> getLocation() {
		return location;
	}

	public void setLocation(List<HotelSeachWordsItem> location) {
		this.location = location;
	}

	public List<HotelSeachWordsItem> getHotel() {
		return hotel;
	}

	public void setHotel(List<HotelSeachWordsItem> hotel) {
		this.hotel = hotel;
	}


}
