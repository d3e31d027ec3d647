/*
 * Subclass whose a() passes c_3, 48 and com.igexin.push.core.g.A to g.access$8100 on g.a().
 */
package com.igexin.push.core.b;

class ac extends com.igexin.push.b.d {

    final g a;

    ac(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 48, com.igexin.push.core.g.A);
    }
}
