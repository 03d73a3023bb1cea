/*
 * Shows a usage-instructions screen: onCreate inflates the layout, sets the title and then builds
 * a vertical RecyclerView backed by VoiceInsructionAdapter, which supplies its own fixed rows.
 */
package com.cytalix.tutor.voice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.voice.adapter.VoiceInsructionAdapter;
import com.brabevel.common.basepage.BaseActivity;

public class VoiceInstauctionsActivity extends BaseActivity {
    private RecyclerView voice_rv;

    private void initView() {
        voice_rv = findViewById(R.id.voice_rv);
        voice_rv.setLayoutManager(new LinearLayoutManager(this));
        VoiceInsructionAdapter adapater = new VoiceInsructionAdapter();
        voice_rv.setAdapter(adapater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_instauctions);
        setTitle(getString(R.string.use_direction));
        // Runs after setContentView, because initView looks up voice_rv in the inflated layout and
        // that lookup would find nothing before it.
        initView();
    }
}
