/*
 * Subclass whose a() passes c_3, 11 and com.igexin.push.core.g.K as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class j extends com.igexin.push.b.d {

    final g a;

    j(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 11, String.valueOf(com.igexin.push.core.g.K));
    }
}
