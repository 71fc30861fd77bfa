package com.baidu.platformsdk.obf;

import java.io.Serializable;

// SKELETON: pay helper replaces this
public class CashierUser implements Serializable {
}
