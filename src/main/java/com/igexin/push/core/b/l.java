/*
 * Subclass whose a() passes c_3, 15 and com.igexin.push.core.g.O as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class l extends com.igexin.push.b.d {

    final g a;

    l(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 15, String.valueOf(com.igexin.push.core.g.O));
    }
}
