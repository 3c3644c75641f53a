/*
 * Builds a static int table once, when the class loads; the table is sized to the number of
 * ProgressState values. For n from 1 to 7, the slot at STATE_n minus one gets n. Each store has
 * its own NoSuchFieldError catch, so a constant that is absent at run time leaves its slot at zero
 * without stopping the later stores.
 */
package com.cydelix.mobile.android.intro;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ProgressState

final class ProgressStateSwitchMap
{

    /**
     * Example: if STATE_3 holds 3, the store at index 2 writes 3; any slot no store reaches keeps
     * Java's default of zero.
     */
    static final int ordinalMap[] = new int[ProgressState.values().length];

    static 
    {
        try
        {
            ordinalMap[ProgressState.STATE_1 - 1] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            ordinalMap[ProgressState.STATE_2 - 1] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1) { }
        try
        {
            ordinalMap[ProgressState.STATE_3 - 1] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror2) { }
        try
        {
            ordinalMap[ProgressState.STATE_4 - 1] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror3) { }
        try
        {
            ordinalMap[ProgressState.STATE_5 - 1] = 5;
        }
        catch (NoSuchFieldError nosuchfielderror4) { }
        try
        {
            ordinalMap[ProgressState.STATE_6 - 1] = 6;
        }
        catch (NoSuchFieldError nosuchfielderror5) { }
        try
        {
            ordinalMap[ProgressState.STATE_7 - 1] = 7;
        }
        catch (NoSuchFieldError nosuchfielderror6) { }
    }
}
