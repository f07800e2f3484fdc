/*
 * Test screen that lists content format versions as title and value rows under a titled header.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

public class ContentVersionInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_version_info);
        addVersionRows();
        setTitleText(R.string.test_setting_content_version_info);
    }

    public void addVersionRows() {
        // Rows are added in order. The makeup version and the makeup collection version come from
        // constants in other classes, while the SKU format and SKU set versions are fixed strings
        // here.
        LinearLayout versionList = (LinearLayout) findViewById(R.id.list_content_version_info);

        // Each row is built with TestSettingActivity's PreferenceItemBuilder and added straight to
        // the list, so no row is kept for later updates.
        View item = new TestSettingActivity.PreferenceItemBuilder(this)
                .setTitle(R.string.test_setting_makeup_version)
                .setValue("" + TemplateUtils.MAKEUP_VERSION)
                .build();
        versionList.addView(item);

        item = new TestSettingActivity.PreferenceItemBuilder(this)
                .setTitle(R.string.test_setting_sku_format_version)
                .setValue("4.0")
                .build();
        versionList.addView(item);

        item = new TestSettingActivity.PreferenceItemBuilder(this)
                .setTitle(R.string.test_setting_makeup_collection_version)
                .setValue("" + Value.MakeupCollection.VERSION)
                .build();
        versionList.addView(item);

        item = new TestSettingActivity.PreferenceItemBuilder(this)
                .setTitle(R.string.test_setting_sku_set_version)
                .setValue("2.0")
                .build();
        versionList.addView(item);
    }

}
