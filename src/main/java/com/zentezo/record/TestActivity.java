/*
 * Screen that shows the about layout and starts the HeartBeatManger singleton with an app key and
 * program id. Its two buttons then trigger registration and reporting.
 */
package com.zentezo.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.R;

public class TestActivity extends Activity {
    /**
     * Tag holding the simple class name.
     */
    public static final String TAG = TestActivity.class.getSimpleName();

    private HeartBeatManger beatManger = null;

    private String ProgramId = "YOUR_PROGRAM_ID";
    private String APPKey = "YOUR_APP_KEY";
    private Button btnRegist = null;
    private Button btnToUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        btnRegist = (Button)findViewById(R.string.permdesc_downloadManager);
        btnToUrl = (Button)findViewById(R.string.permlab_downloadManagerAdvanced);
        TextView view = (TextView)findViewById(R.string.permlab_downloadManager);
        beatManger = HeartBeatManger.getInstance();
        // Initialization runs in onCreate before either listener is attached, so every click comes
        // after heartInit.
        beatManger.heartInit(this, APPKey, ProgramId);
        btnRegist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Registration goes through the instance kept from getInstance.
                beatManger.heartRegist();
            }
        });
        btnToUrl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // heartReport is static, so it is called on the class rather than on beatManger.
                HeartBeatManger.heartReport();
            }
        });
    }
}
