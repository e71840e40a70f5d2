// Stand-in for CarouselView (com.synnapps:carouselview), which no registry here serves.
package com.synnapps.carouselview;

/** The library's R classes are the app's, as for every library R in this build (see pom.xml). */
public final class R {
    private R() {}
    public static final class id extends com.mobile.canaraepassbook.R.id {}
    public static final class string extends com.mobile.canaraepassbook.R.string {}
}
