/*
 * A callback interface that receives one string of text for each call to onLine.
 */
package app.shell;

public interface LineCallback {
  void onLine(String text);
}
