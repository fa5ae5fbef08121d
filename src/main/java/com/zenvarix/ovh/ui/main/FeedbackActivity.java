/*
 * Collects feedback text and contact details and checks them in order; the first failing check
 * shows a toast and keeps the screen open. The success branch only shows a toast and finishes the
 * activity.
 */
package com.zenvarix.ovh.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prilevan.switcher.R;

public class FeedbackActivity extends com.zenvarix.ovh.ui.common.BaseActivity {

    Button submit;
    EditText editText1;
    EditText editText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Views are looked up by id here instead of through ButterKnife bindings.
        submit = (Button) findViewById(R.id.submit);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text, so input made of spaces passes.
                if (TextUtils.isEmpty(editText1.getText().toString())) {
                    Toast.makeText(getBaseContext(), "建议不能为空!", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(editText2.getText().toString())) {
                    Toast.makeText(getBaseContext(), "联系方式不能为空!", Toast.LENGTH_LONG).show();
                } else if (editText2.getText().toString().length() < 5) {
                    Toast.makeText(getBaseContext(), "联系方式不正确!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getBaseContext(), "反馈成功!", Toast.LENGTH_LONG).show();
                    finish();
                }


            }
        });
    }

}
