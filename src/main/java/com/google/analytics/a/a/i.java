/*
 * Parser stored in h.a; each call builds a new h from the given input and registry.
 */
package com.google.analytics.a.a;

final class i extends com.google.tagmanager.a.d_2 {
    @Override
    public final Object a(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) {
        return new h(input, extensionRegistry, (byte) 0);
    }
}
