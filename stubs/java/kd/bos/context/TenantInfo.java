// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.context;

public class TenantInfo {

    private final String id;

    private final String name;

    public TenantInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
