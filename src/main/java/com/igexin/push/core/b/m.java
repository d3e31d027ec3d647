/*
 * Subclass whose a() passes c_3, 16 and com.igexin.push.core.g.P as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class m extends com.igexin.push.b.d {

    final g a;

    m(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 16, String.valueOf(com.igexin.push.core.g.P));
    }
}
