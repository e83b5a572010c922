/*
 * Holds the values the IOrderB engine writes to and reads from a message. Head, Item and Addr are
 * its nested beans, and the wrapper types let absent leaves stay null.
 */
package com.valvalio.ecs.esf.service.eface.testbean;

import java.util.Date;
import java.util.List;

/** Root bean of the eface/v/OrderB templates. */
public class OrderBean {
	private Head head;
	private Integer qty;
	private Long total;
	private Double price;
	/**
	 * Written as yyyyMMdd text and read back into a Date.
	 */
	private Date day;
	/**
	 * Each element becomes one repeated item node in the message.
	 */
	private List<Item> items;
	/**
	 * Written inside an ext node, not directly under the root.
	 */
	private String memo;
	private Addr addr;

	public Head getHead() { return head; }
	public void setHead(Head head) { this.head = head; }
	public Integer getQty() { return qty; }
	public void setQty(Integer qty) { this.qty = qty; }
	public Long getTotal() { return total; }
	public void setTotal(Long total) { this.total = total; }
	public Double getPrice() { return price; }
	public void setPrice(Double price) { this.price = price; }
	public Date getDay() { return day; }
	public void setDay(Date day) { this.day = day; }
	public List<Item> getItems() { return items; }
	public void setItems(List<Item> items) { this.items = items; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
	public Addr getAddr() { return addr; }
	public void setAddr(Addr addr) { this.addr = addr; }
}
