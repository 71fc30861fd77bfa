/*
 * Stand-in for the pay app's SDK (named com.a.a.a in the code that calls it): a request the pay
 * app sends to the calling app. The callers read nothing of it.
 */
package com.a.a.a.d;

public class a {
}
