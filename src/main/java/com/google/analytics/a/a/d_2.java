/*
 * Mutable builder for b_2 that keeps the same three values, with its own presence bits in a. It is
 * filled by merging messages or parsing input and produces a new b_2 through a(). Parsing goes
 * through b_2.a and then merges the result, so both paths end in a(b_2).
 */
package com.google.analytics.a.a;

import com.google.tagmanager.a.ae;
import com.google.tagmanager.a.ak;
import com.google.tagmanager.a.al;
import com.google.tagmanager.a.bc;

public final class d_2 extends com.google.tagmanager.a.u implements g {
    private int a;
    /**
     * Starts at NO_CACHE, matching the defaults that b_2.n() sets.
     */
    private e b = e.NO_CACHE;
    private int c;
    private int d;

    static d_2 access$2100() {
        return new d_2();
    }

    @Override
    public final com.google.tagmanager.a.b_2 a(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) throws ae {
        return c(input, extensionRegistry);
    }

    @Override
    public final com.google.tagmanager.a.u a(com.google.tagmanager.a.s message) {
        return a((b_2) message);
    }

    @Override
    public final al b(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) throws ae {
        return c(input, extensionRegistry);
    }

    @Override
    public final com.google.tagmanager.a.s b() {
        return b_2.a();
    }

    @Override
    public final com.google.tagmanager.a.u c() {
        return g();
    }

    @Override
    public final Object clone() {
        return g();
    }

    @Override
    public final com.google.tagmanager.a.b_2 d() {
        return g();
    }

    @Override
    public final ak e() {
        b_2 partial = a();
        if (partial.i()) {
            return partial;
        }
        throw new bc();
    }

    @Override
    public final ak m() {
        return b_2.a();
    }

    d_2() {
    }

    /**
     * Copies by taking a b_2 snapshot and merging it into a new builder; clone, c() and d() all
     * use it.
     */
    private d_2 g() {
        return new d_2().a(a());
    }

    /**
     * Values are copied whether set or not; only the presence bits are translated. For example, a
     * = 6 gives e_3 = 6, with f copied but bit 1 clear.
     */
    public final b_2 a() {
        int toBits = 1;
        b_2 message = new b_2(this, (byte) 0);
        int fromBits = this.a;
        if ((fromBits & 1) != 1) {
            toBits = 0;
        }
        message.f = this.b;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }
        message.g_2 = this.c;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }
        message.h = this.d;
        message.e_3 = toBits;
        return message;
    }

    /**
     * Merging the default instance does nothing. Otherwise only fields present in other overwrite
     * this builder and set their bits, and a null enum value throws NullPointerException.
     */
    public final d_2 a(b_2 other) {
        if (other != b_2.a()) {
            if (other.c()) {
                e value = other.d();
                if (value == null) {
                    throw new NullPointerException();
                }
                this.a |= 1;
                this.b = value;
            }
            if (other.e()) {
                int otherValue = other.f();
                this.a |= 2;
                this.c = otherValue;
            }
            if (other.g()) {
                int otherValue = other.h();
                this.a |= 4;
                this.d = otherValue;
            }
            a(h().a(other.d));
        }
        return this;
    }

    @Override
    public final boolean i() {
        return true;
    }

    /**
     * If the parser throws ae, the object taken from the exception is still merged in by the
     * finally block before the exception leaves, so values read before the failure are kept.
     */
    private d_2 c(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) throws ae {
        b_2 parsed = null;
        try {
            // keeps the ae handler below legal if the parser does not declare it
            if (false) {
                throw (ae) null;
            }
            parsed = (b_2) b_2.a.a(input, extensionRegistry);
        } catch (ae ex) {
            parsed = (b_2) ex.a();
            throw ex;
        } finally {
            if (parsed != null) {
                a(parsed);
            }
        }
        return this;
    }
}
