/*
 * Shows a vertical RecyclerView list driven by QuestionsAdapter, and a back text that finishes the
 * screen. The system back key is handed to SplashExitHelper, and super.onBackPressed is never
 * called.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;

/**
 * Questions about the floating window; a tap opens or closes the answer.
 */
public class NoFloatWindowActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_float_window);
        RecyclerView doc_questions = findViewById(R.id.doc_questions);
        // A RecyclerView lays out nothing without a layout manager; this one stacks items
        // vertically.
        doc_questions.setLayoutManager(new LinearLayoutManager(this));
        doc_questions.setAdapter(new QuestionsAdapter());
        TextView doc_back = findViewById(R.id.doc_back);
        doc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
