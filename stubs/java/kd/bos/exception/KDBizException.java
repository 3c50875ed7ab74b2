// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(new ErrorCode("bos.biz", message));
    }

    public KDBizException(ErrorCode errorCode) {
        super(errorCode);
    }
}
