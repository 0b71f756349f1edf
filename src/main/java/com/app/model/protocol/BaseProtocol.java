/*
 * Holds the error, error_code and error_reason fields that the reply classes inherit, and derives
 * its tests from them. isErrorNone and isSuccess are the same test, error == 0. isTipPopupError
 * reads only error_code, so it can be true even when error is 0.
 */
package com.app.model.protocol;

/**
 * 服务器应答的基类。error 为 0 表示成功，error_reason 是失败原因，
 * error_code 是细分的错误码（-2 表示需要弹出提示框）。
 */
public class BaseProtocol {
    public static final int ERROR_TIP_POPUP = -2;

    private int error;
    private int error_code;
    private String error_reason;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public boolean isErrorNone() {
        return error == 0;
    }

    public boolean isSuccess() {
        return error == 0;
    }

    public boolean isTipPopupError() {
        return error_code == ERROR_TIP_POPUP;
    }

    /** 失败且不是提示框类错误 */
    public boolean isGeneralError() {
        // Example: error 1 with error_code -2 gives false; error 1 with code 0 gives true; error 0
        // gives false whatever the code.
        return error != 0 && error_code != ERROR_TIP_POPUP;
    }
}
