// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.entity;

public class AppInfo {

    private final String number;

    private final String name;

    public AppInfo(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
