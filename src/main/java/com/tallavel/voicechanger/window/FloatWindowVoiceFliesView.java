/*
 * Reads every row from record.db once in the constructor and lists each name with its length. A
 * tap initialises FMOD and queues the file for playback on a one-thread pool. The close button
 * asks MyWindowManager to remove this view, and detaching from the window pauses audio and shuts
 * the pool down. The list is a snapshot, so rows saved later appear only in a newly built view.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tallavel.voicechanger.FMODUtils;
import com.tallavel.voicechanger.MyAdapter;
import com.tallavel.voicechanger.R;
import com.tallavel.voicechanger.User;
import com.tallavel.voicechanger.Utils;
import com.tallavel.voicechanger.window.utils.ScreenUtils;

import org.fmod.FMOD;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import greendao.gen.DaoMaster;
import greendao.gen.UserDao;

/**
 * 语音列表悬浮窗,点击播放保存过的语音
 */
public class FloatWindowVoiceFliesView extends RelativeLayout {

    /** 记录悬浮窗的宽度 */
    public static int viewWidth;

    /** 记录悬浮窗的高度 */
    public static int viewHeight;

    /**
     * 悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 保存过的语音
     */
    private ArrayList<User> mData;

    /**
     * 播放用的单线程池
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);

    public FloatWindowVoiceFliesView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_voice_files, this);
        // 宽为屏幕宽度的五分之四,高为屏幕高度的一半
        viewWidth = ScreenUtils.getScreenWidth(context) * 4 / 5;
        // The height comes from the display height, unlike the width: a 1080 by 1920 display gives
        // 864 by 960.
        viewHeight = context.getResources().getDisplayMetrics().heightPixels / 2;

        // 读取数据库里保存的语音
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "record.db", null);
        UserDao userDao = new DaoMaster(helper.getWritableDb()).newSession().getUserDao();
        // Wrapped in an ArrayList because MyAdapter takes that type; loadAll has already read the
        // rows, so closing the helper next leaves them intact.
        mData = new ArrayList<User>(userDao.loadAll());
        helper.close();

        ListView listView = findViewById(R.id.float_files_list);
        listView.setAdapter(new MyAdapter<User>(mData, R.layout.float_item_voice) {
            @Override
            public void bindView(ViewHolder holder, User obj) {
                holder.setText(R.id.float_item_name, obj.getName());
                // time holds whole seconds as text, e.g. "75" shows as "01:15".
                holder.setText(R.id.float_item_time, Utils.formatSeconds(Integer.parseInt(obj.getTime())));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String path = mData.get(i).getPath();
                // 播放前初始化FMOD,并停止正在播放的声音
                FMOD.init(context);
                FMODUtils.audioPause();
                // The play call runs on the pool thread, off the UI thread, and taps queue in
                // order.
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FMODUtils.changeVoiceWithFile(path, FMODUtils.MODE_NORMAL);
                    }
                });
            }
        });

        Button closeBtn = findViewById(R.id.float_files_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWindowManager.removeVoiceFilesView(getContext());
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 悬浮窗移除时停止播放
        FMODUtils.audioPause();
        // After this the pool rejects new jobs with RejectedExecutionException, so a detached view
        // should not be attached again.
        fixedThreadPool.shutdownNow();
    }

    /**
     * 将悬浮窗的参数传入
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
