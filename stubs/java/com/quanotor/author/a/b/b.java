/*
 * Stand-in for the JD pay SDK's request callback (a.b.b), called on the main thread by a.b_2:
 * a(Request, id) before the request, then a(String, id) with the response body or
 * a(Call, Exception, id) on failure, then a(id) after it.
 */
package com.quanotor.author.a.b;

import okhttp3.Call;
import okhttp3.Request;

public abstract class b {
    public abstract void a(Request request, int id);

    public abstract void a(Call call, Exception exception, int id);

    public abstract void a(String response, int id);

    public abstract void a(int id);
}
