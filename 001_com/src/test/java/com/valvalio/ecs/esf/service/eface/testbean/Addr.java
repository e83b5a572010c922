/*
 * Bean for the address element; city is read and written by name.
 */
package com.valvalio.ecs.esf.service.eface.testbean;

public class Addr {
	private String city;

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
}
