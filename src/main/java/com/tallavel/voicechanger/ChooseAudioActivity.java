/*
 * Lists the audio files the device's media store reports and opens the voice-changer screen for
 * the file the user taps. Each entry's title, path and duration are copied into MyAudioDoc items,
 * and each row shows the file name with its length and size. The list is built once in onCreate
 * and is not refreshed on resume.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseAudioActivity extends BaseActivity {
    private LinearLayout bannerViewContainer;
    private MyAdapter mAdapter = null;
    private ArrayList<MyAudioDoc> mData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_audio);
        initialListView();


        ImageView toolbar_Back = findViewById(R.id.toolbar_back);
        toolbar_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseAudioActivity.this.finish();
            }
        });


    }

    private void initialListView(){
        ListView chooselistView = findViewById(R.id.choose_audio_list_view);
        List<LocalAudioInfo> audioList = Utils.getLocalAudioInfoArray(getContentResolver());
        Log.i("测试",String.valueOf(audioList.size()));
        mData = new ArrayList<MyAudioDoc>();
        for (int i = 0;i<audioList.size();i++){
            // The int cast binds before the division, so the duration is truncated to whole
            // seconds; for example, 65432 becomes 65.
            MyAudioDoc audioItem = new MyAudioDoc(audioList.get(i).getTitle(),audioList.get(i).getUrl(),(int)audioList.get(i).getDuration()/1000);
            mData.add(audioItem);
        }
        mAdapter = new MyAdapter<MyAudioDoc>(mData,R.layout.item_choose_audio) {
            @Override
            public void bindView(ViewHolder holder, MyAudioDoc obj) {
                holder.setText(R.id.choose_audio_name, Utils.getFileNameAndExtensionFromUrl(obj.getAudioPath()));
                // The row shows the name taken from the path, not the media title, followed by
                // "length / size".
                holder.setText(R.id.choose_audio_time_and_file_size, Utils.formatSeconds(obj.getAudioTime())+" / "+Utils.getAutoFileOrFilesSize(obj.getAudioPath()));
            }
        };
        chooselistView.setAdapter(mAdapter);
        chooselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyAudioDoc audioItem = mData.get(i);
                Intent intent = new Intent(ChooseAudioActivity.this,ChangeVoiceActivity.class);
                // These extra keys and types must match the ones ChangeVoiceActivity reads in
                // onCreate, or it gets a null path and a length of 0.
                intent.putExtra("recordFilePath",audioItem.getAudioPath());
                intent.putExtra("audioTimeLength",audioItem.getAudioTime());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up on the first call and cached in the field after that.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container_choose_audio);
        }
        return bannerViewContainer;
    }

    @Override
    public void onBackPressed() {
        SplashExitHelper.handleBackPressed(this, 1);
    }

}
