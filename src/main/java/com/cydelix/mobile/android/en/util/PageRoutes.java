/*
 * Route name strings for the app's pages, such as register, payment or settings. The fields are
 * static but not final, so any code can reassign them, and every reader then sees the new value.
 */
package com.cydelix.mobile.android.en.util;

public final class PageRoutes {

	public static String routeUuid = "uuid";
    public static String routeRegister = "register";
    public static String routeFunnel = "funnel";
    public static String routePayment = "payment";
    public static String routeRating = "rating";
    public static String routeInviteFriends = "invitefriends";
	public static String routeCourses = "courses";
    public static String routeTutorials = "tutorials";
    public static String routeSettings = "settings";
    public static String routeMyLanguages = "mylanguages";
    public static String routeSupport = "support";
    public static String routeTerms = "terms";
    public static String routePrivacy = "privacy";
    public static String routeReview = "review";
}
