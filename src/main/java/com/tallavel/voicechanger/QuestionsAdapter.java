/*
 * Shows a fixed list of question and answer pairs from string resources in a RecyclerView, and
 * each row shows or hides its answer when tapped. onCreateViewHolder inflates item_questions and
 * keeps the parent's Context. onBindViewHolder then uses that Context to resolve the strings at
 * the same index of the two parallel arrays. The click listener changes the answer, the arrow
 * image and item_view together, so a row's open or closed state lives only in its views.
 */
package com.tallavel.voicechanger;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder>{
    private Context context;
    /**
     * Paired with answers by index, so position 2 shows q_4 with a_4. Both arrays must keep the
     * same length, because getItemCount reads only this one.
     */
    private int questions[] = new int[]{R.string.q_1,R.string.q_2,R.string.q_4,R.string.q_5};
    private int answers[] = new int[]{R.string.a_1,R.string.a_2,R.string.a_4,R.string.a_5};

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which binds only holders that were created here, so the field
        // is set before it is used.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_questions,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.item_q.setText(context.getResources().getString(questions[position]));
        holder.item_answer.setText(context.getResources().getString(answers[position]));
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A closed row reads GONE here. Opening it also hides item_view as INVISIBLE, so
                // item_view keeps its space; closing shows it again.
                if (holder.item_answer.getVisibility() == View.GONE){
                    holder.item_answer.setVisibility(View.VISIBLE);
                    holder.item_arrow.setImageResource(R.drawable.shangjiantou);
                    holder.item_view.setVisibility(View.INVISIBLE);
                }else{
                    holder.item_answer.setVisibility(View.GONE);
                    holder.item_arrow.setImageResource(R.drawable.xiajiantou);
                    holder.item_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView item_q;
        TextView item_answer;
        ImageView item_arrow;
        View item_view;
        LinearLayout ll_item;
        public ViewHolder(View itemView) {
            super(itemView);
            item_q = itemView.findViewById(R.id.item_q);
            item_answer = itemView.findViewById(R.id.item_answer);
            item_arrow = itemView.findViewById(R.id.item_arrow);
            item_view = itemView.findViewById(R.id.item_view);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
