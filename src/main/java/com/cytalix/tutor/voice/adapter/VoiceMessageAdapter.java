/*
 * Drives a message list in which each VoiceMessageBean's voiceMessageType picks one of seven row
 * kinds: plain text, the user's text, four skill shortcuts, a news card with play/pause and next,
 * a horizontal strip of school cards, a paged schoolmate carousel with dots, and a hot-topic grid.
 * Taps go to the host through two listener interfaces. State shared by all rows is the play/pause
 * label and its row, the current schoolmate page, and the schoolmate list and pager last bound.
 * setVoicePlayOrPauseText, setFollower and setSchoolmateNext change that state and then redraw
 * every row.
 */
package com.cytalix.tutor.voice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.utils.SpeechTextFormatter;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

/**
 * @description 消息的recyclerviewAdapter
 **/
public class VoiceMessageAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private List<VoiceMessageBean> messageBeanList;
    private Context context;
    /**
     * Schoolmate entries of the most recently bound schoolmate row; setFollower searches only this
     * list.
     */
    private List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates;
    private FragmentManager fm;
    /**
     * Pager of the most recently bound schoolmate row; setSchoolmateNext reads its page count.
     */
    private ViewPager vpSchoolMate;
    /**
     * A single page index shared by all schoolmate rows. Each bind of such a row restores it, so
     * the page survives the full redraws this adapter triggers.
     */
    private int schoolMatePage = 0;
    private OnNewsOnClickListener mOnNewsOnClickListener;
    private OnUseSkillClickListener mOnUseSkillClickListener;
    /**
     * Label shown on the play/pause control of the row at playOrPausePs; other news rows show
     * their layout's default label.
     */
    private String playOrPauseText = "停止播放";
    /**
     * Defaults to 0, so until setVoicePlayOrPauseText is called, the row at position 0, if it is a
     * news row, shows playOrPauseText.
     */
    private int playOrPausePs;

    public VoiceMessageAdapter(List<VoiceMessageBean> messageBeanList, Context context, FragmentManager fm) {
        this.messageBeanList = messageBeanList;
        this.context = context;
        this.fm = fm;
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is returned unchanged and onCreateViewHolder maps it: 0 plain text, 1
        // user text, 2 skills, 3 news, 4 school cards, 5 schoolmates, 6 hot topics.
        return messageBeanList.get(position).voiceMessageType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoiceMessageBean voiceMessageBean = messageBeanList.get(position);
        if (holder instanceof VoiceTextHolder) {
            ((VoiceTextHolder) holder).voiceTextTv.setText(voiceMessageBean.text_message);
        } else if (holder instanceof VoiceUseSkillHolder) {
            // Click listeners are set anew on every bind, so a recycled holder's handlers always
            // refer to the row it now shows.
            VoiceUseSkillHolder voiceUseSkillHolder = (VoiceUseSkillHolder) holder;
            // Each of the four shortcut areas calls its own callback; the listener field is read
            // at tap time and taps are ignored while it is null.
            voiceUseSkillHolder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUseSkillClickListener != null) {
                        mOnUseSkillClickListener.onUseSkillLl1ClickListener();
                    }
                }
            });
            voiceUseSkillHolder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUseSkillClickListener != null) {
                        mOnUseSkillClickListener.onUseSkillLl2ClickListener();
                    }
                }
            });
            voiceUseSkillHolder.ll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUseSkillClickListener != null) {
                        mOnUseSkillClickListener.onUseSkillLl3ClickListener();
                    }
                }
            });
            voiceUseSkillHolder.ll4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUseSkillClickListener != null) {
                        mOnUseSkillClickListener.onUseSkillLl4ClickListener();
                    }
                }
            });
        } else if (holder instanceof VoiceTextSelfHolder) {
            ((VoiceTextSelfHolder) holder).voiceTextSelfTv.setText(voiceMessageBean.text_message);
        } else if (holder instanceof InformationViewHolder) {
            final InformationViewHolder mInformationViewHolder = (InformationViewHolder) holder;
            // Only the first entry of the news list is shown. A null or empty list sends binding
            // to the else branch, which hides the row by giving it 0 by 0 LinearLayout params.
            List<VoiceMessageBean.Information.DataBean.DataListBean> dataList = voiceMessageBean.information.getData().getDataList();
            if (dataList != null && dataList.size() != 0) {
                final VoiceMessageBean.Information.DataBean.DataListBean dataListBean = dataList.get(0);
                // Restores the layout params saved at construction, undoing the 0 by 0 params that
                // an earlier empty bind may have put on this recycled holder.
                mInformationViewHolder.itemView.setLayoutParams(mInformationViewHolder.itemLayoutParams);
                ImageLoader2.loadImage(context, dataListBean.getCoverUrl(), mInformationViewHolder.newsIv);
                mInformationViewHolder.newsTitle.setText(dataListBean.getTitle());
                mInformationViewHolder.newsDetails.setText(dataListBean.getNewsAbstract());
                // Only the row whose position equals playOrPausePs shows the shared label. The
                // others get the default text saved from the layout, which a recycled holder needs
                // after it has shown the shared label.
                if (playOrPausePs == position) {
                    mInformationViewHolder.newsPlayOrPauseTv.setText(playOrPauseText);
                } else {
                    mInformationViewHolder.newsPlayOrPauseTv.setText(mInformationViewHolder.defaultPlayOrPauseText);
                }
                // Formatted once per bind, so the play/pause tap hands the host the formatted text
                // without reading the bean again.
                final String content = SpeechTextFormatter.format(dataListBean.getContent());

                mInformationViewHolder.newsDetailsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnNewsOnClickListener != null) {
                            mOnNewsOnClickListener.onNewsDetailListener(dataListBean.getId());
                        }
                    }
                });
                mInformationViewHolder.newsPlayOrPauseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnNewsOnClickListener != null) {
                            // The label at the moment of the tap is sent together with the text
                            // and row position. The label changes only when
                            // setVoicePlayOrPauseText stores a new one and redraws.
                            String text = mInformationViewHolder.newsPlayOrPauseTv.getText().toString();
                            mOnNewsOnClickListener.onNewsPlayOrPause(text, content, position);
                        }
                    }
                });

                mInformationViewHolder.newsNextTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnNewsOnClickListener != null) {
                            mOnNewsOnClickListener.onNextListener();
                        }

                    }
                });
            } else {
                ((InformationViewHolder) holder).itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }

        } else if (holder instanceof SchoolViewHolder) {
            SchoolViewHolder schoolViewHolder = (SchoolViewHolder) holder;
            // A new horizontal layout manager and adapter are built on every bind, so a recycled
            // holder always shows this bean's schoolList.
            schoolViewHolder.rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            schoolViewHolder.rv.setAdapter(new VoiceVpItemRvAdapter(voiceMessageBean.schoolList, context));
        } else if (holder instanceof SchoolMateHolder) {
            SchoolMateHolder schoolMateHolder = (SchoolMateHolder) holder;
            // Storing the list in the field makes this row the one that setFollower and
            // setSchoolmateNext act on.
            schoolMates = voiceMessageBean.schoolMates.getData().getDataList();
            if (schoolMates != null && schoolMates.size() != 0) {
                schoolMateHolder.voice_vp_rl.setVisibility(View.VISIBLE);
                int size = 0;
                // Pages hold four schoolmates each, rounded up: 8 entries give 8 / 4 = 2 pages,
                // and 9 entries give 9 / 4 + 1 = 3 pages.
                if (schoolMates.size() % 4 == 0) {
                    size = schoolMates.size() / 4;
                } else {
                    size = schoolMates.size() / 4 + 1;
                }
                final int pageNum = size;
                final ImageView[] tips = new ImageView[pageNum];
                // Old dots are removed first; otherwise a recycled holder would keep the dots from
                // its previous bind alongside the new ones.
                schoolMateHolder.viewGroup.removeAllViews();
                for (int j = 0; j < tips.length; j++) {
                    ImageView imageView = new ImageView(context);
                    // Each dot is 20 by 20 pixels with 20 pixels of padding on the left and right.
                    // The first dot starts blue and the rest start gray.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                    imageView.setPadding(20, 0, 20, 0);
                    tips[j] = imageView;

                    if (j == 0) {
                        tips[j].setBackgroundResource(R.drawable.shape_oval_bule_voice);
                    } else {
                        tips[j].setBackgroundResource(R.drawable.shape_oval_gray_voice);
                    }

                    schoolMateHolder.viewGroup.addView(tips[j]);
                }

                vpSchoolMate = schoolMateHolder.vp;
                // Gives each schoolmate pager an id equal to its adapter position, so pagers in
                // different rows do not share one id.
                schoolMateHolder.vp.setId(position);
                schoolMateHolder.vp.setAdapter(new VoiceSchoolMateVpAdapter(fm, schoolMates));

                // Clears the listeners from earlier binds, whose tips arrays belong to dots that
                // were just removed, before adding one for the current dots.
                schoolMateHolder.vp.clearOnPageChangeListeners();
                schoolMateHolder.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Saving the page here lets the next full redraw reopen the same page.
                        schoolMatePage = position;
                        // The check skips colouring when the position has no dot. The loop then
                        // grays every other dot, leaving only the selected one blue. Example: with
                        // 3 pages, selecting page 1 turns dot 1 blue and dots 0 and 2 gray.
                        if (tips.length >= position + 1) {
                            tips[position].setBackgroundResource(R.drawable.shape_oval_bule_voice);
                        }
                        for (int j = 0; j < pageNum; j++) {
                            if (position != j) {
                                tips[j].setBackgroundResource(R.drawable.shape_oval_gray_voice);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Restores the saved page, so a redraw from notifyDataSetChanged keeps the page
                // the user was on. The listener above is already added, so it moves the blue dot.
                schoolMateHolder.vp.setCurrentItem(schoolMatePage);
            }
        } else if (holder instanceof ViewNewsHolder) {
            ViewNewsHolder viewNewsHolder = (ViewNewsHolder) holder;
            // A grid of 3 * 2 = 6 columns. A new adapter and listener are made on each bind, and a
            // label tap is passed on to mOnNewsOnClickListener when one is set.
            viewNewsHolder.rv.setLayoutManager(new GridLayoutManager(context, 3 * 2));
            ViewNewsAdapter viewNewsAdapter = new ViewNewsAdapter();
            viewNewsHolder.rv.setAdapter(viewNewsAdapter);
            viewNewsAdapter.setDataListBeans(voiceMessageBean.mViewNews.getData().getDataList());
            viewNewsAdapter.setmOnViewNewsClickListener(new ViewNewsAdapter.OnViewNewsClickListener() {
                @Override
                public void onViewNewsClickListener(String name) {
                    if (mOnNewsOnClickListener != null) {
                        mOnNewsOnClickListener.onViewNewsClickListener(name);
                    }
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type outside 0 to 6 falls through to the last branch of the chain.
        return viewType == 0 ?
                new VoiceTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_item_by_voicetext_layout, parent, false)) :
                viewType == 2 ?
                        new VoiceUseSkillHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_skill_item, parent, false)) :
                        viewType == 1 ?
                                new VoiceTextSelfHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_item_by_self_layout, parent, false))
                                : viewType == 3 ?
                                new InformationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_information_item, parent, false))
                                :viewType == 4 ?
                                new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_viewnews_holder, parent, false))
                                :viewType == 5 ?
                                new SchoolMateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_voice_information, parent, false))
                                : viewType == 6 ?
                                         new ViewNewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_viewnews_holder,parent,false))
                                        :null;
    }

    /**
     * 学校卡片横向滑动
     */
    public class SchoolViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rv;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            // Looks up the same view id as ViewNewsHolder because both row kinds inflate
            // layout_voice_viewnews_holder.
            rv = (RecyclerView) itemView.findViewById(R.id.voice_view_news_rv);
        }
    }

    /**
     * 用于普通文字
     */
    public class VoiceTextHolder extends RecyclerView.ViewHolder {
        public TextView voiceTextTv;

        public VoiceTextHolder(View itemView) {
            super(itemView);
            voiceTextTv = itemView.findViewById(R.id.voice_textTv);
        }
    }

    /**
     * 点击使用技巧跳转页面
     */
    public class VoiceUseSkillHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ll1, ll2, ll3, ll4;

        public VoiceUseSkillHolder(View itemView) {
            super(itemView);
            ll1 = (RelativeLayout) itemView.findViewById(R.id.use_skill_ll1);
            ll2 = (RelativeLayout) itemView.findViewById(R.id.use_skill_ll2);
            ll3 = (RelativeLayout) itemView.findViewById(R.id.use_skill_ll3);
            ll4 = (RelativeLayout) itemView.findViewById(R.id.use_skill_ll4);

        }
    }

    /**
     * 用于只需要展示用户输入文字
     */
    public class VoiceTextSelfHolder extends RecyclerView.ViewHolder {
        public TextView voiceTextSelfTv;

        public VoiceTextSelfHolder(View itemView) {
            super(itemView);
            voiceTextSelfTv = (TextView) itemView.findViewById(R.id.voice_message_by_self);
        }
    }

    /**
     * 新闻
     */
    public class InformationViewHolder extends RecyclerView.ViewHolder {
        public ImageView newsIv;
        public TextView newsTitle;
        public TextView newsDetails;
        public TextView newsDetailsTv;
        public TextView newsPlayOrPauseTv;
        public TextView newsNextTv;
        /**
         * Layout params as inflated, kept so that a bind can undo the collapse applied for an
         * empty news list.
         */
        private ViewGroup.LayoutParams itemLayoutParams;
        /**
         * The label defined in the layout, shown on every news row that is not the one at
         * playOrPausePs.
         */
        private CharSequence defaultPlayOrPauseText;

        public InformationViewHolder(View itemView) {
            super(itemView);
            newsIv = (ImageView) itemView.findViewById(R.id.information_img);
            newsTitle = (TextView) itemView.findViewById(R.id.information_title);
            newsDetails = (TextView) itemView.findViewById(R.id.information_detail);
            newsDetailsTv = (TextView) itemView.findViewById(R.id.viewDetails_tv);
            newsPlayOrPauseTv = (TextView) itemView.findViewById(R.id.playOrPause_tv);
            newsNextTv = (TextView) itemView.findViewById(R.id.next_tv);
            itemLayoutParams = itemView.getLayoutParams();
            defaultPlayOrPauseText = newsPlayOrPauseTv.getText();
        }
    }

    /**
     * 校友
     */
    public class SchoolMateHolder extends RecyclerView.ViewHolder {

        private ViewPager vp;
        private RelativeLayout voice_vp_rl;
        private LinearLayout viewGroup;

        public SchoolMateHolder(View itemView) {
            super(itemView);
            vp = (ViewPager) itemView.findViewById(R.id.voice_item_vp);
            viewGroup = (LinearLayout) itemView.findViewById(R.id.viewGroup);
            voice_vp_rl = (RelativeLayout) itemView.findViewById(R.id.voice_vp_rl);
        }
    }

    public class ViewNewsHolder extends RecyclerView.ViewHolder{
        public RecyclerView rv;
        public ViewNewsHolder(View itemView) {
            super(itemView);
            rv = itemView.findViewById(R.id.voice_view_news_rv);
        }
    }


    /**
     * 添加关注
     *
     * @param data
     */
    public void setFollower(VoiceMessageBean.Follow.DataBean.DataObjBean data) {
        // Walks the schoolmate list of the last-bound schoolmate row and sets isFollowed to 1 on
        // each entry whose userId equals the id in data, redrawing all rows after each match. If
        // no schoolmate row has been bound yet, nothing happens.
        if (schoolMates != null) {
            for (int i = 0; i < schoolMates.size(); i++) {
                VoiceMessageBean.SchoolMate.DataBean.DataListBean dataListBean = schoolMates.get(i);
                String userId = dataListBean.getUserId();
                if (userId.equals(data.getId())) {
                    dataListBean.setIsFollowed(1);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置数据
     *
     * @param messageBeanList
     */
    public void setMessageBeanList(List<VoiceMessageBean> messageBeanList) {
        // Replaces the list as a whole; the adapter keeps the caller's list itself and redraws
        // every row.
        this.messageBeanList = messageBeanList;
        notifyDataSetChanged();
    }

    /**
     * 下一页
     */
    public void setSchoolmateNext(boolean isNext) {
        // Does nothing when isNext is false or when no schoolmate row has been bound yet.
        if (isNext && vpSchoolMate != null) {
            // Moves the page on only while a page exists after schoolMatePage.
            // The rebind then applies it through setCurrentItem.
            if (schoolMatePage + 1 < vpSchoolMate.getAdapter().getCount()) {
                schoolMatePage = schoolMatePage + 1;
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Implemented by the host to receive news card taps and hot-topic label taps. Details are
     * reported with the news id, play/pause with the label, the formatted text and the row
     * position, next with no arguments, and hot topics by label name.
     */
    public interface OnNewsOnClickListener {
        /**
         * 更多详情
         *
         * @param newsId
         */
        void onNewsDetailListener(String newsId);

        /**
         * 查看热点点击
         * @param name
         */
        void onViewNewsClickListener(String name);

        /**
         * 播放或者暂停
         *
         * @param TextSpeech
         */
        void onNewsPlayOrPause(String clickText, String TextSpeech,int position);

        void play(String playText);

        /**
         * 下一条
         */
        void onNextListener();
    }

    /**
     * Stores one label and the row it belongs to, then redraws every row so that the previously
     * marked row falls back to its default label.
     */
    public void setVoicePlayOrPauseText(String text ,int postion) {
        playOrPauseText = text;
        playOrPausePs = postion;
        notifyDataSetChanged();
    }

    /**
     * Both listener fields are read at tap time, so setting a listener after rows are bound still
     * takes effect.
     */
    public void setmOnNewsOnClickListener(OnNewsOnClickListener mOnNewsOnClickListener) {
        this.mOnNewsOnClickListener = mOnNewsOnClickListener;
    }

    public void setmOnUseSkillClickListener(OnUseSkillClickListener mOnUseSkillClickListener) {
        this.mOnUseSkillClickListener = mOnUseSkillClickListener;
    }

    /**
     * One callback per shortcut area, matching ll1 to ll4 in VoiceUseSkillHolder.
     */
    public interface OnUseSkillClickListener {
        void onUseSkillLl1ClickListener();

        void onUseSkillLl2ClickListener();

        void onUseSkillLl3ClickListener();

        void onUseSkillLl4ClickListener();
    }
}
