/*
 * Subclass whose a() passes c_3, 17 and com.igexin.push.core.g.R as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class n extends com.igexin.push.b.d {

    final g a;

    n(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 17, String.valueOf(com.igexin.push.core.g.R));
    }
}
