/*
 * Rebuilds mData from UserDao in loadData, and the adapter shares that same list, so every change
 * to mData is followed by notifyDataSetChanged. Each row shows the text after "__" in the name,
 * the date read from the name's 14-digit prefix, and the length. A tapped row's file is handed to
 * FMOD on a one-thread pool. FMOD is initialised in onCreate and closed in onDestroy, where the
 * pool and the database helper are shut down too.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;

import org.fmod.FMOD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import greendao.gen.DaoMaster;
import greendao.gen.UserDao;

/**
 * My documents: the voices saved in record.db. A tap plays the file, the round mark checks a row,
 * and delete removes the checked rows with their files.
 */
public class MineDocumentActivity extends BaseActivity {
    private ListView listView;
    private MyAdapter<StringBean> mAdapter;
    /**
     * Shared by reference with mAdapter; loadData clears and refills this same list rather than
     * replacing it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<StringBean> mData = new ArrayList<StringBean>();
    private DaoMaster.DevOpenHelper helper;
    private UserDao userDao;
    /**
     * One thread, so playback jobs from repeated taps queue and run one at a time in tap order.
     */
    private ExecutorService fixedThreadPool;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_document);
        // Initialised before any FMODUtils call on this screen; onDestroy closes it again.
        FMOD.init(this);
        fixedThreadPool = Executors.newFixedThreadPool(1);
        helper = new DaoMaster.DevOpenHelper(this, "record.db", null);
        // userDao must exist before loadData on the next line, which reads every row through it.
        userDao = new DaoMaster(helper.getWritableDb()).newSession().getUserDao();
        loadData();

        listView = findViewById(R.id.doc_list);
        mAdapter = new MyAdapter<StringBean>(mData, R.layout.item_mine_document) {
            @Override
            public void bindView(ViewHolder holder, StringBean obj) {
                holder.setText(R.id.doc_item_name, obj.getLeixingStr());
                holder.setText(R.id.doc_item_date, obj.getRiqiStr());
                holder.setText(R.id.doc_item_time, obj.getShijianStr());
                // The mark's image follows isCheck, so toggling the flag and notifying the adapter
                // is enough to redraw it.
                holder.setImageResource(R.id.doc_item_check, obj.isCheck() ? R.drawable.doc_check_on : R.drawable.doc_check_off);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 播放原音
                final String path = mData.get(i).getFilePath();
                // Called on the UI thread before queuing, while changeVoiceWithFile runs on the
                // pool thread, off the UI thread.
                FMODUtils.audioPause();
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FMODUtils.changeVoiceWithFile(path, FMODUtils.MODE_NORMAL);
                    }
                });
            }
        });

        TextView doc_back = findViewById(R.id.doc_back);
        doc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView doc_delete = findViewById(R.id.doc_delete);
        doc_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除选中的记录和文件
                for (StringBean bean : mData) {
                    if (bean.isCheck()) {
                        // The database row is removed first, then the file; the file delete's
                        // boolean result is ignored, so a missing file does not stop the loop.
                        userDao.deleteByKey(bean.getId());
                        Utils.deleteFileAtPath(bean.getFilePath());
                    }
                }
                // Reloading from the database avoids removing beans from mData inside the
                // for-each, which would throw ConcurrentModificationException.
                loadData();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills mData from the database. Names are "yyyyMMddHHmmss__effect".
     */
    private void loadData() {
        mData.clear();
        // nameFormat reads the 14-digit prefix of a stored name; showFormat turns the parsed time
        // into date-and-minute text.
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat showFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<User> users = userDao.loadAll();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            StringBean bean = new StringBean();
            bean.setId(user.getId());
            bean.setName(user.getName());
            bean.setFilePath(user.getPath());
            // time holds whole seconds as text, e.g. "75" shows as "01:15"; text that is not an
            // integer throws NumberFormatException.
            bean.setShijianStr(Utils.formatSeconds(Integer.parseInt(user.getTime())));
            // Keeps what follows the first "__": a name ending in "__echo" gives "echo".
            bean.setLeixingStr(user.getName().substring(user.getName().indexOf("__") + 2));
            try {
                bean.setRiqiStr(showFormat.format(nameFormat.parse(user.getName().substring(0, 14))));
            } catch (ParseException e) {
                // A prefix that does not parse as a time leaves the date text empty instead of
                // failing the whole load.
                bean.setRiqiStr("");
            }
            // The bean's position is its index in mData.
            bean.setPostion(i);
            mData.add(bean);
        }
    }

    /**
     * android:onClick of the row's check mark.
     */
    public void onCheckClick(View v) {
        // getPositionForView finds the row holding the clicked mark; adapter positions are mData
        // indexes, so it picks the matching bean.
        StringBean bean = mData.get(listView.getPositionForView(v));
        bean.setCheck(!bean.isCheck());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FMODUtils.audioPause();
        FMOD.close();
        // shutdownNow interrupts a running playback job and drops any still queued.
        fixedThreadPool.shutdownNow();
        // Closed last, after the listeners that use userDao can no longer fire.
        helper.close();
    }

    @Override
    public void onBackPressed() {
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
