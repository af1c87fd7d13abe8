package com.pelvanix.zimmedaarnagrik.others;

public final class Constant {

    public static final class REFERENCE {
        /** Reference type of a complaint. */
        public static final String comp = "COMPLAINT";
    }

    public static final class COLORS {
        /** Background colours of the service step pages. */
        public static final int[] FRAGMENT_COLORS = {0xFF2E66D4, 0xFF7AB337, 0xFFF57C00, 0xFF00897B, 0xFF8E24AA, 0xFFD81B60};
        /** Pie slices: attended, not attended. */
        public static final int[] PIE_CHART_COLOR_ATTEND = {0xFF7AB337, 0xFFE53935};
    }
}
