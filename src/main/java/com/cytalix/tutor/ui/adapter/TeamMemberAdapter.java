/*
 * Shows recommended users grouped into numbered teams in a RecyclerView. Each row has the user's
 * avatar and nickname, plus a team title that is visible only on the first member of a team. Title
 * and avatar backgrounds come from two five-entry tables, picked by the member's 1-based team
 * index. Tapping a row records an event through TCAgent and opens UserCenterPagerActivity with the
 * member's user id and x id.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter {

    private List<MilieuBean.RecommendNewseaVo> items;
    private Context context;
    /**
     * Both tables hold five entries in matching order, so one team index selects a matching pair
     * of title and avatar backgrounds.
     */
    int[] titleBackgrounds = new int[] {R.mipmap.bg_team_title_1, R.mipmap.bg_team_title_2, R.mipmap.bg_team_title_3,
            R.mipmap.bg_team_title_4, R.mipmap.bg_team_title_5};

    int[] avatarBackgrounds = new int[] {R.mipmap.bg_rec_seaer_1, R.mipmap.bg_rec_seaer_2, R.mipmap.bg_rec_seaer_3,
            R.mipmap.bg_rec_seaer_4, R.mipmap.bg_rec_seaer_5};

    public TeamMemberAdapter(Context context, List<MilieuBean.RecommendNewseaVo> items) {

        this.items      = items;
        this.context    = context;
    }

    class TeamMemberViewHolder extends RecyclerView.ViewHolder {

        private TextView             titleView;
        private CommonUserImageView  avatarView;
        private TextView             nameView;
        private RelativeLayout       rootView;

        public TeamMemberViewHolder(View itemView) {

            super(itemView);

            titleView   = (TextView) itemView.findViewById(R.id.team_title_tv);
            rootView    = (RelativeLayout) itemView.findViewById(R.id.root_view);
            avatarView  = (CommonUserImageView) itemView.findViewById(R.id.user_img);
            nameView    = (TextView) itemView.findViewById(R.id.name_tv);

        }
    }

    public TeamMemberViewHolder createHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_team_member, parent, false);
        return new TeamMemberViewHolder(view);
    }

    public void bindHolder(TeamMemberViewHolder holder, int position) {

        final MilieuBean.RecommendNewseaVo vo = items.get(position);
        holder.nameView.setText(vo.getNickName());
        holder.avatarView.setImageAndVip(vo.getPortrait(), vo.getTemporary());
        // Every row gets the description text, but only the first member of a team shows it.
        holder.titleView.setVisibility(vo.isTeamFirst() ? View.VISIBLE : View.GONE);
        holder.titleView.setText(vo.getDesc());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TCAgent.onEvent(context, "click_APP_Cytalix_home", "点击推荐海归头像");

                // The extras "other_user_id" and "x_id" carry the member's ids to the opened
                // screen.
                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id", vo.getUserId());
                bundle.putString("x_id", vo.getXid());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Only the last item is checked, and its team index is treated as the largest. If it is 5
        // or less the index is used directly, so team 3 picks entry 2. Otherwise it wraps modulo
        // 5, so team 7 gives (7-1)%5 = 1 and reuses the second pair. Both branches subtract one,
        // so every team index must be at least 1.
        if (items.get(items.size()-1).getTeamIndex() <= titleBackgrounds.length) {

            holder.titleView.setBackgroundResource(titleBackgrounds[vo.getTeamIndex()-1]);
            holder.avatarView.setBackgroundResource(avatarBackgrounds[vo.getTeamIndex()-1]);

        } else {

            holder.titleView.setBackgroundResource(titleBackgrounds[(vo.getTeamIndex()-1)%titleBackgrounds.length]);
            holder.avatarView.setBackgroundResource(avatarBackgrounds[(vo.getTeamIndex()-1)%avatarBackgrounds.length]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TeamMemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
