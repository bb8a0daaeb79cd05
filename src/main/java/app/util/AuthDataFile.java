/*
 * Keeps one hidden text file in the root of external storage. hasAuthDataFile and
 * deleteAuthDataFile check for it or remove it, writeAuthData stores the given string as its UTF-8
 * content, and readAuthData reads it back and passes it through StringCipher.decrypt with the
 * caller's key. Every method is static and rebuilds the same path on each call, so the file itself
 * is the only shared state; getInstance hands out a lazily built instance that holds no fields.
 */
package app.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AuthDataFile {

    private static volatile AuthDataFile instance;

    /**
     * Double-checked locking on the class with a volatile field, so concurrent first calls still
     * create only one instance.
     */
    public static AuthDataFile getInstance() {

        if (instance == null) {
            synchronized (AuthDataFile.class) {
                if (instance == null) {
                    instance = new AuthDataFile();
                }
            }
        }

        return instance;

    }

    public static boolean hasAuthDataFile() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File path = new File(filePath);
        File file = new File(path, ".aiwu_auto_data.txt");
        return path.exists() && file.exists();
    }

    public static boolean deleteAuthDataFile() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File path = new File(filePath);
        File file = new File(path, ".aiwu_auto_data.txt");

        // A missing file counts as already deleted, so the result is false only when File.delete
        // fails.
        if (!path.exists() || !file.exists()) {
            return true;
        }

        return file.delete();
    }

    public static String readAuthData(String passKey) {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File folder = new File(filePath);
            File file = new File(folder, ".aiwu_auto_data.txt");
            // An absent file gives the empty string, the same value returned when reading or
            // decryption throws, so callers cannot tell these cases apart.
            if (!folder.exists() || !file.exists())
                return "";

            FileReader fr = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            char[] cbuf = new char[100];
            // Reads 100 chars at a time and appends each chunk until read returns -1 at end of
            // file.
            int len = fr.read(cbuf);

            while (len > 0) {
                sb.append(cbuf, 0, len);
                len = fr.read(cbuf);
            }
            fr.close();
            return StringCipher.decrypt(sb.toString(), passKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void writeAuthData(Activity activity,String passKey) {
        // Without write permission the call returns silently and nothing is written.
        if (!PermissionHelper.hasWriteStoragePermission(activity)){
            return;
        }
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(filePath, ".aiwu_auto_data.txt");

            // Any existing file is removed and then rewritten from scratch; IO errors are only
            // printed.
            if (file.exists()) {
                file.delete();
            }

            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            try {
                osw.write(passKey);
                osw.flush();
                osw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
