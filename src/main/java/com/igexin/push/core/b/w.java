/*
 * Subclass holding a boolean; a() passes c_3, 40 and that boolean as "true" or "false" to
 * g.access$8100 on g.a().
 */
package com.igexin.push.core.b;

class w extends com.igexin.push.b.d {

    final boolean a;
    final g b;

    w(g parent, boolean flag) {
        this.b = parent;
        this.a = flag;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 40, String.valueOf(this.a));
    }
}
