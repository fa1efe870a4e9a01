/*
 * Supplies a text label through its single getter.
 */
package unnamed;

public interface LabelProvider {

  String getLabel();

}
