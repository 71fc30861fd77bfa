/*
 * Stand-in for the pay app's SDK (named com.a.a.a in the code that calls it): the handler that
 * a(Intent, b) hands the pay app's request or answer to.
 */
package com.a.a.a.g;

public interface b {
    void onReq(com.a.a.a.d.a req);

    void onResp(com.a.a.a.d.b resp);
}
