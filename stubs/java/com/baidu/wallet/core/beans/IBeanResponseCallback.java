/*
 * Stand-in for the wallet library's bean answer callback: a bean answers its cmd (bean id)
 * with the mapped response and the raw JSON, or with an error type and a message.
 */
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {

    void handleResponse(int cmd, Object responseObj, String rawData);

    void handleFailure(int cmd, int errType, String rawData);
}
