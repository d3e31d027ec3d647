/*
 * Subclass whose a() passes c_3, 46 and com.igexin.push.core.g.z to g.access$8100 on g.a().
 */
package com.igexin.push.core.b;

class ab extends com.igexin.push.b.d {

    final g a;

    ab(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 46, com.igexin.push.core.g.z);
    }
}
