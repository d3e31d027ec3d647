/*
 * Subclass holding a long given at construction; a() passes c_3, 21 and that long as a string to
 * g.access$8100 on g.a().
 */
package com.igexin.push.core.b;

class i extends com.igexin.push.b.d {

    final g b;
    final long a;

    i(g parent, long value) {
        this.b = parent;
        this.a = value;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 21, String.valueOf(this.a));
    }
}
