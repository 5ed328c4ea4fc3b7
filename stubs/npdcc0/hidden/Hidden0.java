/*
 * Stand-in for the static initialisers of the hidden native code of com.obbevio.mod (not the
 * real code): they are hidden and not restored, so each does nothing.
 */
package npdcc0.hidden;

public class Hidden0 {
    public static void special_clinit_0_20(Class<?> cls) {
    }

    public static void special_clinit_1_20(Class<?> cls) {
    }

    public static void special_clinit_2_20(Class<?> cls) {
    }

    public static void special_clinit_3_20(Class<?> cls) {
    }

    public static void special_clinit_4_20(Class<?> cls) {
    }

    public static void special_clinit_5_20(Class<?> cls) {
    }

    public static void special_clinit_6_10(Class<?> cls) {
    }
}
