// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.persistence;

/** The value types a container stores; the stand-in keeps the complex value itself. */
public interface PersistentDataType<T, Z> {
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = new PrimitivePersistentDataType<>(Boolean.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<Z> getComplexType();

    class PrimitivePersistentDataType<T, Z> implements PersistentDataType<T, Z> {
        private final Class<Z> complex;

        PrimitivePersistentDataType(Class<Z> complex) {
            this.complex = complex;
        }

        public Class<Z> getComplexType() {
            return complex;
        }
    }
}
