/*
 * Value object pairing a split's file with its id, with equality, hashing and a readable toString
 * based on both fields.
 */
package unnamed;

import java.io.File;

public final class SplitFileInfo extends ReportBase {
  public final File splitFile;
  public final String splitId;

  public SplitFileInfo(File splitFile, String splitId) {
    // Both fields are rejected when null, which lets equals and hashCode dereference them without
    // checks.
    if (splitFile == null) {
      throw new NullPointerException("Null splitFile");
    }
    this.splitFile = splitFile;
    if (splitId == null) {
      throw new NullPointerException("Null splitId");
    }
    this.splitId = splitId;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("SplitFileInfo");
    sb.append("{");
    sb.append("splitFile=");
    sb.append(splitFile);
    sb.append(", ");
    sb.append("splitId=");
    sb.append(splitId);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof SplitFileInfo) {
      SplitFileInfo that = (SplitFileInfo) obj;
      // Two instances are equal only when both the files and the ids are equal.
      return (this.splitFile.equals(that.splitFile))
          && (this.splitId.equals(that.splitId));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in turn, so the two fields' positions
    // affect the result.
    int h = 1;
    h *= 1000003;
    h ^= this.splitFile.hashCode();
    h *= 1000003;
    h ^= this.splitId.hashCode();
    return h;
  }
}
