/*
 * Shows a popup with three seek bars that map slider progress to speed, pitch and tremolo values,
 * updating a label beside each bar as it moves. The values start at 1.0, 1.0 and 5.0, are kept in
 * fields and are read through the getters. The left button closes the popup and the right one
 * calls the registered listener's clickSave.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallavel.voicechanger.R;

/**自定义变声参数弹框*/
public class PopupCustomVoice extends PopupWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;
    private popCustomClickListener popCustomClickListener;

    private RelativeLayout popcus_back;
    //音速   音调  音率
    private TextView popcus_speed, popcus_pitch, popcus_tremolo;
    private SeekBar seekBarOne, seekBarTwo, seekBarThree;
    private ImageView leftbtn, rightbtn;
    /**
     * Defaults are set in the constructor, and the label texts in initView repeat them by hand, so
     * both need changing together.
     */
    private double speed, pitch, tremolo;

    public PopupCustomVoice(Context context) {
        super(context);
        this.context = context;
        speed = 1.0;
        pitch = 1.0;
        tremolo = 5.0;
        initView();
    }

    private void initView() {
        //加载弹框布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popcustom, null);
        popcus_back = view.findViewById(R.id.popcus_back);
        seekBarOne = view.findViewById(R.id.seekbar_one);
        seekBarTwo = view.findViewById(R.id.seekbar_two);
        seekBarThree = view.findViewById(R.id.seekbar_three);
        popcus_speed = view.findViewById(R.id.popcus_speed);
        popcus_pitch = view.findViewById(R.id.popcus_pitch);
        popcus_tremolo = view.findViewById(R.id.popcus_tremolo);
        leftbtn = view.findViewById(R.id.popcus_left);
        rightbtn = view.findViewById(R.id.popcus_right);
        popcus_speed.setText("速度" + " (1.0)");
        popcus_pitch.setText("音调" + " (1.0)");
        popcus_tremolo.setText("音率" + " (5.0)");
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        seekBarOne.setOnSeekBarChangeListener(this);
        seekBarTwo.setOnSeekBarChangeListener(this);
        seekBarThree.setOnSeekBarChangeListener(this);
        // Sets the background drawable's alpha to 100 out of 255.
        popcus_back.getBackground().setAlpha(100);
        //设置view
        setContentView(view);
    }

    public void setPopCustomClickListener(popCustomClickListener popCustomClickListener) {
        this.popCustomClickListener = popCustomClickListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so progress set in code also updates the value.
        switch (seekBar.getId()) {
            case R.id.seekbar_one:
                // Speed uses two scales: up to 10 it is tenths, with 0 raised to 0.1 (0 gives 0.1,
                // 5 gives 0.5, 10 gives 1.0); above 10 it moves in whole steps of progress minus
                // 10 (13 gives 3.0).
                if (progress <= 10) {
                    speed = progress / 10.0;
                    if (speed==0){
                        speed=0.1;
                    }
                } else {
                    speed = progress - 10;
                }
                popcus_speed.setText("速度" + " (" + speed + ")");
                Log.i("******", "" + speed);
                break;
            case R.id.seekbar_two:
                // Shifted by 5 so the lowest pitch is 0.5: progress 0 gives 0.5, and 15 gives 2.0.
                pitch = (progress + 5) / 10.0;
                Log.i("******", "" + pitch);
                popcus_pitch.setText("音调" + " (" + pitch + ")");
                break;
            case R.id.seekbar_three:
                // Plain tenths: progress 50 gives the default 5.0, and 0 gives 0.0.
                tremolo = progress / 10.0;
                Log.i("*******", "" + tremolo);
                popcus_tremolo.setText("音率" + " (" + tremolo + ")");
                break;
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // No bar acts on touch start or stop; values change only through onProgressChanged.
        switch (seekBar.getId()) {
            case R.id.seekbar_one:

                break;
            case R.id.seekbar_two:

                break;
            case R.id.seekbar_three:

                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekbar_one:

                break;
            case R.id.seekbar_two:

                break;
            case R.id.seekbar_three:

                break;
        }
    }

    public double getSpeed() {
        return speed;
    }

    public double getPitch() {
        return pitch;
    }

    public double getTremolo() {
        return tremolo;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.popcus_left:
                dismiss();
                break;
            // clickSave is called without a null check, so setPopCustomClickListener must run
            // before the save button can be tapped; the popup stays open afterwards.
            case R.id.popcus_right:
                popCustomClickListener.clickSave();
                break;
        }
    }

    public interface popCustomClickListener {
        void clickSave();
    }

}
