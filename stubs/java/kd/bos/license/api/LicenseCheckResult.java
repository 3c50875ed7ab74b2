// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.license.api;

public class LicenseCheckResult {

    private final Boolean hasLicense;

    public LicenseCheckResult(Boolean hasLicense) {
        this.hasLicense = hasLicense;
    }

    public Boolean getHasLicense() {
        return hasLicense;
    }
}
