/*
 * A holder class that cannot be instantiated, exposing one static array of three int values.
 */
package app.attr;

public abstract class AttributeIds {

    // Attribute resource ids
    public static final int[] ids = {
        2130968703,
        2130968812,
        2130969392
    };

}
