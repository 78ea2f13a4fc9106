/*
 * Models the ticket goods detail response. fastjson fills the scalar fields and the package,
 * notice and image lists from the keys named in each annotation. getIconUrl chooses which cover
 * image to show by combining the current network type with a user preference. deinit releases the
 * string fields and the nested lists once the holder is done with them. The warepag item field and
 * the short description carry no key annotation, unlike the other fields.
 */
package com.dk.life.module.common.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dk.frame.utils.NetworkUtils;
import com.dk.life.module.common.prefs.UserPrefs;

import java.io.Serializable;
import java.util.List;

/**
 * 票务详情信息
 * ClassName: RspTicketDetailsBean
 */
public class RspTicketDetailsBean implements Serializable {
	/**
	 * The JSON key is "goodsId", but the field and its accessors are named id.
	 */
	@JSONField(name = "goodsId")
	private int id;

	@JSONField(name = "name")
	private String name;

	/**
	 * Public and unannotated; getsDescript and getShortDescript both read this same field.
	 */
	public String shortDescript; // 商品的简单描述

	@JSONField(name = "coverImgUrl")
	private String coverImgUrl; // 小图

	@JSONField(name = "coverBigImgUrl")
	private String coverBigImgUrl; // 大图

	@JSONField(name = "photoCount")
	private int photoCount; // 照片多少

	@JSONField(name = "sales")
	private int sales; // 卖了多少

	@JSONField(name = "price")
	private float price; // 价格

	@JSONField(name = "rackRate")
	private float rackRate; // 门市价

	@JSONField(name = "star")
	private float star; // 星评

	@JSONField(name = "praisePerson")
	private int praisePerson; // 赞评人数

	@JSONField(name = "longitude")
	private double longitude; // 经度

	@JSONField(name = "latitude")
	private double latitude; // 纬度

	@JSONField(name = "address")
	private String address; // 地址

	@JSONField(name = "phone")
	private String phone; // 电话

	@JSONField(name = "goodsCategory")
	private int goodsCategory; // 商品类别

	@JSONField(name = "descript")
	private String descript; // 描述

	/**
	 * The key is the singular "package" because package is a Java keyword and cannot name a field.
	 */
	@JSONField(name = "package")
	private List<LifePackageBean> packages; // 包亭信息

	@JSONField(name = "notice")
	private List<LifePackageNoticeBean> notices; // 须知信息

	@JSONField(name = "hasFavorites")
	private int hasFavorites; // 是否收藏

	@JSONField(name = "goodsImgs")
	private List<LifeGoodsImgsBean> goodsImgs; // 图集

	@JSONField(name = "favoritesId")
	private int favoritesId; // 收藏id

	/**
	 * Outside the annotated key mapping, and deinit leaves it untouched.
	 */
	private LifeWarepagItemBean mWarepagItemBean;

	/**
	 * Returns the big cover on Wi-Fi. Off Wi-Fi it returns null when the Wi-Fi-only picture switch
	 * is on, and the small cover otherwise. For example, on mobile data with the switch off the
	 * result is coverImgUrl; with the switch on the caller gets null and must cope with having no
	 * URL.
	 */
	public String getIconUrl(Context context) {
        String iconUrl;
		if (NetworkUtils.isWifiConnected(context)) {
            iconUrl = coverBigImgUrl;
		} else {
			// The preference is read only when Wi-Fi is down, so on Wi-Fi the switch has no effect
			// on the result.
			if(UserPrefs.getInstance().isWifiPicSwitchOn(context)){
				// Null tells the caller to load no picture at all while off Wi-Fi.
				iconUrl = null;
			}else{
	            iconUrl = coverImgUrl;
			}
		}
        return iconUrl;
    }
	
	/**
	 * Nulls the string fields and releases each nested list. Numeric fields keep their values, so
	 * their getters still return the old data afterwards.
	 */
	public void deinit() {
		name = null;
		shortDescript = null;
		coverImgUrl = null;
		coverBigImgUrl = null;
		address = null;
		phone = null;
		descript = null;

		// A null list is skipped; a null element inside a list would throw when it is released.
		if (notices != null) {
			for (LifePackageNoticeBean bean : notices) {
				bean.deinit();
			}
			notices = null;
		}

		if (packages != null) {
			for (LifePackageBean bean : packages) {
				bean.deinit();
			}
			packages = null;
		}

		// Image beans are released through destory, not deinit, because that is the name of their
		// release method.
		if (goodsImgs != null) {
			for (LifeGoodsImgsBean bean : goodsImgs) {
				bean.destory();
			}
			goodsImgs = null;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the same field as getShortDescript, and setsDescript writes it, so a value set through
	 * either pair shows up in both getters.
	 */
	public String getsDescript() {
		return shortDescript;
	}

	public void setsDescript(String sDescript) {
		this.shortDescript = sDescript;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getCoverBigImgUrl() {
		return coverBigImgUrl;
	}

	public void setCoverBigImgUrl(String coverBigImgUrl) {
		this.coverBigImgUrl = coverBigImgUrl;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getRackRate() {
		return rackRate;
	}

	public void setRackRate(float rackRate) {
		this.rackRate = rackRate;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public int getPraisePerson() {
		return praisePerson;
	}

	public void setPraisePerson(int praisePerson) {
		this.praisePerson = praisePerson;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGoodsCategory() {
		return goodsCategory;
	}

	public void setGoodsCategory(int goodsCategory) {
		this.goodsCategory = goodsCategory;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public List<LifePackageBean> getPackages() {
		return packages;
	}

	public void setPackages(List<LifePackageBean> packages) {
		this.packages = packages;
	}

	public List<LifePackageNoticeBean> getNotices() {
		return notices;
	}

	public void setNotices(List<LifePackageNoticeBean> notices) {
		this.notices = notices;
	}

	public int getHasFavorites() {
		return hasFavorites;
	}

	public void setHasFavorites(int hasFavorites) {
		this.hasFavorites = hasFavorites;
	}

	public List<LifeGoodsImgsBean> getGoodsImgs() {
		return goodsImgs;
	}

	public void setGoodsImgs(List<LifeGoodsImgsBean> goodsImgs) {
		this.goodsImgs = goodsImgs;
	}

	public LifeWarepagItemBean getmWarepagItemBean() {
		return mWarepagItemBean;
	}

	public void setmWarepagItemBean(LifeWarepagItemBean mWarepagItemBean) {
		this.mWarepagItemBean = mWarepagItemBean;
	}

	public int getFavoritesId() {
		return favoritesId;
	}

	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public String getShortDescript() {
		return shortDescript;
	}

	public void setShortDescript(String shortDescript) {
		this.shortDescript = shortDescript;
	}

}
