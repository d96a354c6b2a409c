package typecapture;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * Represents a generic type {@code T}. Clients create a subclass of this class,
 * which makes the type information available at runtime.
 *
 * <p>For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous inner class:
 *
 * {@code
 * GenericType<List<String>> list = new GenericType<List<String>>() {};
 * }
 */
public class GenericType<T> {

    /**
     * The underlying type.
     */
    final Type type;

    /**
     * The underlying type as a Class.
     */
    final Class<? super T> rawType;

    /**
     * The corresponding hash code.
     */
    final int hash;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     */
    protected GenericType() {
        // The type argument is read from the concrete subclass's generic superclass, so this works
        // only through a subclass such as new GenericType<List<String>>() {}.
        type = extractTypeArgument(getClass());
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Computed once from the canonical type; type is final, so the value never goes stale.
        hash = type.hashCode();
    }

    /**
     * Returns a type literal for the {@code Class} instance.
     *
     * @param type the instance of {@code Class} converted to a type literal
     */
    public static <T> GenericType<T> of(Class<T> type) {
        return new GenericType<T>(type);
    }

    /**
     * Returns a type literal for the given arbitrary type implementation.
     *
     * @param type the generic type
     */
    public static GenericType<?> ofType(Type type) {
        return new GenericType<Object>(type);
    }

    /**
     * Extracts the type argument in the generic superclass
     */
    static Type extractTypeArgument(Class<?> topclass) {
        Type superclass = topclass.getGenericSuperclass();
        // A subclass that extends the raw GenericType has a plain Class as its superclass, so
        // there is no type argument to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Index 0 is T, the only type parameter of GenericType.
        Type typeArg =
                ((ParameterizedType) superclass).getActualTypeArguments()[0];
        typeArg = $Gson$Types.canonicalize(typeArg);
        return typeArg;
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    /**
     * Check if given other object is equal to this one.
     *
     * Current implementation requires the other object to be a GenericType
     * object with exactly the same underlying {@code Type}.
     */
    @Override
    public final boolean equals(Object o) {
        // Only the underlying type is compared, not the runtime class, so an anonymous subclass
        // and an instance from of() can be equal.
        return o instanceof GenericType<?>
                && $Gson$Types.equals(this.type, ((GenericType<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    @SuppressWarnings("unchecked")
    GenericType(Type type) {
        super();
        // Used by of and ofType; unlike the subclass constructor, the type goes through
        // $Gson$Preconditions.checkNotNull before being canonicalized.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
