// Stand-in of an Essentials kit for tests and the host example; not the real plug-in.
package com.earth2me.essentials;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A kit of the Essentials stand-in's kits.yml; its item lines are kept as written.
 */
public class Kit {

    private final Map<String, Object> kit;

    public Kit(String name, Essentials essentials) throws Exception {
        kit = essentials.getKits().getKit(name);
        if (kit == null) throw new Exception("No kit named " + name);
    }

    public List<String> getItems() throws Exception {
        if (!(kit.get("items") instanceof List<?> items)) throw new Exception("Kit has no item list");
        List<String> lines = new ArrayList<>();
        for (Object item : items) lines.add(String.valueOf(item));
        return lines;
    }
}
