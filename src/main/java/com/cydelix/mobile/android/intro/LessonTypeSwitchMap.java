/*
 * Fills a static int table once, when the class loads; the table is sized to the number of
 * LessonType values. For n from 1 to 5, the slot at TYPE_n minus one gets n. Each store sits in
 * its own NoSuchFieldError catch, so a constant missing at run time leaves its slot at zero while
 * the later stores still run.
 */
package com.cydelix.mobile.android.intro;

// Referenced classes of package com.cydelix.mobile.android.en:
//            LessonType

final class LessonTypeSwitchMap
{

    static final int ordinalMap[] = new int[LessonType.values().length];

    static 
    {
        try
        {
            ordinalMap[LessonType.TYPE_1 - 1] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            ordinalMap[LessonType.TYPE_2 - 1] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1) { }
        try
        {
            ordinalMap[LessonType.TYPE_3 - 1] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror2) { }
        try
        {
            ordinalMap[LessonType.TYPE_4 - 1] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror3) { }
        try
        {
            ordinalMap[LessonType.TYPE_5 - 1] = 5;
        }
        catch (NoSuchFieldError nosuchfielderror4) { }
    }
}
