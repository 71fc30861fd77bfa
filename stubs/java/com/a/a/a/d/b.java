/*
 * Stand-in for the pay app's SDK (named com.a.a.a in the code that calls it): the pay app's
 * answer, with its code, its text and its type (5 for a pay answer).
 */
package com.a.a.a.d;

public class b {
    /** 结果码：0 成功，-2 用户取消，其他为失败 */
    public int a;
    /** 结果说明 */
    public String b;
    private final int type;

    public b(int type, int code, String text) {
        this.type = type;
        this.a = code;
        this.b = text;
    }

    /** 应答类型 */
    public int a() {
        return type;
    }
}
