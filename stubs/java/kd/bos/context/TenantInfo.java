// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.context;

public class TenantInfo {

    private final String name;

    public TenantInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
