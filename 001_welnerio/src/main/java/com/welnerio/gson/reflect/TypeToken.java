package com.welnerio.gson.reflect;

import com.welnerio.lib.gson.internal.GsonTypes;
import com.welnerio.others.DriverHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * TypeToken
 * 
 */
public final class TypeToken {

	private Class rawType;
	private Type type;
	private int hash;

	/**
	 * Reads the represented type from the type argument of this object's generic superclass.
	 */
	protected TypeToken() {
		Class clazz = getClass();
		Type genericSuperclass = clazz.getGenericSuperclass();

		// A plain Class superclass means the subclass gave no type argument, so there is nothing
		// to read.
		if (genericSuperclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}

		ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
		// Only the first type argument is used, and it is canonicalized before the raw type and
		// hash are derived from it.
		this.type = GsonTypes.canonicalize(parameterizedType.getActualTypeArguments()[0]);
		this.rawType = GsonTypes.getRawType(type);
		// The hash is computed once from the canonical type and returned unchanged by hashCode.
		this.hash = type.hashCode();
	}

	private TypeToken(Type type) {
		this.type = GsonTypes.canonicalize((Type) DriverHelper.requireNonNull(type));
		this.rawType = GsonTypes.getRawType(this.type);
		this.hash = this.type.hashCode();
	}

	/**
	 * Returns the raw (non-generic) type for this type.
	 */
	public final Class getRawType() {
		return rawType;
	}

	/**
	 * Gets underlying {@code Type} instance.
	 */
	public final Type getType() {
		return this.type;
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final boolean equals(Object o) {
		// Equality uses GsonTypes.typeEquals on the canonical types, not identity of the Type
		// objects.
		return o instanceof TypeToken && GsonTypes.typeEquals(type, ((TypeToken) o).type);
	}

	@Override
	public final String toString() {
		return GsonTypes.typeToString(type);
	}

	/**
	 * Gets type literal for the given {@code Type} instance.
	 */
	public static TypeToken get(Type type) {
		return new TypeToken(type);
	}

	/**
	 * Gets type literal for the given {@code Class} instance.
	 */
	public static TypeToken get(Class type) {
		return new TypeToken(type);
	}
}
