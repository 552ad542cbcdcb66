package com.calderia.meishitegongdui.oppo;

/** 自动生成的，请勿修改  */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
