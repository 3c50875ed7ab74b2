// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class MainEntityType {

    private final String name;

    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void addProperty(String propertyName) {
        properties.add(() -> propertyName);
    }

    public boolean hasProperty(String propertyName) {
        return properties.stream().anyMatch(p -> p.getName().equalsIgnoreCase(propertyName));
    }
}
