/*
 * Shows a centred rating popup with five emoji icons and dismiss and commit buttons. Tapping an
 * icon stores a score from 1 to 5, highlights the icons up to it and changes the title. Commit
 * does nothing until a score exists; after that it tells the listener and sends scores of 4 or 5
 * to AndroidShareUtils.goToMarket and lower scores to wenjuan(). The host activity is dimmed as
 * soon as the popup is constructed and restored when it is dismissed.
 */
package com.tallavel.voicechanger.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netpower.rb_common.WenJuan.WenjuanActivity;
import com.tallavel.voicechanger.AndroidShareUtils;
import com.tallavel.voicechanger.R;

/**
 * 弹窗 用于提意见反馈界面
 */
public class PopupWindowFeedback extends PopupWindow implements View.OnClickListener {


    /**
     * Both buttons call this without null checks, so setOnClickListener must be called before the
     * popup is used.
     */
    private popviewOnClickListener popviewOnClickListener;
    private Context context;

    private Button btn_dismis, btn_commit;
    private ImageView ig_emoji_1, ig_emoji_2, ig_emoji_3, ig_emoji_4, ig_emoji_5;

    private TextView tv_title;

    /**
     * Stays 0 until an icon is tapped, then holds the chosen score from 1 to 5.
     */
    int sumFraction = 0;

    public PopupWindowFeedback(Context context) {
        super(context);
        this.context = context;
        initalize();
    }

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);
        btn_dismis = view.findViewById(R.id.btn_dismis);
        btn_commit = view.findViewById(R.id.btn_commit);
        ig_emoji_1 = view.findViewById(R.id.ig_emoji_1);
        ig_emoji_2 = view.findViewById(R.id.ig_emoji_2);
        ig_emoji_3 = view.findViewById(R.id.ig_emoji_3);
        ig_emoji_4 = view.findViewById(R.id.ig_emoji_4);
        ig_emoji_5 = view.findViewById(R.id.ig_emoji_5);
        tv_title = view.findViewById(R.id.tv_title);

        ig_emoji_1.setOnClickListener(this);
        ig_emoji_2.setOnClickListener(this);
        ig_emoji_3.setOnClickListener(this);
        ig_emoji_4.setOnClickListener(this);
        ig_emoji_5.setOnClickListener(this);
        btn_dismis.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

        setContentView(view);

        initWinow();
    }

    private void initWinow() {
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // Sizes come from the display metrics: a 1080 by 1920 screen gives a 900 by 960 popup.
        setWidth(d.widthPixels * 5 / 6);   // 设置弹出窗口的宽
        setHeight(d.heightPixels * 1 / 2); // 设置弹出窗口的高
        // Focusable and outside-touchable with a background drawable lets a tap outside or the
        // back key close the popup, which also fires the dismiss listener.
        setFocusable(true); // 设置弹出窗口可获取焦点
        setOutsideTouchable(true); // 设置弹出窗口外可点击
        update();

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //设置弹出窗口的背景

        //设置背景透明度
        backgroundAlpha((Activity) context, 0.3f);
        //设置窗口消失时的监听
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity on every dismiss, whether it comes from a button or an
                // outside tap.
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    /**
     * 设置背景的透明度
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 to 1.0, by writing back the
        // modified attributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View view) {
        // Centres the popup in the window holding the given view, with no offset.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void setOnClickListener(popviewOnClickListener popviewOnClickListener) {
        this.popviewOnClickListener = popviewOnClickListener;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Each icon case sets the score, shows the pressed drawable for that score on the
            // icons up to it and the disabled drawable on the rest, and recolours the commit text;
            // scores 1 to 3 use title p_title2, and 4 and 5 use p_title3.
            case R.id.ig_emoji_1:
                sumFraction = 1;
                ig_emoji_1.setImageResource(R.drawable.emoji_pop_1_pressed);
                ig_emoji_2.setImageResource(R.drawable.emoji_pop_2_disabled);
                ig_emoji_3.setImageResource(R.drawable.emoji_pop_3_disabled);
                ig_emoji_4.setImageResource(R.drawable.emoji_pop_4_disabled);
                ig_emoji_5.setImageResource(R.drawable.emoji_pop_5_disabled);
                tv_title.setText(context.getString(R.string.p_title2));
                btn_commit.setTextColor(context.getResources().getColor(R.color.pop_pinglun_commit));
                break;
            case R.id.ig_emoji_2:
                sumFraction = 2;
                ig_emoji_1.setImageResource(R.drawable.emoji_pop_2_pressed);
                ig_emoji_2.setImageResource(R.drawable.emoji_pop_2_pressed);
                ig_emoji_3.setImageResource(R.drawable.emoji_pop_3_disabled);
                ig_emoji_4.setImageResource(R.drawable.emoji_pop_4_disabled);
                ig_emoji_5.setImageResource(R.drawable.emoji_pop_5_disabled);
                tv_title.setText(context.getString(R.string.p_title2));
                btn_commit.setTextColor(context.getResources().getColor(R.color.pop_pinglun_commit));
                break;
            case R.id.ig_emoji_3:
                sumFraction = 3;
                ig_emoji_1.setImageResource(R.drawable.emoji_pop_3_pressed);
                ig_emoji_2.setImageResource(R.drawable.emoji_pop_3_pressed);
                ig_emoji_3.setImageResource(R.drawable.emoji_pop_3_pressed);
                ig_emoji_4.setImageResource(R.drawable.emoji_pop_4_disabled);
                ig_emoji_5.setImageResource(R.drawable.emoji_pop_5_disabled);
                tv_title.setText(context.getString(R.string.p_title2));
                btn_commit.setTextColor(context.getResources().getColor(R.color.pop_pinglun_commit));
                break;
            case R.id.ig_emoji_4:
                sumFraction = 4;
                ig_emoji_1.setImageResource(R.drawable.emoji_pop_4_pressed);
                ig_emoji_2.setImageResource(R.drawable.emoji_pop_4_pressed);
                ig_emoji_3.setImageResource(R.drawable.emoji_pop_4_pressed);
                ig_emoji_4.setImageResource(R.drawable.emoji_pop_4_pressed);
                ig_emoji_5.setImageResource(R.drawable.emoji_pop_5_disabled);
                tv_title.setText(context.getString(R.string.p_title3));
                btn_commit.setTextColor(context.getResources().getColor(R.color.pop_pinglun_commit));
                break;
            case R.id.ig_emoji_5:
                sumFraction = 5;
                ig_emoji_1.setImageResource(R.drawable.emoji_pop_5_pressed);
                ig_emoji_2.setImageResource(R.drawable.emoji_pop_5_pressed);
                ig_emoji_3.setImageResource(R.drawable.emoji_pop_5_pressed);
                ig_emoji_4.setImageResource(R.drawable.emoji_pop_5_pressed);
                ig_emoji_5.setImageResource(R.drawable.emoji_pop_5_pressed);
                tv_title.setText(context.getString(R.string.p_title3));
                btn_commit.setTextColor(context.getResources().getColor(R.color.pop_pinglun_commit));
                break;
            case R.id.btn_dismis:
                // The listener is told first, then the popup closes, which restores the activity's
                // alpha.
                popviewOnClickListener.clickDismiss();
                dismiss();
                break;
            case R.id.btn_commit:
                // Commit is ignored while no score is chosen; for example, score 4 goes to
                // AndroidShareUtils.goToMarket and score 3 goes to wenjuan().
                if (sumFraction > 0) {
                    popviewOnClickListener.clickDismiss();
                    if (sumFraction >= 4) {
                        AndroidShareUtils.goToMarket(context);
                    } else {
                        wenjuan();
                    }
                }
                break;
        }
    }

    /**
     * Opens WenjuanActivity through its present method with a fixed address string.
     */
    private void wenjuan() {
        WenjuanActivity.present(context, "https://www.wenjuan.in/s/JbuAne7/");
    }

    /**
     * Single callback used by both the dismiss and commit buttons.
     */
    public interface popviewOnClickListener {
        void clickDismiss();
    }

}
