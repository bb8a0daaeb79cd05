/*
 * Supplies one device UUID per process and persists it encrypted in a hidden file at the external
 * storage root. The singleton is built with the application context, and its constructor calls
 * recoverDeviceUuid. That method reuses the stored UUID when read permission is granted and the
 * file decrypts to a valid UUID; otherwise it generates a random UUID and tries to save it.
 * resetDeviceUuid clears the cached value so that a later recoverDeviceUuid repeats the lookup.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.norvinor.sdk.log.AiwuLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DeviceUuidHolder {

    private UUID deviceUuid;

    private static volatile DeviceUuidHolder instance;

    public static DeviceUuidHolder getInstance(Context context) {

        if (instance == null) {
            synchronized (DeviceUuidHolder.class) {
                if (instance == null) {
                    // Only the application context is passed on, so no activity reference reaches
                    // the constructor.
                    instance = new DeviceUuidHolder(context.getApplicationContext());
                }
            }
        }

        return instance;

    }

    private DeviceUuidHolder(Context applicationContext) {

        // 读取uuid恢复
        recoverDeviceUuid(applicationContext);

    }

    /**
     * 获取本机的uuid
     *
     * @return uuid的值
     */
    public String getDeviceUuid() {
        // Throws NullPointerException if called after resetDeviceUuid and before recoverDeviceUuid
        // has run again.
        return this.deviceUuid.toString();
    }

    /**
     * 恢复uuid
     *
     * @param context 应用程序上下文
     */
    public void recoverDeviceUuid(Context context) {

        // Double-checked on the class lock, so concurrent callers generate at most one UUID; any
        // exception during reading leaves uuidStr null and falls through to a fresh UUID.
        if (deviceUuid == null) {

            synchronized (DeviceUuidHolder.class) {

                if (deviceUuid == null) {

                    String uuidStr = null;

                    try {

                        if (PermissionHelper.hasReadStoragePermission(context)) {
                            uuidStr = readDevIdFile();
                            AiwuLog.logE("recoverDeviceUuidFromSD uuidStr=" + uuidStr);
                        } else {
                            AiwuLog.logE("recoverDeviceUuidFromSD 没有权限");
                        }

                    } catch (Exception exception) {
                        //NOP
                    }

                    if (uuidStr != null) {
                        // readDevIdFile has already round-tripped the value through
                        // UUID.fromString, so this parse receives a well-formed UUID string.
                        deviceUuid = UUID.fromString(uuidStr);
                        AiwuLog.logE("recoverDeviceUuidFromSD uuidStr != null uuid=" + deviceUuid);
                    } else {
                        deviceUuid = UUID.randomUUID();
                        AiwuLog.logE("recoverDeviceUuidFromSD UUID.randomUUID()=" + deviceUuid);
                        try {
                            // Saving is skipped without write permission, and the next process
                            // start then generates a new random UUID again.
                            saveDevIdFile(context, StringCipher.encrypt(deviceUuid.toString(), "CIPHER_KEY_PLACEHOLDER"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

        }

    }

    public void resetDeviceUuid() {
        deviceUuid = null;
    }

    private static void saveDevIdFile(Context context, String devIdContent) {
        if (context == null) {
            return;
        }
        if (!PermissionHelper.hasWriteStoragePermission(context)){
            return;
        }
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(filePath, ".aiwu_dev_id.txt");

            // The old file is removed and rewritten in UTF-8; write failures are only printed.
            if (file.exists()) {
                file.delete();
            }

            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            try {
                osw.write(devIdContent);
                osw.flush();
                osw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readDevIdFile() {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File folder = new File(filePath);
            File file = new File(folder, ".aiwu_dev_id.txt");
            if (!folder.exists() || !file.exists())
                return null;

            FileReader fr = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            char[] cbuf = new char[100];
            int len = fr.read(cbuf);
            while (len > 0) {
                sb.append(cbuf, 0, len);
                len = fr.read(cbuf);
            }
            fr.close();
            // Any failure, including bad ciphertext or content that is not a UUID, returns null,
            // which the caller treats as no stored id.
            return UUID.fromString(StringCipher.decrypt(sb.toString(), "CIPHER_KEY_PLACEHOLDER")).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
