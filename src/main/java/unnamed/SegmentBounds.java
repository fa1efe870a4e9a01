package unnamed;

public final class SegmentBounds {

  public final int row;
  public final int column;
  public final int offset;
  public final int length;
  /**
   * Index right after the last character of this segment (offset + length).
   */
  public final int end;

  /**
   * Arguments come as row, offset, length, column, not in field order. Offset 5 and length 3 give
   * end 8.
   */
  public SegmentBounds(int row, int offset, int length, int column) {
    this.row = row;
    this.column = column;
    this.offset = offset;
    this.length = length;
    this.end = offset + length;
  }
}
