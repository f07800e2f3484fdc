/*
 * Builds short debug texts on JVM heap, native heap, device memory, account and push state. Byte
 * counts pass through bytesToMegabytes and then formatMegabytes. getFullMemoryReport joins four of
 * these texts, and logMemoryInfo toasts the heap text only when the test config enables it.
 */
package app.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push.PushListener;

import java.util.Objects;

public final class MemoryInfoHelper {
    // Memory info is only shown when enabled in the test config.
    public static final boolean isTestConfig = TestConfigHelper.getInstance().isMemoryToastEnabled();

    public static String getDeviceTotalMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) Globals.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE
        );

        // Throws NullPointerException if the activity service is unavailable.
        Objects.requireNonNull(activityManager);

        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is given in bytes by ActivityManager and formatted here in megabytes.
        return formatMegabytes(memoryInfo.totalMem);

    }

    public static CharSequence getJvmInUsedText() {
        return "JVM InUsed:" + formatMegabytes(getUsedJvmMemory()) + " MB";
    }
    public static void logMemoryInfo() {
        if (!isTestConfig) return;
        ToastLogger.show(getJvmInUsedText());
    }

    public static long getUsedJvmMemory() {
        // Used means allocated heap minus its free part, not a share of maxMemory.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static long getJvmMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
    public static String formatMegabytes(long size) {
        float memMegaBytes = bytesToMegabytes(size);
        // Truncates rather than rounds to two decimals: 1,234,567 bytes is 1.17737 MB, times 100
        // is 117.737, the int cast gives 117, and dividing by 100 yields "1.17".
        return String.valueOf((int) (memMegaBytes * 100) / 100F);
    }

    public static String getJvmMemorySummary() {
        final long ju = getUsedJvmMemory();
        final long jm = getJvmMaxMemory();
        return "JU:" + formatMegabytes(ju) + " MB\n" +
                "JM:" + formatMegabytes(jm) + "MB";
    }

    public static String getNativeHeapInfo() {
        long na = Debug.getNativeHeapAllocatedSize();
        long ns = Debug.getNativeHeapSize();
        return "NA:" + formatMegabytes(na) + "MB\n" +
                "NS:" + formatMegabytes(ns) + "MB";
    }
    public static String getTotalMemoryText() {
        return "TM:" + getDeviceTotalMemory() + " MB";
    }

    public static String getAccountAndPushInfo() {
        return "C:" + AccountManager.getDebugState() + "\n" +
                "PQ:" + PreferenceHelper.getDebugState() + "\n" +
                "PushID: " + PushListener.getRegistrationId2();
    }

    public static float bytesToMegabytes(long bytes) {
        // Divides by 1024 squared, 1,048,576, in double and then narrows to float.
        return (float) (bytes / Math.pow(1024.0, 2.0));
    }

    public static String getFullMemoryReport() {
        return getJvmMemorySummary() + "\n" +
                getAccountAndPushInfo() + "\n" +
                getNativeHeapInfo() + "\n" +
                getTotalMemoryText();
    }
}
