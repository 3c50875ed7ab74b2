// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.base.parameter;

public class ParameterService {

    /**
     * The host's setting portal.newportal: whether the new portal is in use.
     */
    public static boolean isSupportNewPortal() {
        return Boolean.getBoolean("portal.newportal");
    }
}
