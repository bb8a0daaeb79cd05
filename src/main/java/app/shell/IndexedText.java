/*
 * A mutable holder with public fields that pairs an integer position with a string.
 */
package app.shell;

public class IndexedText {
  public int index;
  public String text;

  public IndexedText(int index, String text) {
    this.index = index;
    this.text = text;
  }
}
