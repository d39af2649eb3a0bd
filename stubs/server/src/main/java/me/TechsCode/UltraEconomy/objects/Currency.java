// Stand-in of an UltraEconomy currency for tests and the host example; not the real plug-in.
package me.TechsCode.UltraEconomy.objects;

public class Currency {

    private final String name;

    public Currency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
