/*
 * Declares a public final class with no fields, no methods and no explicit constructor.
 */
package com.cydelix.mobile.android.intro;

public final class EmptyResourceHolder
{
}
