package com.netpower.rb_common.Feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallavel.voicechanger.Contans;

/**
 * Stand-in for the maker's feedback screen: the typed text goes to a mail app.
 */
public class FeedbackInputActivity extends Activity {
    private EditText input;

    public static void present(Context context, boolean flag) {
        context.startActivity(new Intent(context, FeedbackInputActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setHint("请输入反馈内容");
        layout.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(send);
        setContentView(layout);
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Contans.strEmailReciver[0]));
        intent.putExtra(Intent.EXTRA_SUBJECT, Contans.strEmailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的邮件应用", Toast.LENGTH_SHORT).show();
        }
    }
}
