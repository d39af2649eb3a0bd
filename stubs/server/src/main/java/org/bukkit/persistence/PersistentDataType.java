// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.persistence;

/** The value types a container stores; the stand-in keeps the complex value itself. */
public interface PersistentDataType<T, Z> {
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class, Byte.class);
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class, Integer.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = new PrimitivePersistentDataType<>(Byte.class, Boolean.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class, String.class);

    Class<T> getPrimitiveType();

    Class<Z> getComplexType();

    class PrimitivePersistentDataType<T, Z> implements PersistentDataType<T, Z> {
        private final Class<T> primitive;
        private final Class<Z> complex;

        PrimitivePersistentDataType(Class<T> primitive, Class<Z> complex) {
            this.primitive = primitive;
            this.complex = complex;
        }

        public Class<T> getPrimitiveType() {
            return primitive;
        }

        public Class<Z> getComplexType() {
            return complex;
        }
    }
}
