package kd.ai.cbp.exception;

/**
 * cbp业务异常
 */
public class CbpException extends RuntimeException {

    private final CbpCode code;

    public CbpException(CbpCode code) {
        super(code.getMsg());
        this.code = code;
    }

    public CbpException(CbpCode code, String detail) {
        super(code.getMsg() + ":" + detail);
        this.code = code;
    }

    public CbpCode getCode() {
        return code;
    }
}
