/*
 * Parser stored in b_2.a; each call builds a new b_2 from the given input and registry.
 */
package com.google.analytics.a.a;

final class c_2 extends com.google.tagmanager.a.d_2 {
    @Override
    public final Object a(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) {
        return new b_2(input, extensionRegistry, (byte) 0);
    }
}
