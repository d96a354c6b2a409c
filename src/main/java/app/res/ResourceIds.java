/*
 * Holds one integer resource id constant, assigned in a static initializer.
 */
package app.res;

public final class ResourceIds {
    public static final int resourceId;
    static {
        resourceId = 2131365422;
    }
}
