// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix as
// LocationClient reports it (see LocationClient for where the values come from).
package com.baidu.location;

public class BDLocation {
	/** fix from GPS */
	public static final int TypeGpsLocation = 61;
	/** no usable basis for a fix */
	public static final int TypeCriteriaException = 62;
	/** network failure */
	public static final int TypeNetWorkException = 63;
	/** fix from the network */
	public static final int TypeNetWorkLocation = 161;
	/** the location server could not answer */
	public static final int TypeServerError = 167;

	int locType;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String address;
	String province;
	String city;
	String district;

	public BDLocation() {
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** full address text, null unless the option asked for the address */
	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
