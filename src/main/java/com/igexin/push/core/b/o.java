/*
 * Subclass whose a() passes c_3, 18 and com.igexin.push.core.g.T as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class o extends com.igexin.push.b.d {

    final g a;

    o(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 18, String.valueOf(com.igexin.push.core.g.T));
    }
}
