/*
 * Stand-in for yzq zxinglibrary's CaptureActivity (not served): the scan screen. There is no camera
 * decoder here, so the code is typed in: "OK" returns it as the result extra "codedContent" (what the
 * library returns after a scan), back returns RESULT_CANCELED. Declare it in the manifest.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    /** Result extra holding the scanned text. */
    public static final String CODED_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText("扫一扫：输入二维码/条码内容");
        root.addView(hint);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        root.addView(input);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(CODED_CONTENT, input.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }
}
