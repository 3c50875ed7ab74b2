// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.openapi.common.result;

public class CustomApiResult<T> {

    private boolean status;

    private String errorCode;

    private T data;

    public static <T> CustomApiResult<T> success(T data) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.status = true;
        result.errorCode = "0";
        result.data = data;
        return result;
    }

    public boolean getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }
}
