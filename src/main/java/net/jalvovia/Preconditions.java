/*
 * Argument guards that throw IllegalArgumentException naming the parameter and otherwise return
 * the value unchanged, so calls can sit inline in expressions.
 */
package net.jalvovia;

public class Preconditions {

    public static <T> T checkNotNull(T reference, String name){
        if (reference == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return reference;
    }

    /**
     * Null is reported before emptiness, and a string of only spaces passes.
     */
    public static String checkNotEmpty(final String value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " may not be empty");
        }
        return value;
    }

}
