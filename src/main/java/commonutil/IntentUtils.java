package commonutil;

import android.content.ComponentName;
import android.content.Intent;

/**
 * The intent checks of app.core.IntentUtils, and whether an intent is meant for the app's own
 * package.
 */
public class IntentUtils extends app.core.IntentUtils {

    /**
     * True when the intent names a component in the given package (explicit intent) or is
     * restricted to that package; a class name must also start with the given prefix.
     */
    public static boolean isFromPackage(Intent intent, String packageName, String classPrefix) {
        if (intent == null) {
            return false;
        }
        final ComponentName component = intent.getComponent();
        if (component != null) {
            return packageName.equals(component.getPackageName()) && component.getClassName().startsWith(classPrefix);
        }
        return packageName.equals(intent.getPackage());
    }
}
