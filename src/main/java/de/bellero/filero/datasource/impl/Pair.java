/*
 * Holds two values as one map key whose equality and hash come from both parts, so new Pair("a",
 * 1) equals another new Pair("a", 1); either part may be null.
 */
package de.bellero.filero.datasource.impl;

import java.util.Objects;

/**
 * An immutable pair of two values, usable as a map key.
 */
public final class Pair<A, B> {

	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair)) {
			return false;
		}

		Pair<?, ?> other = (Pair<?, ?>) obj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}
}
