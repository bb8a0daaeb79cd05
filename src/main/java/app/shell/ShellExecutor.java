/*
 * A lazily created singleton that reads Android system properties through reflection and runs a
 * command in a new sh process, returning the process's standard output as text. runShell writes
 * the command and a newline to the shell's input and closes it so the shell exits after that
 * command. It then reads standard output to its end through readStream, waits for the process and
 * destroys it. Exceptions are caught rather than thrown, and getSystemProperty returns null on any
 * failure.
 */
package app.shell;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellExecutor {

  /**
   * The JVM initializes Holder only when getInstance first touches it, so the single instance is
   * created lazily and thread-safely without locking.
   */
  private static class Holder {
    private static final ShellExecutor instance = new ShellExecutor();
  }

  public static final ShellExecutor getInstance() {
    return Holder.instance;
  }

  private ShellExecutor() {
  }

  public String getSystemProperty(String propName) {
    String sysProp = null;
    try {
      // The class is looked up by name, so on a runtime without it the lookup throws, the
      // exception is caught and null is returned.
      Class spClz = Class.forName("android.os.SystemProperties");
      Method method = spClz.getMethod("get", String.class);
      // get is static, so the receiver is null; a null result leaves sysProp null.
      Object result = method.invoke(null, propName);
      if (result != null) {
        sysProp = (String) result;
      }
    } catch (Exception e) {
    } catch (Throwable t) {
    }
    return sysProp;
  }

  public String runShell(final String cmd) {
    String result = null;
    Process process = null;
    BufferedOutputStream out = null;
    BufferedInputStream input = null;
    try {
      // Each call starts its own shell, so no state carries over from one command to the next.
      process = Runtime.getRuntime().exec("sh");
      out = new BufferedOutputStream(process.getOutputStream());
      input = new BufferedInputStream(process.getInputStream());
      out.write(cmd.getBytes());
      out.write('\n');
      out.flush();
      // Closing stdin gives the shell end of input, so it exits after running cmd and readStream
      // can reach end of stream.
      out.close();
      // The output is read to its end before waiting, so a child with more output than the pipe
      // holds is not left blocked on a full pipe.
      result = readStream(input);
      process.waitFor();
    } catch (Exception e) {
    } finally {
      // Closing again here covers exceptions thrown before the earlier close.
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (process != null) {
        process.destroy();
      }
    }
    // Null when starting the shell or writing to it throws.
    return result;
  }


  private static String readStream(BufferedInputStream in) {
    if (in == null) {
      return "";
    }
    // Each chunk of up to 512 bytes is decoded with the platform default charset and appended in
    // order.
    byte[] bytes = new byte[512];
    StringBuilder sb = new StringBuilder();
    try {
      while (true) {
        int count = in.read(bytes);
        if (count > 0) {
          sb.append(new String(bytes, 0, count));
        }
        // Reading stops at end of stream.
        if (count < 0) {
          break;
        }
      }
    } catch (Exception e) {
      // On a read error, the text read so far is returned.
      e.printStackTrace();
    }
    return sb.toString();
  }


}
