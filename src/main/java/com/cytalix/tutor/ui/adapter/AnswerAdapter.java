/*
 * Binds each answer to an item_question row, recycling rows through an AnswerHolder kept in the
 * view's tag. getView reads everything afresh on each call, both the profile and text and the
 * player state the screen writes into the bean, so a row's look follows only its bean and the
 * adapter keeps no playback state of its own. The play button passes on only the row position, and
 * the screen looks up the bean and starts or stops playback.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AnswerMeBean;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.FrequencyView;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import java.util.List;

/**
 * ListView rows of answers with a voice player. The screen keeps each row's player state in its
 * AnswerMeBean (playState 1 playing, other values stopped or paused; loading, buffer, progress,
 * duration, remainTime) and redraws with notifyDataSetChanged; a tap on play is passed on by
 * position.
 */
public class AnswerAdapter extends BaseAdapter {

    private Context context;
    private List<AnswerMeBean> answers;
    /**
     * May be null; the click handler checks it.
     */
    private PlayClickListener listener;

    public AnswerAdapter(Context context, List<AnswerMeBean> answers, PlayClickListener listener) {
        this.context = context;
        this.answers = answers;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnswerHolder holder;
        // A recycled row reuses its holder instead of looking up the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder = new AnswerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerHolder) convertView.getTag();
        }
        AnswerMeBean answer = answers.get(position);
        holder.portraitView.setImageAndVip(answer.getPortrait(), "");
        holder.nameView.setText(answer.getUserName());
        // "school | specialty", or whichever of the two is present.
        String school = StringUtils.isEmpty(answer.getSchool()) ? "" : answer.getSchool();
        if (StringUtils.isNotEmpty(answer.getSpecialty()))
            school += (school.isEmpty() ? "" : " | ") + answer.getSpecialty();
        holder.messageView.setText(school);
        holder.contentView.setText(answer.getQuestion());
        holder.tipsView.setText(answer.getCreateTimeStr());

        // The player reports duration and progress in one unit; before it has, the answer's own
        // length in seconds is shown.
        String total = StringUtils.isNotEmpty(answer.getDuration()) ? answer.getDuration() : answer.getAnswerDuration();
        // With neither length known the bar's maximum is 0.
        holder.seekBar.setMax(StringUtils.isEmpty(total) ? 0 : Integer.parseInt(total));
        // Progress and buffer come from the bean on each bind, so a recycled row shows this
        // answer's state and not the previous one's.
        holder.seekBar.setProgress(answer.getProgress());
        holder.seekBar.setSecondaryProgress(answer.getBuffer());
        // The player's remaining-time text is shown while set; otherwise the answer's full length,
        // treated as 0 when empty.
        holder.clockView.setText(StringUtils.isNotEmpty(answer.getRemainTime()) ? answer.getRemainTime()
                : TimeUtils.formatDuration(StringUtils.isEmpty(answer.getAnswerDuration()) ? 0 : Integer.parseInt(answer.getAnswerDuration())));

        // The spinner and the play button are never shown together.
        holder.loadingView.setVisibility(answer.isLoading() ? View.VISIBLE : View.GONE);
        holder.playButton.setVisibility(answer.isLoading() ? View.GONE : View.VISIBLE);
        holder.playButton.setImageResource(answer.getPlayState() == 1 ? R.drawable.bg_pause : R.drawable.bg_play);
        // The animation runs only while the bean is playing and is stopped on every other bind, so
        // it does not carry over to a recycled row.
        if (answer.getPlayState() == 1)
            holder.frequencyView.start(600);
        else
            holder.frequencyView.stopAnimation();
        // The listener is set again on each bind because it captures this bind's position.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemPlayClick(position);
            }
        });
        return convertView;
    }

    private class AnswerHolder {
        private CommonUserImageView portraitView;
        private TextView nameView, messageView, contentView, tipsView, clockView;
        private ImageView playButton;
        private SeekBar seekBar;
        private ProgressBar loadingView;
        private FrequencyView frequencyView;

        AnswerHolder(View itemView) {
            portraitView = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            clockView = (TextView) itemView.findViewById(R.id.clock_tv);
            playButton = (ImageView) itemView.findViewById(R.id.play_img);
            seekBar = (SeekBar) itemView.findViewById(R.id.seek_bar);
            loadingView = (ProgressBar) itemView.findViewById(R.id.play_loading);
            frequencyView = (FrequencyView) itemView.findViewById(R.id.fre_view);
        }
    }

    public interface PlayClickListener {
        void onItemPlayClick(int position);
    }
}
