// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode sQL = new ErrorCode("bos.sql", "%s");
}
