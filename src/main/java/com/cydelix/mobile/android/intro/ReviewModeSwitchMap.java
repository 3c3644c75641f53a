/*
 * Builds a static int table once, when the class loads; the table is sized to the number of
 * ReviewMode values. For n from 1 to 6, the slot at MODE_n minus one gets n. Each store has its
 * own NoSuchFieldError catch, so a missing constant leaves its slot at zero while the others are
 * still filled.
 */
package com.cydelix.mobile.android.intro;

// Referenced classes of package com.cydelix.mobile.android.en:
//            ReviewMode

final class ReviewModeSwitchMap
{

    static final int ordinalMap[] = new int[ReviewMode.values().length];

    static 
    {
        try
        {
            ordinalMap[ReviewMode.MODE_1 - 1] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            ordinalMap[ReviewMode.MODE_2 - 1] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1) { }
        try
        {
            ordinalMap[ReviewMode.MODE_3 - 1] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror2) { }
        try
        {
            ordinalMap[ReviewMode.MODE_4 - 1] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror3) { }
        try
        {
            ordinalMap[ReviewMode.MODE_5 - 1] = 5;
        }
        catch (NoSuchFieldError nosuchfielderror4) { }
        try
        {
            ordinalMap[ReviewMode.MODE_6 - 1] = 6;
        }
        catch (NoSuchFieldError nosuchfielderror5) { }
    }
}
