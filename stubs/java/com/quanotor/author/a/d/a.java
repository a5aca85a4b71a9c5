/*
 * Stand-in for the JD pay SDK's verify callback (a.d.a), as a.c.a calls it: a() when the request
 * starts, a(response) with the server's answer, a(code, msg) on failure, b() when it is over.
 */
package com.quanotor.author.a.d;

public interface a {
    void a();

    void a(String response);

    void a(String code, String msg);

    void b();
}
