// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
