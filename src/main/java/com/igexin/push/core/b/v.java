/*
 * Subclass whose a() passes c_3, 47 and com.igexin.push.core.g.aC as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class v extends com.igexin.push.b.d {

    final g a;

    v(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 47, String.valueOf(com.igexin.push.core.g.aC));
    }
}
