/*
 * Subclass whose a() passes c_3, 13 and com.igexin.push.core.g.N to g.access$8100 on g.a().
 */
package com.igexin.push.core.b;

class k extends com.igexin.push.b.d {

    final g a;

    k(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 13, com.igexin.push.core.g.N);
    }
}
