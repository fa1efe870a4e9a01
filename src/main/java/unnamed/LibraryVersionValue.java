/*
 * Immutable pair of a library name and a version, both required to be non-null. Equality, hashing
 * and toString all use both fields, so equal pairs work as the same map or set key.
 */
package unnamed;

public final class LibraryVersionValue extends AutoValueBase {

  public final String libraryName;

  public final String version;

  public LibraryVersionValue(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersionValue) {
      LibraryVersionValue that = (LibraryVersionValue) o;
      return (this.libraryName.equals(that.libraryName))
           && (this.version.equals(that.version));
    }
    return false;
  }


  public int hashCode() {
    // Each field's hash is XOR-ed in after multiplying by the prime 1000003. Because of this,
    // swapping name and version generally changes the result.
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }


  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName + ", "
        + "version=" + version
        + "}";
  }

}
