package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;

/**
 * The test settings' memory test: each tap on Allocate holds another 10 MB block, to see how the
 * app behaves short of memory; Free lets them go. The screen tells what is held and what the
 * runtime has left.
 */
public class TestAllocateMemoryActivity extends BaseFragmentActivity {

    private static final int BLOCK_BYTES = 10 * 1024 * 1024;
    private final List<byte[]> blocks = new ArrayList<>();
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button allocate = new Button(this);
        allocate.setText("Allocate");
        allocate.setOnClickListener(v -> allocate());
        Button free = new Button(this);
        free.setText("Free");
        free.setOnClickListener(v -> {
            blocks.clear();
            showStatus();
        });
        status = new TextView(this);
        layout.addView(allocate);
        layout.addView(free);
        layout.addView(status);
        setContentView(layout);
        showStatus();
    }

    private void allocate() {
        try {
            blocks.add(new byte[BLOCK_BYTES]);
        } catch (OutOfMemoryError e) {
            status.setText("Out of memory");
            return;
        }
        showStatus();
    }

    private void showStatus() {
        Runtime runtime = Runtime.getRuntime();
        status.setText("Held: " + blocks.size() * 10 + " MB\nFree: " + runtime.freeMemory() / (1024 * 1024)
                + " MB of " + runtime.maxMemory() / (1024 * 1024) + " MB");
    }
}
