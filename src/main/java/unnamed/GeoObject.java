/*
 * Place value holding a city name and a space-separated coordinate string that is split into
 * longitude, then latitude.
 */
package unnamed;

public final class GeoObject{
public String pos;
private String city;
private String lat;
private String lon;

	public GeoObject( String aCity, String posStr ) {
		city = aCity;
		pos = posStr;
		if ( pos != null ) {
			// For "37.6 55.7" the first token becomes lon and the second lat.
			String[] coord = TextUtils.split(pos," ");
				lon = coord[0];
				lat = coord[1];
		} else throw new IllegalArgumentException("Incorrect coordinates!");
   }

	public final String toString( ) {
		return "GeoObject{" +"city=" + city +", pos=" + pos +", lat=" + lat +", lon=" + lon + '}';
	}
}
