/*
 * Plain holder of place data; every field, longitude and latitude included, is an unchecked
 * String.
 */
package com.lanvivo.mobilesafe.ui.share.weibo.api;

/**
 * <p>---Geo---</p>
 * <p>地理信息</p>
 */
public final class Geo {
	public String longitude;
	public String latitude;
	public String city;
	public String province;
	public String cityName;
	public String provinceName;
	public String address;
	public String pinyin;
	public String more;
}
