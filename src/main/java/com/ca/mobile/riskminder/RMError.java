/*
 * A checked exception that carries a numeric error code and message beside the usual exception
 * message and cause. Its constructors and setters are package-private, so only this package
 * creates or changes it. The shown code uses codes 1003 for location and 1007 for JSON assembly.
 */
package com.ca.mobile.riskminder;

public class RMError extends Exception {
        private int errorCode;
        private String errorMsg;

    RMError(String msg,int errorCode,String errorMsg){
        super(msg);this.errorCode=errorCode;this.errorMsg=errorMsg;
    }
    RMError(String msg,Throwable throwable,int errorCode,String errorMsg){
        super(msg,throwable);this.errorCode=errorCode;this.errorMsg=errorMsg;
    }
    RMError(Throwable throwable,int errorCode,String errorMsg){
        super(throwable);this.errorCode=errorCode;this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }


}
