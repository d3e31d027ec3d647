package com.igexin.push.core.b;

class r extends com.igexin.push.b.d {

    final String a;
    final g b;

    r(g parent, String value) {
        this.b = parent;
        this.a = value;
    }

    @Override
    public void a() {
        g.access$8200(g.a(), c_3, 23, g.access$8300(this.b, this.a));
    }
}
