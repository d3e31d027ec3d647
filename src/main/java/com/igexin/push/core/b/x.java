/*
 * Subclass whose a() makes three calls on one g.a() instance: g.access$8100 with c_3, 2 and
 * core.g.y, then g.access$8200 with 1 and 20 on values passed through g.access$8300, then f() on
 * the stored parent.
 */
package com.igexin.push.core.b;

class x extends com.igexin.push.b.d {

    final g a;

    x(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g instance = g.a();
        g.access$8100(instance, c_3, 2, com.igexin.push.core.g.y);
        g.access$8200(instance, c_3, 1, g.access$8300(this.a, String.valueOf(com.igexin.push.core.g.q_2)));
        g.access$8200(instance, c_3, 20, g.access$8300(this.a, com.igexin.push.core.g.r));
        this.a.f();
    }
}
