/*
 * Subclass whose a() passes c_3, 8 and com.igexin.push.core.g.H as a string to g.access$8100 on
 * g.a().
 */
package com.igexin.push.core.b;

class s extends com.igexin.push.b.d {

    final g a;

    s(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 8, String.valueOf(com.igexin.push.core.g.H));
    }
}
