/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package q_web.set24;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "q_web.set24.permission.C2D_MESSAGE";
    }

}
