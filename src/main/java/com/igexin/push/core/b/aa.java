/*
 * Subclass of com.igexin.push.b.d whose a() passes c_3, 2 and com.igexin.push.core.g.y to
 * g.access$8100 on g.a(). It then calls util.e.e() when util.e.c() returns null or five characters
 * or fewer.
 */
package com.igexin.push.core.b;

class aa extends com.igexin.push.b.d {

    final g a;

    aa(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8100(g.a(), c_3, 2, com.igexin.push.core.g.y);
        String stored = com.igexin.push.util.e.c();
        if (stored == null || stored.length() <= 5) {
            com.igexin.push.util.e.e();
        }
    }
}
