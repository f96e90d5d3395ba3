/*
 * An immutable value pairing a library name with a version string. Equality, hashing and the text
 * form all use both fields.
 */
package app.library;

import androidx.annotation.NonNull;

public final class LibraryVersion {

    public final String libraryName;
    public final String version;



    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // A null version is rejected here, when the object is built, rather than surfacing later
        // in equals or hashCode.
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }



    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) obj;
            return libraryName.equals(other.libraryName) && version.equals(other.version);
        }
        return false;
    }



    @Override
    public final int hashCode() {
        // XORs the name's hash with 1000003, multiplies by 1000003, then XORs the version's hash,
        // so two objects that are equal always hash alike.
        return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
    }



    @NonNull
    @Override
    public final String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }



}
