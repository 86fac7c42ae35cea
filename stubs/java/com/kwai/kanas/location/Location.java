// Stand-in for the Kanas analytics SDK (not available): the location reported with events.
package com.kwai.kanas.location;

public class Location {
  public String mCountry;
  public String mProvince;
  public String mCity;
  public String mCounty;
  public String mStreet;
  public double mLatitude;
  public double mLongitude;

  public Location() {
  }
}
