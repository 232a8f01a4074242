package com.ralleno.template.wuxiph.technicalSupport.entity;

/** 技术支持的公司信息 */
public class TechnicalItemData {

	/**
	 * The class never assigns these fields itself, so each keeps its Java default (0.0 or null)
	 * until something outside the constructor fills it.
	 */
	private double lon;
	private double lat;
	private String companyName;
	private String phone;
	private String address;

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
