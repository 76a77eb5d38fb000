package com.welnerio.gson.internal.bind;

import com.welnerio.lib.gson.EntrySerializer;
import com.welnerio.lib.gson.ObjectConstructor;
import com.welnerio.lib.gson.TypeAdapter;
import com.welnerio.lib.gson.TypeAdapterFactory;
import com.welnerio.lib.gson.internal.ConstructorConstructor;
import com.welnerio.lib.gson.internal.GsonTypes;
import com.welnerio.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Creates adapters for {@link Collection} types, using the adapter of the collection's element
 * type for each element.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
	private final ConstructorConstructor constructorConstructor;

	public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	public final TypeAdapter create(EntrySerializer gson, TypeToken typeToken) {
		Type type = typeToken.getType();

		Class rawType = typeToken.getRawType();
		// Types that are not Collections yield null, so this factory makes no adapter for them.
		if (!Collection.class.isAssignableFrom(rawType)) {
			return null;
		}

		Type elementType = GsonTypes.resolve(type, rawType);
		TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
		// The constructor is chosen from the full collection type, not from the element type.
		ObjectConstructor constructor = constructorConstructor.get(typeToken);

		// The element adapter is looked up once here and shared by every element of this
		// collection type.
		TypeAdapter result = new CollectionAdapter(gson, elementType, elementTypeAdapter,
				constructor);
		return result;
	}
}
