/*
 * Immutable holder of two values of any types; makePair builds one with the types inferred from
 * its arguments.
 */
package com.valvalio.ecs.esf.base.utils;

/**
 * 二元组
 */
public class Pair<F, S> {
	private final F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <F, S> Pair<F, S> makePair(F first, S second) {
		return new Pair<F, S>(first, second);
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}
}
