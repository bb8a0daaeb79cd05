package net.jalvovia;

import java.util.Collection;

public class Preconditions {

    public static <T> T checkNotNull(T reference, String name){
        if (reference == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return reference;
    }

    public static <E, T extends Collection<E>> String checkNotEmpty(
            final String collection, String name) {
        if (collection == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        if (collection.isEmpty()) {
            throw new IllegalArgumentException(name + " may not be empty");
        }
        return collection;
    }

}
