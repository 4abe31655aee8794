// Stand-in for the Tencent QQ Open SDK's UiError.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
}
