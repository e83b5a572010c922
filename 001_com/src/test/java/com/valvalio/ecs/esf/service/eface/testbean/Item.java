/*
 * One element of OrderBean's items list; num is an Integer, so an absent value stays null.
 */
package com.valvalio.ecs.esf.service.eface.testbean;

public class Item {
	private String sku;
	private Integer num;

	public String getSku() { return sku; }
	public void setSku(String sku) { this.sku = sku; }
	public Integer getNum() { return num; }
	public void setNum(Integer num) { this.num = num; }
}
