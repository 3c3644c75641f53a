/*
 * Holds five values read from input tag by tag: an int list f, ints g_2 and h, and booleans i and
 * j_2, with presence bits in e for the four scalars. a() returns the shared default instance c.
 * g_2 is required: i() reports false until its bit is set, and the answer is memoized in k. equals
 * and hashCode always include the list and include each scalar only when it is present.
 */
package com.google.analytics.a.a;

import com.google.tagmanager.a.ab;
import com.google.tagmanager.a.ae;
import com.google.tagmanager.a.ak;
import com.google.tagmanager.a.al;
import com.google.tagmanager.a.an;
import com.google.tagmanager.a.ao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class h extends com.google.tagmanager.a.s implements k {
    public static ao a;
    private static final h c = new h();
    private static volatile an m = null;
    /**
     * Presence bits: 1 for g_2, 2 for h, 4 for i, 8 for j_2. The bit order does not follow tag
     * order; j_2 has tag 8 and bit 8.
     */
    int e;
    boolean i;
    boolean j_2;
    /**
     * Memo for i(): -1 means unchecked, 1 means g_2 present, 0 means g_2 missing.
     */
    private byte k;
    private int l_2;
    int h;
    final com.google.tagmanager.a.g d;
    /**
     * After parsing, this is either the empty list from o() or an unmodifiable list of every value
     * read, in arrival order.
     */
    List f;
    int g_2;

    @Override
    public final al k() {
        return j.access$2100().a(this);
    }

    @Override
    public final al l() {
        return j.access$2100();
    }

    @Override
    public final ak m() {
        return c;
    }

    static {
        // c's initializer has already run, so o() can give the default instance its empty list
        // here.
        a = new i();
        c.o();
    }

    h(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry, byte unused) {
        this(input, extensionRegistry);
    }

    h(com.google.tagmanager.a.u builder, byte unused) {
        this(builder);
    }

    /**
     * Only d is taken from the builder here; the other fields are not set by this constructor.
     */
    private h(com.google.tagmanager.a.u builder) {
        super((byte) 0);
        this.k = -1;
        this.l_2 = -1;
        this.d = builder.h();
    }

    private h() {
        this.k = -1;
        this.l_2 = -1;
        this.d = com.google.tagmanager.a.g.a;
    }

    public static h a() {
        return c;
    }

    /**
     * Bit 1 of mutableBits records that this parse created its own list, so the first value for f
     * replaces the shared empty list and later values append to it.
     */
    private h(com.google.tagmanager.a.j input, com.google.tagmanager.a.n extensionRegistry) {
        try {
            this.k = -1;
            this.l_2 = -1;
            o();
            com.google.tagmanager.a.i unknownFieldsOutput = com.google.tagmanager.a.g.h();
            com.google.tagmanager.a.l unknownFieldsCoded = com.google.tagmanager.a.l.a(unknownFieldsOutput);
            int mutableBits = 0;
            boolean done = false;
            try {
                while (!done) {
                    // Tags: 8 for j_2, 16 for g_2, 24 and 26 for f, 32 for h, 48 for i. Each
                    // scalar's bit is set as it is read; f has no presence bit.
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.e |= 8;
                            this.j_2 = input.e();
                            break;
                        case 16:
                            this.e |= 1;
                            this.g_2 = input.d();
                            break;
                        case 24:
                            if ((mutableBits & 1) != 1) {
                                this.f = new ArrayList<>();
                                mutableBits |= 1;
                            }
                            this.f.add(Integer.valueOf(input.d()));
                            break;
                        case 26:
                            // packed form of the same repeated field
                            int oldLimit = input.b(input.i());
                            // An empty packed block creates no list, so f stays empty if nothing
                            // else is read. Values from tag 24 and tag 26 entries go into one list
                            // in arrival order.
                            if ((mutableBits & 1) != 1 && input.m() > 0) {
                                this.f = new ArrayList<>();
                                mutableBits |= 1;
                            }
                            while (input.m() > 0) {
                                this.f.add(Integer.valueOf(input.d()));
                            }
                            input.c(oldLimit);
                            break;
                        case 32:
                            this.e |= 2;
                            this.h = input.d();
                            break;
                        case 48:
                            this.e |= 4;
                            this.i = input.e();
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
                // Wraps only a list this parse created, so later attempts to add through f throw
                // UnsupportedOperationException. This also runs when parsing throws.
                if ((mutableBits & 1) == 1) {
                    this.f = Collections.unmodifiableList(this.f);
                }
                try {
                    // As in b_2, d is assigned in the inner finally even if unknownFieldsCoded.a()
                    // throws.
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
        return (this.e & 1) == 1;
    }

    public final int d() {
        return this.g_2;
    }

    public final boolean e() {
        return (this.e & 2) == 2;
    }

    public final int f() {
        return this.h;
    }

    public final boolean g() {
        return (this.e & 4) == 4;
    }

    public final boolean h() {
        return this.i;
    }

    public final boolean j() {
        return (this.e & 8) == 8;
    }

    public final boolean n() {
        return this.j_2;
    }

    private void o() {
        this.f = Collections.emptyList();
        this.g_2 = 0;
        this.h = 0;
        this.i = false;
        this.j_2 = false;
    }

    @Override
    public final boolean i() {
        boolean initialized = true;
        byte memoized = this.k;
        if (memoized != (byte) -1) {
            if (memoized != (byte) 1) {
                initialized = false;
            }
            return initialized;
        } else if (c()) {
            this.k = (byte) 1;
            return true;
        } else {
            this.k = (byte) 0;
            return false;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof h)) {
            return super.equals(obj);
        }
        h other = (h) obj;
        boolean result = this.f.equals(other.f) && c() == other.c();
        if (c()) {
            result = result && this.g_2 == other.g_2;
        }
        result = result && e() == other.e();
        if (e()) {
            result = result && this.h == other.h;
        }
        result = result && g() == other.g();
        if (g()) {
            result = result && this.i == other.i;
        }
        result = result && j() == other.j();
        return j() ? result && this.j_2 == other.j_2 : result;
    }

    @Override
    public final int hashCode() {
        if (this.b != 0) {
            return this.b;
        }
        int hashCode = h.class.hashCode() + 779;
        if (this.f.size() > 0) {
            hashCode = (((hashCode * 37) + 3) * 53) + this.f.hashCode();
        }
        if (c()) {
            hashCode = (((hashCode * 37) + 2) * 53) + this.g_2;
        }
        if (e()) {
            hashCode = (((hashCode * 37) + 4) * 53) + this.h;
        }
        if (g()) {
            hashCode = (((hashCode * 37) + 6) * 53) + ab.a(this.i);
        }
        if (j()) {
            hashCode = (((hashCode * 37) + 1) * 53) + ab.a(this.j_2);
        }
        hashCode = (hashCode * 29) + this.d.hashCode();
        this.b = hashCode;
        return hashCode;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
