/*
 * Marks a step as sending or receiving; toString yields its display label.
 */
package com.ralsarex.ess.eface.base;

/**
 * 消息方向枚举类型
 * 
 */
public enum Direction {

	Dir_Send("发送"), Dir_Recv("接收");

	private String msg = "";

	private Direction(String msg) {
		this.msg = msg;
	}

	public String toString() {
		return msg;
	}
}
