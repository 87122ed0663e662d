package com.dorbenix.bikemimain;

/**
 * Station data stored as JSON by Gson in shared preferences. Gson uses the field names as keys, so
 * renaming a field stops stored entries from filling it.
 */
public class Station {
	
	private int ID;
	private String name;
	private int availableBikes; 
	private int availableElectricBikes;
	private int availableStalls;
	private double lat;
	private double lng;
	/**
	 * Boxed so that null means no distance has been set; the constructor starts it at null.
	 */
	private Double distance;
	

	
	Station(int iD, String name, int availableBikes,
			int availableElectricBikes, int availableStalls, double lat,
			double lng) {
		super();
		this.ID = iD;
		this.name = name;
		this.availableBikes = availableBikes;
		this.availableElectricBikes = availableElectricBikes;
		this.availableStalls = availableStalls;
		this.lat = lat;
		this.lng = lng;
		this.distance=null;
	}

	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the availableBikes
	 */
	public int getAvailableBikes() {
		return availableBikes;
	}
	/**
	 * @return the availableElectricBikes
	 */
	public int getAvailableElectricBikes() {
		return availableElectricBikes;
	}
	/**
	 * @return the availableStalls
	 */
	public int getAvailableStalls() {
		return availableStalls;
	}
	/**
	 * @return the lat
	 */
	public double getLatitude() {
		return lat;
	}
	/**
	 * @return the lng
	 */
	public double getLongitude() {
		return lng;
	}
	
	/**
	 * @return the distance
	 */
	public Double getDistance() {
		return distance;
	}

	/**
	 * @param availableBikes the availableBikes to set
	 */
	public void setAvailableBikes(int availableBikes) {
		this.availableBikes = availableBikes;
	}
	/**
	 * @param availableElectricBikes the availableElectricBikes to set
	 */
	public void setAvailableElectricBikes(int availableElectricBikes) {
		this.availableElectricBikes = availableElectricBikes;
	}
	/**
	 * @param availableStalls the availableStalls to set
	 */
	public void setAvailableStalls(int availableStalls) {
		this.availableStalls = availableStalls;
	}
	/**
	 * @param lat the lat to set
	 */
	public void setLatitude(double lat) {
		this.lat = lat;
	}
	/**
	 * @param lng the lng to set
	 */
	public void setLongitude(double lng) {
		this.lng = lng;
	}
	/**
	 * Takes a primitive, so it cannot reset the distance to null.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	/**
	 * Leaves out distance.
	 */
	public String toString()
	{ return "ID:"+this.ID+" Name:"+this.name+" Available Bikes:"+
			this.availableBikes+" Available Electric Bikes:"+ this.availableElectricBikes+" Available Stalls:"+this.availableStalls+
			" Lat:"+this.lat+" Lng:"+this.lng+"\n";
	} 
	
}
