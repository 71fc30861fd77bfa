/*
 * Stand-in for the passport library's Domain enum: the passport servers the wallet may use.
 */
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA
}
