/*
 * Builds a report that holds a space-separated text of library versions and an attached
 * TaggedCallback. The text is computed once, in the constructor, and follows the set's iteration
 * order.
 */
package app.library;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionReport {

    public final String description;
    public final TaggedCallback info;



    public LibraryVersionReport(Set<LibraryVersion> versions, TaggedCallback info) {
        this.description = buildDescription(versions);
        this.info = info;
    }



    @NonNull
    public static String buildDescription(@NonNull Set<LibraryVersion> versions) {
        StringBuilder description = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            description.append(version.libraryName).append('/').append(version.version);
            // The separator goes only between entries, so there is no trailing space; {a/1, b/2}
            // gives "a/1 b/2" and an empty set gives "".
            if (iterator.hasNext()) {
                description.append(' ');
            }
        }
        return description.toString();
    }



}
