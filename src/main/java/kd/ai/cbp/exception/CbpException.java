/*
 * Unchecked business error whose message is the code's text, optionally followed by ":" and a
 * detail.
 */
package kd.ai.cbp.exception;

/**
 * cbp业务异常
 */
public class CbpException extends RuntimeException {

    public CbpException(CbpCode code) {
        super(code.getMsg());
    }

    public CbpException(CbpCode code, String detail) {
        super(code.getMsg() + ":" + detail);
    }
}
