/*
 * Subclass whose a() passes c_3, 32 and com.igexin.push.core.g.M as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class u_2 extends com.igexin.push.b.d {

    final g a;

    u_2(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 32, String.valueOf(com.igexin.push.core.g.M));
    }
}
