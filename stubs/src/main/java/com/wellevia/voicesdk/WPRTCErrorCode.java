// Stand-in for the in-house voice SDK's result codes of the calls that start an operation.
package com.wellevia.voicesdk;

public enum WPRTCErrorCode {
    Success(0),
    NotInitialized(1001),
    InvalidParameter(1002),
    Busy(1003),
    NotInRoom(1004),
    Failed(1005);

    private final int errorType;

    WPRTCErrorCode(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
