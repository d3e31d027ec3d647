/*
 * Subclass holding a string; a() runs it through g.access$8300 on the stored parent and passes the
 * result with c_3 and 22 to g.access$8200 on g.a().
 */
package com.igexin.push.core.b;

class t extends com.igexin.push.b.d {

    final String a;
    final g b;

    t(g parent, String value) {
        this.b = parent;
        this.a = value;
    }

    @Override
    public void a() {
        g.access$8200(g.a(), c_3, 22, g.access$8300(this.b, this.a));
    }
}
