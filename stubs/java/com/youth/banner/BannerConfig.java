// Stand-in for youth Banner 1.x's BannerConfig (com.youth.banner): the indicator style numbers.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
}
