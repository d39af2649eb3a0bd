// Stand-in of a CoinsEngine currency for tests and the host example; not the real plug-in.
package su.nightexpress.coinsengine.api.currency;

public class Currency {

    private final String name;

    public Currency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
