// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String msg, Object... args) {
        write("INFO", msg, args);
    }

    public void warn(String msg, Object... args) {
        write("WARN", msg, args);
    }

    public void warn(String msg, Throwable t) {
        write("WARN", msg + "\n" + trace(t));
    }

    public void warn(Throwable t) {
        write("WARN", trace(t));
    }

    public void error(String msg, Object... args) {
        write("ERROR", msg, args);
    }

    public void error(String msg, Throwable t) {
        write("ERROR", msg + "\n" + trace(t));
    }

    public void error(Throwable t) {
        write("ERROR", trace(t));
    }

    private void write(String level, String msg, Object... args) {
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at < 0) {
                break;
            }
            text.replace(at, at + 2, String.valueOf(arg));
        }
        System.err.println(level + " " + name + " - " + text);
    }

    private static String trace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
