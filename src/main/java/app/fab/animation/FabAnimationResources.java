/*
 * Static table of six int constants named after animations, with fixed literal values and no
 * lookup at runtime.
 */
package app.fab.animation;

final public class FabAnimationResources {
    public static final int fab_scale_down = 2130772003;
    public static final int fab_scale_up = 2130772004;
    public static final int fab_slide_in_from_left = 2130772005;
    public static final int fab_slide_in_from_right = 2130772006;
    public static final int fab_slide_out_to_left = 2130772007;
    public static final int fab_slide_out_to_right = 2130772008;
}
