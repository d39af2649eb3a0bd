// Stand-in of Mojang's authlib for tests and the host example; not the real library.
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
    public Property(String name, String value) {
        this(name, value, null);
    }
}
