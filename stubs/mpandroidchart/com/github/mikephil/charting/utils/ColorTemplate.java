// Stand-in for MPAndroidChart's ColorTemplate (the two colour lists the app uses).
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {0xFFC12552, 0xFFFF6600, 0xFFF5C700, 0xFF6A961F, 0xFFB36435};
    public static final int[] MATERIAL_COLORS = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C, 0xFF3498DB};
}
