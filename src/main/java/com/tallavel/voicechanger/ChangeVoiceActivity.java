/*
 * Lets the user audition voice effects on one audio file and save the chosen effect as a new file,
 * which is then added to the local database. The file path and its length in seconds arrive as
 * intent extras. A grid of fifteen effects feeds tasks to a single-thread executor, and those
 * tasks make native FMOD playback or write calls with the selected index in type as the mode. The
 * last grid item is the custom effect, played and written with speed, pitch and tremolo values
 * from a popup instead of a mode. VIP-flagged effects play only for members; other users are sent
 * to the VIP screen, and FMOD and the executor are closed first, to be reopened by onRestart and
 * the next tap.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.tallavel.voicechanger.window.PopupCustomVoice;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.fmod.FMOD;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;
import greendao.gen.UserDao;

public class ChangeVoiceActivity extends BaseActivity {

    private LinearLayout bannerViewContainer;
    private BaseAdapter mAdapter = null;
    private ArrayList<ChangeVoiceIcon> mData = null;
    private GridView grid_voice;
    private TextView leftTimeTextView;
    /**
     * Seconds left on the save countdown shown in leftTimeTextView; it starts at timeLength + 1
     * and is decremented by the save handler until it reaches zero.
     */
    private int leftTime;
    private int timeLength;
    private String filepath;
    /**
     * A single worker, so playback and write tasks run one at a time in the order they were
     * submitted; every submitting path replaces it with a new pool if it has been shut down.
     */
    ExecutorService fixedThreadPool;
    private Button saveBtn;
    private String outputpath;
    /**
     * lastSelectIndex decides which grid cell shows the selection mark, and type is the index
     * passed to the native calls. Both change together on each tap that selects an effect, and
     * neither changes when a non-member is sent to the VIP screen.
     */
    private int lastSelectIndex;
    /**
     * Label of the effect in use, which becomes part of the saved file name and the database
     * record.
     */
    private String selLeixing;
    private boolean saveAudio = false;
   private PlayerThread playThread;
    private int type = FMODUtils.MODE_NORMAL;
    private UserDao userDao;
    AVLoadingIndicatorView mLVBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_voice);

        Intent intent = getIntent();
        filepath = intent.getStringExtra("recordFilePath");
        timeLength = intent.getIntExtra("audioTimeLength",0);

        // The output path is first derived from the input path by two Utils helpers; the save
        // button later replaces its file name with a timestamped one.
        outputpath = Utils.addFileNameFrom(filepath,"_output");
        outputpath = Utils.changeFileExtensionTo(outputpath,".wav");
        Log.i("******",outputpath);

        // With timeLength 3, the ticks at seconds 1 to 4 show 4, 3, 2 and 1, and the tick at
        // second 5 finds zero. The save screen therefore lasts at least timeLength + 2 seconds,
        // and longer if the write has not returned.
        leftTime = timeLength+1;
        initialData();
        // type starts at MODE_NORMAL (0), so the first label is the original-voice item's, and the
        // playback started at the end of onCreate uses that effect.
        selLeixing = mData.get(type).getiName();
        fixedThreadPool = Executors.newFixedThreadPool(1);
        // FMOD must be initialised before any FMODUtils call. Both onDestroy and the VIP redirect
        // call FMOD.close; onRestart opens it again after the redirect.
        FMOD.init(this);

        Log.i("******路径",filepath+"  时间："+ String.valueOf(timeLength));
        saveBtn = findViewById(R.id.save_to_file);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pool is shut down after a VIP redirect, so a new one is needed before
                // submitting the write.
                if (fixedThreadPool.isShutdown())
                {
                    fixedThreadPool = Executors.newFixedThreadPool(1);
                }
                playThread = new PlayerThread();
                FMODUtils.audioPause();
                saveBtn.setVisibility(View.INVISIBLE);
                // Setting a listener, even a null one, makes the overlay clickable, so it takes
                // the taps that would otherwise reach the grid beneath it while the save runs.
                findViewById(R.id.loading_background).setVisibility(View.VISIBLE);
                findViewById(R.id.loading_background).setOnClickListener(null);
                mLVBlock = findViewById(R.id.loading_indicator);
               mLVBlock.show();

                // The name is a yyyyMMddHHmmss timestamp, a double underscore and the effect
                // label; it becomes the file name and is also stored as the record's name.
                String newName = Utils.getCurDate("yyyyMMddHHmmss")+"__"+selLeixing;
                outputpath = Utils.changeFileNameTo(outputpath, newName);
                FMODUtils.audioPause();
                saveAudio = true;
                final Future<?> writing;
                        // The last item is the custom effect, which has no mode constant and is
                        // written with the current speed, pitch and tremolo values.
                        if(type == mData.size() - 1)
                        {

                            writing = fixedThreadPool.submit(new OutPutCusThread());

                        }
                        else
                        {
                            writing = fixedThreadPool.submit(new OutPutThread());
                        }

                Log.i("------>",Utils.getCurDate("yyyy-MM-dd HH:mm:ss"));
                // The handler runs on the UI thread and ticks once per second. The file is treated
                // as finished when the counter has hit zero and the native write task has returned.
                // Leaving the screen during the countdown drops the save.
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            if (leftTime == 0)
                            {
                                // The counter has run out but the native write is still working,
                                // so the handler keeps polling every second without touching the
                                // counter.
                                if (!writing.isDone()) {
                                    handler.postDelayed(this, 1000);
                                    return;
                                }
                                Log.i("******",Utils.getCurDate("yyyy-MM-dd HH:mm:ss"));
                                mLVBlock.hide();
                                Toast.makeText(ChangeVoiceActivity.this, R.string.save_successful, Toast.LENGTH_SHORT).show();
                                // Opens record.db and inserts one row for the new file: its name,
                                // its path, its length in seconds as text and its size as reported
                                // by Utils. The helper is then closed.
                                DaoMaster.DevOpenHelper sq = new DaoMaster.DevOpenHelper(getApplicationContext(), "record.db", null);
                                DaoMaster daoMaster = new DaoMaster(sq.getWritableDb());
                                DaoSession dsq = daoMaster.newSession();
                                Log.i("******baocun数据库",newName+"  "+ outputpath +" ");
                                userDao = dsq.getUserDao();
                                User user = new User(null,newName,outputpath, Integer.toString(timeLength), Utils.getAutoFileOrFilesSize(outputpath));
                                userDao.insert(user);
                                sq.close();
                                Intent mineIntent = new Intent(ChangeVoiceActivity.this,SaveSuccessActivity.class);
                                startActivity(mineIntent);
                                // Finishing after starting the success screen means Back does not
                                // return to this half-saved state.
                                finish();
                                return;
                            }
                            leftTimeTextView.setText(Utils.formatSeconds(leftTime));
                            leftTime--;
                            handler.postDelayed(this,1000);
                    }
                };
                handler.postDelayed(runnable,1000);
            }

        });

        ImageView toolbar_Back = findViewById(R.id.toolbar_back);
        toolbar_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeVoiceActivity.this.finish();
            }
        });

        // Playback of the original voice starts as soon as the screen opens, because type is still
        // 0.
        playThread = new PlayerThread();
        fixedThreadPool.execute(playThread);
    }

    /**
     * Looks up the grid and countdown views and fills mData. It must run after setContentView and
     * before onCreate reads mData for selLeixing.
     */
    private void initialData() {
        grid_voice = findViewById(R.id.change_voice_grid_view);
        leftTimeTextView = findViewById(R.id.change_voice_left_time);
        leftTimeTextView.setText(Utils.formatSeconds(leftTime));


        // Indexes 0 to 13 follow the order of the MODE_ constants in FMODUtils, because the grid
        // index is passed as the mode. The last entry is the custom item. The third argument marks
        // entries 9 and above as VIP-only.
        mData = new ArrayList<ChangeVoiceIcon>();
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_default, getString(R.string.originnal_voice),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_loli, getString(R.string.Lorie),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_man, getString(R.string.uncle),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_thriller, getString(R.string.thriller),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_funny, getString(R.string.funny),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_ghost, getString(R.string.empty),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_vally, getString(R.string.vally),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_hall, getString(R.string.hall),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_classroom, getString(R.string.classroom),false));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_live, getString(R.string.site),true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_yellow, getString(R.string.minion),true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_snail, getString(R.string.slow),true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_chorus, getString(R.string.chorus),true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_brokenvoice, getString(R.string.crack),true));
        mData.add(new ChangeVoiceIcon(R.mipmap.img_voice_brokenvoice, getString(R.string.custom),true));


        mAdapter = new MyAdapter<ChangeVoiceIcon>(mData, R.layout.item_grid_icon) {
            @Override
            public void bindView(ViewHolder holder, ChangeVoiceIcon obj) {
                holder.setImageResource(R.id.img_icon, obj.getiId());
                holder.setText(R.id.txt_icon, obj.getiName());
                // The mark follows lastSelectIndex, so each refresh clears it on every other cell,
                // including recycled ones.
                if (holder.getItemPosition() == lastSelectIndex) {
                    holder.setVisibility(R.id.img_selected, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.img_selected, View.INVISIBLE);
                }

                // 如果是会员特权项, 设置显示
                if (obj.isVip()) {
                    // The badge is hidden only when getVipState() returns 1, the same test the tap
                    // handler uses to let a VIP effect play.
                    if (VipUtils.getVipState() == 1) {
                        // 已经是会员, 隐藏VIP标识
                        holder.setVisibility(R.id.iv_vip, View.INVISIBLE);

                    } else {
                        // 普通用户
                        holder.setVisibility(R.id.iv_vip, View.VISIBLE);
                    }
                } else {
                    // 普通功能, 隐藏VIP标识
                    holder.setVisibility(R.id.iv_vip, View.INVISIBLE);
                }
            }
        };
        grid_voice.setAdapter(mAdapter);

        grid_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                ChangeVoiceIcon bean = (ChangeVoiceIcon) adapterView.getAdapter().getItem(i);
                // The label is recorded before the VIP check; the VIP redirect puts back the label of
                // the effect still in use.
                selLeixing = mData.get(i).getiName();
                // A member's tap on the custom item goes on to its popup below.
                if (bean.isVip() && !(VipUtils.getVipState() == 1 && i == mData.size() - 1))
                {if (VipUtils.getVipState() == 1)
                {
                    // A member's tap on a VIP effect selects it and queues a new PlayerThread,
                    // which plays with the updated type.
                    mAdapter.notifyDataSetChanged();
                    view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                    lastSelectIndex = i;
                    mAdapter.notifyDataSetChanged();
                    type = i;
                    FMODUtils.audioPause();
                    if (fixedThreadPool.isShutdown()) {
                        fixedThreadPool = Executors.newFixedThreadPool(1);
                    }
                    fixedThreadPool.execute(new PlayerThread());
                }
                else
                {
                    // Non-member: the previous selection stays in place. Playback stops, FMOD is
                    // closed and the pool is shut down with any queued task discarded, then the
                    // VIP screen opens.
                    FMODUtils.audioPause();
                    FMOD.close();
                    fixedThreadPool.shutdownNow();
                    selLeixing = mData.get(type).getiName();
                    startActivity(new Intent(ChangeVoiceActivity.this, VipActivity.class));
                }
                                    }
                else
                {               if (i == mData.size() - 1)
                {
                    // The custom item is selected at once, but nothing plays until the popup's
                    // save copies its three values into the fields that PlayerCusThread and
                    // OutPutCusThread read.
                    view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                    lastSelectIndex = i;
                    mAdapter.notifyDataSetChanged();
                    type = i;
                    FMODUtils.audioPause();
                    if (fixedThreadPool.isShutdown()) {
                        fixedThreadPool = Executors.newFixedThreadPool(1);
                    }

                    View contentView = LayoutInflater.from(ChangeVoiceActivity.this).inflate(R.layout.layout_popcustom, null);
                    final PopupCustomVoice popupCustomVoice = new PopupCustomVoice(ChangeVoiceActivity.this);
                    popupCustomVoice.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    popupCustomVoice.setPopCustomClickListener(new PopupCustomVoice.popCustomClickListener() {
                        @Override
                        public void clickSave() {
                            speed = popupCustomVoice.getSpeed();
                            pitch = popupCustomVoice.getPitch();
                            tremolo = popupCustomVoice.getTremolo();
                            FMODUtils.audioPause();
                            if (fixedThreadPool.isShutdown()) {
                                fixedThreadPool = Executors.newFixedThreadPool(1);

                            }
                            fixedThreadPool.execute(new PlayerCusThread());
                            popupCustomVoice.dismiss();
                        }
                    });
                } else {
                    // A free effect reuses the playThread field; it reads type when it runs, so
                    // the same object plays whichever effect was chosen last.
                    mAdapter.notifyDataSetChanged();
                    view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                    lastSelectIndex = i;
                    mAdapter.notifyDataSetChanged();
                    type = i;
                    FMODUtils.audioPause();
                    if (fixedThreadPool.isShutdown()) {
                        fixedThreadPool = Executors.newFixedThreadPool(1);
                    }
                    fixedThreadPool.execute(playThread);
                }}
            }
        });
    }

    //******************自定义使用参数************************//
    // They start at the popup's starting values, which a cancelled popup leaves in use.
    double speed = 1.0;
    double pitch = 1.0;
    double tremolo = 5.0;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This replaces the object that later free-effect taps execute.
        playThread = new PlayerThread();
        // The VIP redirect closed FMOD along with the pool.
        if (fixedThreadPool.isShutdown()) {
            FMOD.init(this);
        }
        // A user who became a member on the VIP screen gets a redraw so the VIP badges disappear.
        if(VipUtils.getVipState() == 1)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases FMOD, then shuts the pool down, and any task still queued is
        // never run.
        FMODUtils.audioPause();
        FMOD.close();
       fixedThreadPool.shutdownNow();
    }

    /**
     * Writes the chosen mode's output. It reads type, filepath, outputpath and timeLength when it
     * runs on the worker, not when it is submitted.
     */
    class OutPutThread implements Runnable{

        @Override
        public void run() {
            Log.i("******",""+type);
            FMODUtils.audioWriteToFile(filepath,type,outputpath,timeLength);
            Log.i("进程执行","输出保存");
        }
    }
    class OutPutCusThread implements Runnable{

        @Override
        public void run() {
            Log.i("******",""+type);
            // The popup values are held as doubles and narrowed to float for the native call.
            FMODUtils.audioCusWriteToFile(filepath, outputpath, timeLength, (float) speed, (float) pitch, (float) tremolo);
            Log.i("进程执行","输出保存");
        }
    }

    class PlayerThread implements Runnable {
        @Override
        public void run() {
            Log.i("******", "" + type);
            // Plays filepath with effect type and writes no file.
            FMODUtils.changeVoiceWithFile(filepath, type);
            Log.i("进程执行", "变声");
        }
    }
    class PlayerCusThread implements Runnable {
        @Override
        public void run() {
            Log.i("******",filepath+" "+(float) speed +(float) pitch+(float) tremolo);
            FMODUtils.playSoundWithParameter(filepath,  (float)speed,  (float)pitch,  (float)tremolo );
            Log.i("进程执行", "变声");
        }
    }



    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up on the first call and cached in the field after that.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container_change_voice);
        }
        return bannerViewContainer;
    }

    @Override
    public void onBackPressed() {
        // Back is handled by SplashExitHelper instead of the default finish.
        SplashExitHelper.handleBackPressed(this, 1);
    }


    }
