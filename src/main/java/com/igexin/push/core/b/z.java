/*
 * Subclass whose a() passes to g.access$8200 the encrypted bytes of core.g.q_2 with 1, then
 * g.access$8300 of core.g.r with 20, and finally calls util.e.a().
 */
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

class z extends com.igexin.push.b.d {

    final g a;

    z(g parent) {
        this.a = parent;
    }

    @Override
    public void a() {
        g.access$8200(g.a(), c_3, 1, EncryptUtils.getBytesEncrypted(String.valueOf(com.igexin.push.core.g.q_2).getBytes()));
        g.access$8200(g.a(), c_3, 20, g.access$8300(this.a, com.igexin.push.core.g.r));
        com.igexin.push.util.e.a();
    }
}
