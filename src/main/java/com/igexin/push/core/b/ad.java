/*
 * Subclass whose a() passes c_3, 12 and com.igexin.push.core.g.L as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class ad extends com.igexin.push.b.d {

    final g a;

    ad(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 12, String.valueOf(com.igexin.push.core.g.L));
    }
}
