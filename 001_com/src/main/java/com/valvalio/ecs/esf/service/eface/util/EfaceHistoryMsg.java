/*
 * Keeps one observer's most recent calls as formatted text, capped at count entries. A birth time
 * and a lifetime in minutes decide when EfaceObserverManager drops the holder.
 */
package com.valvalio.ecs.esf.service.eface.util;

import com.valvalio.ecs.esf.base.utils.CalendarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EfaceHistoryMsg implements Serializable{

	private static final long serialVersionUID = -6436275283760071796L;
	
	private long minutes = 5;

	private long birthTime = 0;

	private int count = 1;

	private List<String> messages = new ArrayList<String>();

	public void addHistoryMsg(String sendMsg, String recieveMsg, long custTime){
		// Drops the oldest entry before adding, so at most count are kept; with count 2 and [a,
		// b], adding c leaves [b, c].
		if (messages.size() >= count) {
			messages.remove(0);
		}
		addMessage(sendMsg, recieveMsg, custTime);
	}
	
	private void addMessage(String sendMsg, String recieveMsg, long custTime) {
		messages.add(buildMessage(sendMsg, recieveMsg, custTime));
	}

	/**
	 * Each entry holds the request, the reply and the elapsed milliseconds on labelled lines.
	 */
	private String buildMessage(String sendMsg, String recieveMsg, long custTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("调用报文:\n");
		sb.append(sendMsg);
		sb.append('\n');
		sb.append("返回报文:\n");
		sb.append(recieveMsg);
		sb.append('\n');
		sb.append("调用接口耗时:");
		sb.append(custTime);
		sb.append("ms");
		return sb.toString();
	}

	
	public void setMinutes(long minutes) {
		this.minutes = minutes;
	}

	public long getMinutes() {
		return minutes;
	}

	public void setBirthTime(long birthTime) {
		this.birthTime = birthTime;
	}

	public long getBirthTime() {
		return birthTime;
	}

	/**
	 * True once the value from CalendarUtils.getMinute exceeds birthTime by more than minutes;
	 * with the default 5 and birthTime 100, a value of 105 keeps it and 106 discards it.
	 */
	public boolean isDiscard() {
		long minites = CalendarUtils.getMinute(Calendar.getInstance());
		long birthTime = getBirthTime();
		return minites - birthTime > getMinutes();
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}
	
}
