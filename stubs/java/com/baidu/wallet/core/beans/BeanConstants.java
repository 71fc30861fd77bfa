/*
 * Stand-in for the wallet library's com.baidu.wallet.core.beans.BeanConstants: the flag
 * telling whether the balance module runs as a loaded plugin. Here it is built into the host.
 */
package com.baidu.wallet.core.beans;

public final class BeanConstants {

    public static boolean isBalancePlugin = false;

    private BeanConstants() {
    }
}
