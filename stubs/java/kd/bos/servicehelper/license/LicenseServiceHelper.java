// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.servicehelper.license;

import java.util.HashMap;
import java.util.Map;

import kd.bos.license.api.LicenseCheckResult;

/**
 * No licence server can be had here: every check is refused, and no product is registered.
 */
public class LicenseServiceHelper {

    public static LicenseCheckResult checkPerformGroup(String group) {
        return new LicenseCheckResult(Boolean.FALSE);
    }

    public static Map<String, String> getProductInfo() {
        return new HashMap<>();
    }
}
