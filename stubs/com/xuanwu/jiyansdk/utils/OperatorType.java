/*
 * Stand-in for the Jiyan SDK's carriers: 1 mobile, 2 unicom, 3 telecom, anything else unknown.
 */
package com.xuanwu.jiyansdk.utils;

public enum OperatorType {
    CMCC("mobile"), CUCC("unicom"), CTCC("telecom"), UNKNOWN("unknown");

    private final String name;

    OperatorType(String name) {
        this.name = name;
    }

    public static String getString(int type) {
        return type >= 1 && type <= 3 ? values()[type - 1].name : UNKNOWN.name;
    }

    public static OperatorType getOperatorType(String name) {
        for (OperatorType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
