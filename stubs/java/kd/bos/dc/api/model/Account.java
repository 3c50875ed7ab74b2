// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.dc.api.model;

public class Account {

    private final String accountName;

    public Account(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
