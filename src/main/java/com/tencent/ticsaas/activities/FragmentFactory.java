package com.tencent.ticsaas.activities;

/**
 * Picks the classroom fragment for a class type ("public", "live", "small", "one2one") and the
 * display mode from the class settings.
 */
public class FragmentFactory {

    public static final int DISPLAY_MODE_HORIZONTAL = 0;
    public static final int DISPLAY_MODE_VERTICAL = 1;

    private FragmentFactory() {
    }

    /**
     * The display mode only matters for small classes. An unknown class type gets the small class
     * screen.
     */
    public static BaseClassFragment createFragment(String classType, int displayMode) {
        if ("public".equals(classType)) {
            return new PublicClassFragment();
        } else if ("live".equals(classType)) {
            return new LiveClassFragment();
        } else if ("one2one".equals(classType)) {
            return new One2OneClassFragment();
        } else if ("small".equals(classType) && displayMode == DISPLAY_MODE_VERTICAL) {
            return new VerticalSmallClassFragment();
        }
        return new SmallClassFragment();
    }
}
