/*
 * Identifies the device model by reading vendor system properties through the hidden
 * android.os.SystemProperties API and upper-casing the result. getProductName reads the primary
 * product-name property first and falls back to a second property when that is empty. isLE tests
 * the name against the model constants. Most are exact matches, but S250F and X449 match as
 * substrings, so a name such as "S250FA" also passes. An unset property gives "", and isLE rejects
 * that before any comparison.
 */
package com.letv.lecloud.disk.uitls;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * 根据机器的产品名判断是否为乐视设备
 */
public class ProductUtils {

    /**
     * Model names are compared after the property value is upper-cased. A device reporting "x60"
     * therefore matches X60. Constants are grouped but all are checked in a single expression.
     */
    public static final String X60 = "X60";
    public static final String S50 = "S50";
    public static final String S40 = "S40";
    public static final String MAX70 = "MAX70";
    public static final String G1 = "G1";
    public static final String X465 = "X465";
    public static final String X465C = "X465C";

    public static final String X340S = "X340S";
    public static final String X343S = "X343S";
    public static final String X350N = "X350N";
    public static final String PHI49 = "PHI49";
    public static final String PHI55 = "PHI55";
    public static final String U2 = "U2";
    public static final String CES65 = "CES65";

    public static final String S250F = "S250F";
    public static final String S250U = "S250U";
    public static final String S255U = "S255U";
    public static final String X365 = "X365";
    public static final String S240F = "S240F";
    public static final String S243F = "S243F";
    public static final String GS39 = "GS39";
    public static final String C1 = "C1";
    public static final String X450 = "X450";
    public static final String C1A = "C1A";
    public static final String C1B = "C1B";
    public static final String C1S = "C1S";
    public static final String NEWC1S = "NEWC1S";
    public static final String C2 = "C2";
    public static final String T1S = "T1S";
    public static final String X355P = "X355P";
    public static final String MAX365 = "MAX365";
    public static final String X350U = "X350U";
    public static final String MAX470 = "MAX470";
    public static final String MAX3120 = "MAX3120";

    public static final String X440 = "X440";
    public static final String X443 = "X443";
    public static final String X443P = "X443P";
    public static final String X449 = "X449";
    public static final String X449P = "X449P";
    public static final String X455 = "X455";
    public static final String X455C = "X455C";
    public static final String X450P = "X450P";
    public static final String UMAX85 = "UMAX85";
    public static final String UMAX120S = "UMAX120S";
    public static final String MAX465C = "MAX465C";
    public static final String MAX455B = "MAX455B";
    public static final String MAX465B = "MAX465B";
    public static final String MAX455O = "MAX455O";
    public static final String MAX465OC = "MAX465OC";
    public static final String MAX470S = "MAX470S";

    /**
     * Primary property read by getProductName. When it is empty, "persist.product.letv.name" is
     * tried instead.
     */
    private static final String PROPERTY_PRODUCT_NAME = "ro.letv.product.name";
    private static final String PROPERTY_PRODUCT_VARIANT = "ro.letv.product.variant";


    /**
     * SystemProperties.get returns the supplied default "" for an unset key, so toUpperCase never
     * sees null here. The result is "" only when both properties are unset or empty.
     */
    public static String getProductName() {
        String product_name = SystemProperties.get(
                PROPERTY_PRODUCT_NAME, "").toUpperCase();
        if (TextUtils.isEmpty(product_name)) {
            product_name = SystemProperties.get("persist.product.letv.name",
                    "").toUpperCase();
        }
        return product_name;
    }

    /**
     * Upper-cased like the product name. isLE does not use it.
     */
    public static String getProductVariant() {
        return SystemProperties.get(
                PROPERTY_PRODUCT_VARIANT, "").toUpperCase();
    }

    /**
     * Example: a name of "S250F_A" fails every equals check but passes contains(S250F), so it
     * returns true. "X60A" matches nothing and returns false.
     */
    public static boolean isLE() {
        String product_name = getProductName();
        return !TextUtils.isEmpty(product_name)
                && (product_name.equals(X60)
                || product_name.equals(S50)
                || product_name.equals(S40)
                || product_name.equals(MAX70)
                || product_name.contains(S250F)
                || product_name.equals(S250U)
                || product_name.equals(S255U)
                || product_name.equals(X365)
                || product_name.equals(S240F)
                || product_name.equals(GS39)
                || product_name.equals(C1)
                || product_name.equals(X450)
                || product_name.equals(C1A)
                || product_name.equals(C1B)
                || product_name.equals(C1S)
                || product_name.equals(NEWC1S)
                || product_name.equals(C2)
                || product_name.equals(T1S)
                || product_name.equals(G1)
                || product_name.equals(X355P)
                || product_name.equals(MAX365)
                || product_name.equals(X350U)
                || product_name.equals(MAX470)
                || product_name.equals(MAX3120)
                || product_name.equals(S243F)
                || product_name.equals(CES65)
                || product_name.equals(X440)
                || product_name.equals(X443)
                || product_name.equals(X443P)
                || product_name.contains(X449)
                || product_name.equals(X449)
                || product_name.equals(X449P)
                || product_name.equals(X455)
                || product_name.equals(X455C)
                || product_name.equals(X450P)
                || product_name.equals(X465)
                || product_name.equals(X465C)
                || product_name.equals(UMAX85)
                || product_name.equals(UMAX120S)
                || product_name.equals(MAX465C)
                || product_name.equals(MAX455B)
                || product_name.equals(MAX465B)
                || product_name.equals(MAX455O)
                || product_name.equals(MAX465OC)
                || product_name.equals(MAX470S)
                || product_name.equals(X340S)
                || product_name.equals(X343S)
                || product_name.equals(X350N)
                || product_name.equals(PHI49)
                || product_name.equals(PHI55)
                || product_name.equals(U2)
        );
    }
}
