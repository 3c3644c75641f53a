/*
 * Holds three optional values, read from input tag by tag or set by a d_2 builder, and records
 * which were set in bits 1, 2 and 4 of e_3. The parsing constructor fills fields until tag 0. d_2
 * creates instances through the builder constructor and uses the shared default instance c,
 * returned by a(), to skip merging. equals and hashCode use a value only when its presence bit is
 * set, and hashCode caches its result in b.
 */
package com.google.analytics.a.a;

import com.google.tagmanager.a.ab;
import com.google.tagmanager.a.ae;
import com.google.tagmanager.a.ak;
import com.google.tagmanager.a.al;
import com.google.tagmanager.a.an;
import com.google.tagmanager.a.ao;

import java.io.IOException;

public final class b_2 extends com.google.tagmanager.a.s implements g {
    public static ao a;
    private static final b_2 c = new b_2();
    private static volatile an k = null;
    /**
     * Presence bits: 1 for f, 2 for g_2, 4 for h. A value of 5 means f and h were set and g_2 was
     * not.
     */
    int e_3;
    e f;
    int g_2;
    int h;
    /**
     * Memo for i(): -1 means not yet checked, 1 means checked; no code in this class stores any
     * other value.
     */
    private byte i;
    private int j;
    final com.google.tagmanager.a.g d;

    /**
     * Returns a new d_2 already holding this object's values, built through j().
     */
    @Override
    public final al k() {
        return j();
    }

    @Override
    public final al l() {
        return d_2.access$2100();
    }

    @Override
    public final ak m() {
        return c;
    }

    static {
        // Runs after c's initializer, because static initializers run in textual order, so c
        // exists when n() gives it its defaults.
        a = new c_2();
        c.n();
    }

    b_2(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry, byte unused) {
        this(input, extensionRegistry);
    }

    b_2(com.google.tagmanager.a.u builder, byte unused) {
        this(builder);
    }

    /**
     * Used by d_2.a(), which assigns the values and presence bits itself afterwards; only d is
     * taken from the builder here.
     */
    private b_2(com.google.tagmanager.a.u builder) {
        super((byte) 0);
        this.i = -1;
        this.j = -1;
        this.d = builder.h();
    }

    /**
     * Used only for the default instance c, whose d is the shared static g.a.
     */
    private b_2() {
        this.i = -1;
        this.j = -1;
        this.d = com.google.tagmanager.a.g.a;
    }

    public static b_2 a() {
        return c;
    }

    /**
     * n() sets the defaults first, so fields absent from the input keep NO_CACHE and 0 with their
     * presence bits clear.
     */
    private b_2(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) {
        try {
            this.i = -1;
            this.j = -1;
            n();
            com.google.tagmanager.a.i unknownFieldsOutput = com.google.tagmanager.a.g.h();
            com.google.tagmanager.a.l unknownFieldsCoded = com.google.tagmanager.a.l.a(unknownFieldsOutput);
            boolean done = false;
            try {
                while (!done) {
                    // Tag 0 ends the loop. Tags 8, 16 and 24 set f, g_2 and h with bits 1, 2 and
                    // 4. Any other tag goes to the inherited a(...), and a false result from it
                    // also ends the loop.
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            int rawValue = input.h();
                            e value = e.a(rawValue);
                            // A null result from e.a leaves f at NO_CACHE and bit 1 clear.
                            if (value != null) {
                                this.e_3 |= 1;
                                this.f = value;
                                break;
                            }
                            // unrecognized enum values are kept as unknown fields
                            unknownFieldsCoded.b(tag);
                            unknownFieldsCoded.b(rawValue);
                            break;
                        case 16:
                            this.e_3 |= 2;
                            this.g_2 = input.d();
                            break;
                        case 24:
                            this.e_3 |= 4;
                            this.h = input.d();
                            break;
                        default:
                            if (!a(input, unknownFieldsCoded, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (ae ex) {
                throw ex.a(this);
            } catch (IOException ex) {
                throw new ae(ex.getMessage()).a(this);
            } finally {
                // This runs on every exit, so d is assigned even when parsing throws. The inner
                // finally assigns d even if unknownFieldsCoded.a() throws, and t() is called only
                // after that.
                try {
                    unknownFieldsCoded.a();
                } catch (IOException ex) {
                } finally {
                    this.d = unknownFieldsOutput.a();
                }
                t();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final ao b() {
        return a;
    }

    public final boolean c() {
        return (this.e_3 & 1) == 1;
    }

    public final e d() {
        return this.f;
    }

    public final boolean e() {
        return (this.e_3 & 2) == 2;
    }

    public final int f() {
        return this.g_2;
    }

    public final boolean g() {
        return (this.e_3 & 4) == 4;
    }

    public final int h() {
        return this.h;
    }

    private void n() {
        this.f = e.NO_CACHE;
        this.g_2 = 0;
        this.h = 0;
    }

    @Override
    public final boolean i() {
        boolean initialized = true;
        byte memoized = this.i;
        if (memoized != (byte) -1) {
            if (memoized != (byte) 1) {
                initialized = false;
            }
            return initialized;
        }
        this.i = (byte) 1;
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof b_2)) {
            return super.equals(obj);
        }
        b_2 other = (b_2) obj;
        boolean result = c() == other.c();
        if (c()) {
            result = result && this.f == other.f;
        }
        result = result && e() == other.e();
        if (e()) {
            result = result && this.g_2 == other.g_2;
        }
        result = result && g() == other.g();
        return g() ? result && this.h == other.h : result;
    }

    @Override
    public final int hashCode() {
        if (this.b != 0) {
            return this.b;
        }
        int hashCode = b_2.class.hashCode() + 779;
        if (c()) {
            hashCode = (((hashCode * 37) + 1) * 53) + ab.a(this.f);
        }
        if (e()) {
            hashCode = (((hashCode * 37) + 2) * 53) + this.g_2;
        }
        if (g()) {
            hashCode = (((hashCode * 37) + 3) * 53) + this.h;
        }
        hashCode = (hashCode * 29) + this.d.hashCode();
        this.b = hashCode;
        return hashCode;
    }

    /**
     * Starts a new builder from an existing message, for example to change one field of a copy.
     */
    public static d_2 a(b_2 message) {
        return d_2.access$2100().a(message);
    }

    public final d_2 j() {
        return d_2.access$2100().a(this);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
