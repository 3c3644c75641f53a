/*
 * Builds a static int table sized to the number of CourseStatus values, storing 1 and 2 at each
 * constant minus one. Each store has its own NoSuchFieldError catch, so a missing constant leaves
 * its slot at zero.
 */
package com.cydelix.mobile.android.intro;

// Referenced classes of package com.cydelix.mobile.android.en:
//            CourseStatus

final class CourseStatusSwitchMap
{

    static final int ordinalMap[] = new int[CourseStatus.values().length];

    static 
    {
        try
        {
            ordinalMap[CourseStatus.STATUS_1 - 1] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            ordinalMap[CourseStatus.STATUS_2 - 1] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1) { }
    }
}
