/*
 * Shows the profile screen with a fixed title and the account's display name. It falls back to the
 * numeric id when that name is empty, and to the signed-out text when AccountManager returns no
 * user info.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.perfectcorp.model.network.account.UserInfo;
import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The signed-in user's profile: the name (or the id when the account has no name). */
public class ChinaBcProfileActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_china_bc_profile);
        ((TextView) findViewById(R.id.register_title)).setText(R.string.profile_title);
        findViewById(R.id.register_back).setOnClickListener(clickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        }));
        TextView name = findViewById(R.id.profile_name);
        UserInfo user = AccountManager.getUserInfo();
        // Without user info the row shows the signed-out string instead of a name.
        if (user == null) {
            name.setText(R.string.profile_signed_out);
        } else {
            // TextUtils.isEmpty catches both a null and an empty name, so such an account shows
            // its id; for example, id 42 is shown as "42".
            name.setText(TextUtils.isEmpty(user.displayName) ? String.valueOf(user.id) : user.displayName);
        }
    }
}
