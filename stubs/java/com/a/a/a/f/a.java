/*
 * Stand-in for the pay app's SDK (named com.a.a.a in the code that calls it): a pay request with
 * the prepay fields the platform server issued.
 */
package com.a.a.a.f;

public class a {
    /** appid */
    public String a_4;
    /** partnerid */
    public String b;
    /** prepayid */
    public String c;
    /** noncestr */
    public String d;
    /** timestamp */
    public String e;
    /** package */
    public String f;
    /** sign */
    public String g;
}
