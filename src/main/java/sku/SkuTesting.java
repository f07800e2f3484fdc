package sku;

import android.app.Activity;

/** The second test settings page's name for the SKU testing dialog (SkuTestingDialog). */
public final class SkuTesting {
    private SkuTesting() {
    }

    public static final class TestingDialog {
        private final SkuTestingDialog.Builder builder;

        public TestingDialog(Activity activity) {
            builder = new SkuTestingDialog.Builder(activity);
        }

        public void show() {
            builder.show();
        }
    }
}
