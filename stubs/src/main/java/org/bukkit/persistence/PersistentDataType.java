// Stand-in for the Paper server's API (see README.md): the kind of value a tag holds.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
