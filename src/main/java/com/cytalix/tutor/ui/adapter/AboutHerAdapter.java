/*
 * Binds a mixed list of profile sections into a RecyclerView: section titles, education entries,
 * work entries, tips, an introduction with image thumbnails, and add rows. getItemViewType maps
 * each item's class to a type code, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the item back and fills that holder. isOwnProfile decides whether rows
 * can be tapped to edit and which placeholder text shows, while userInfo supplies the privacy
 * setting and follow flag for education times. The viewer's returnee status is re-read from
 * UserSession on each bind into identityStatus, which add-row taps use to choose between opening
 * the audit screen and showing a dialog.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AboutTaBean;
import com.cytalix.tutor.bean.ContentType;
import com.cytalix.tutor.bean.SectionTitleBean;
import com.cytalix.tutor.bean.TipsBean;
import com.cytalix.tutor.bean.UserCenterBean;
import com.cytalix.tutor.ui.activity.AddWorkExperienceActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.IntroduceMeActivity;
import com.cytalix.tutor.ui.activity.PictureBrowseActivity;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutHerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> items;
    /**
     * View-type codes must stay distinct because onCreateViewHolder compares them; TYPE_WORK is
     * never compared there, since work rows take the final else branch.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_EDUCATION = 1;
    private final int TYPE_WORK = 2;
    private final int TYPE_ADD = 3;
    private final int TYPE_TIPS = -1;
    private final int TYPE_INTRO = 4;
    private boolean isOwnProfile;
    private UserCenterBean.DataBean.UserInfoBean userInfo;
    /**
     * reviewDialog is built once and reused, while certifyDialog is rebuilt on every call to
     * showIdentityDialog.
     */
    private CommonDialog reviewDialog, certifyDialog;
    /**
     * Holds the status read in the most recent onBindViewHolder for any row; add-row click
     * listeners read this field at tap time, not the value from their own bind.
     */
    private String identityStatus;

    public AboutHerAdapter(Context context, List<Object> items, boolean isOwnProfile, UserCenterBean.DataBean.UserInfoBean userInfo) {
        // userInfo must be non-null before any education row binds, because its privacy setting
        // and follow flag are read there.
        this.items = items;
        this.context = context;
        this.isOwnProfile = isOwnProfile;
        this.userInfo = userInfo;
    }

    //展示认证的Dialog
    private void showIdentityDialog(String identityStatus) {
        // A status of "1" shows the in-review dialog, "0" or "3" shows the go-to-certify dialog,
        // and any other status shows nothing.
        String identity = UserSession.getReturneesStatus(context);
        if (identity.equals("1")) {
            // Created lazily on first use; later calls only show it again.
            if (reviewDialog == null) {
                reviewDialog = new CommonDialog(context);
                reviewDialog.setDialogTitle("完善教育经历需先成为平台认证海归，您的认证资料正在审核中，请耐心等待");
                reviewDialog.setPositiveText("知道了");
                reviewDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reviewDialog.dismiss();
                    }
                });
            }
            reviewDialog.show();
        } else if (identity.equals("0") || identity.equals("3")) {
            // The positive button opens IdentityAuditActivity and then dismisses this dialog.
            certifyDialog = new CommonDialog(context);
            certifyDialog.setPositiveText("去认证");
            certifyDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                    certifyDialog.dismiss();
                }
            });
            certifyDialog.setNegativeText("取消");
            certifyDialog.setDialogTitle("完善教育经历需先成为平台认证海归，您尚未认证，请前往认证");
            certifyDialog.show();
        }
    }


    /**
     * Replaces the list reference only; the caller has to notify the adapter for the new rows to
     * appear.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, and anything that matches none of the five classes becomes
        // TYPE_ADD, which onBindViewHolder casts to ContentType. Every other item must therefore
        // be a ContentType. Example: a TipsBean gives -1, while a String would give 3 and throw at
        // that cast.
        return items.get(position) instanceof SectionTitleBean ? TYPE_TITLE
                : items.get(position) instanceof AboutTaBean.DataBean.EducationExpBean ? TYPE_EDUCATION
                : items.get(position) instanceof AboutTaBean.DataBean.WorkExpBean ? TYPE_WORK
                : items.get(position) instanceof TipsBean ? TYPE_TIPS
                : items.get(position) instanceof UserCenterBean.DataBean.UserInfoBean ? TYPE_INTRO : TYPE_ADD;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object bean = items.get(position);
        // Re-read on every bind, so a status change shows once rows are rebound.
        identityStatus = UserSession.getReturneesStatus(context);

        if (holder instanceof TitleViewHolder) {
            SectionTitleBean titleBean = (SectionTitleBean) bean;
            ((TitleViewHolder) holder).nameText.setText(titleBean.getTitle());
            // With no button text the switch label is hidden; otherwise it shows the text and
            // opens AddWorkExperienceActivity when tapped.
            if (StringUtils.isEmpty(titleBean.getBtnString())) {
                ((TitleViewHolder) holder).switchText.setVisibility(View.GONE);
            } else {
                ((TitleViewHolder) holder).switchText.setVisibility(View.VISIBLE);
                ((TitleViewHolder) holder).switchText.setText(titleBean.getBtnString());
                if (StringUtils.isNotEmpty(((TitleViewHolder) holder).switchText.getText().toString()))
                    ((TitleViewHolder) holder).switchText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, AddWorkExperienceActivity.class));
                        }
                    });
            }
        } else if (holder instanceof EducationViewHolder) {
            AboutTaBean.DataBean.EducationExpBean education = (AboutTaBean.DataBean.EducationExpBean) bean;
            ((EducationViewHolder) holder).schoolText.setText(education.getSchool());

            // Abroad-time privacy. 0 always shows the education time. 1 shows it only when the
            // viewer's status is "2". 2 shows it only when getIsFollowed() is "1". In every other
            // case the time is left out.
            ((EducationViewHolder) holder).tipsText.setText("");
            // The clear just above stops a recycled view from keeping an earlier entry's time.
            // Only this switch may add the time, and speciality and degree are appended in every
            // case. Example: privacy 1 with status "0" leaves "Speciality    Degree".
            switch (userInfo.getPrivacyAbroadTime()) {
                case 0:
                    ((EducationViewHolder) holder).tipsText.setText(education.getEducationTime() + "    ");
                    break;
                case 1:
                    if (identityStatus.equals("2")) {
                        ((EducationViewHolder) holder).tipsText.setText(education.getEducationTime() + "    ");
                    }
                    break;
                case 2:
                    if (userInfo.getIsFollowed().equals("1")) {
                        ((EducationViewHolder) holder).tipsText.setText(education.getEducationTime() + "    ");
                    }
                    break;
            }

            ((EducationViewHolder) holder).tipsText.append(education.getSpeciality() + "    " + education.getDegree());
        } else if (holder instanceof WorkViewHolder) {
            // Declared final so the edit listener below can capture this entry.
            final AboutTaBean.DataBean.WorkExpBean workExperienceBean = (AboutTaBean.DataBean.WorkExpBean) bean;
            ((WorkViewHolder) holder).companyText.setText(workExperienceBean.getCompany() + "");
            ((WorkViewHolder) holder).timeText.setText(workExperienceBean.getServiceTime() + "");
            ((WorkViewHolder) holder).contentText.setText(workExperienceBean.getExp() + "");

            // Joins job title and industry, adding the separator only when both are non-empty.
            // Example: "Engineer" and "IT" give "Engineer  |  IT"; an empty title with "IT" gives
            // just "IT".
            StringBuffer jobBuffer = new StringBuffer();
            jobBuffer.append(workExperienceBean.getJobTitle());
            if (StringUtils.isNotEmpty(jobBuffer.toString()) && StringUtils.isNotEmpty(workExperienceBean.getIndustry())) {
                jobBuffer.append("  |  ");
            }
            jobBuffer.append(workExperienceBean.getIndustry());
            ((WorkViewHolder) holder).jobText.setText(jobBuffer.toString() + "");

            // Only the profile owner can tap a work row to edit it, and the entry is passed as the
            // work_exp extra. isOwnProfile is fixed per adapter, so a recycled row never carries a
            // listener of the wrong kind.
            if (isOwnProfile) {
                ((WorkViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddWorkExperienceActivity.class);
                        intent.putExtra("work_exp", workExperienceBean);
                        context.startActivity(intent);
                    }
                });
            }
            ((WorkViewHolder) holder).divider.setVisibility(workExperienceBean.isStartPoint() ? View.INVISIBLE : View.VISIBLE);
        } else if (holder instanceof AddViewHolder) {
            // Type 0 rows lead to identity certification and type 1 rows to adding work
            // experience; any other type does nothing on tap.
            final ContentType addBean = (ContentType) bean;
            ((AddViewHolder) holder).addText.setText(addBean.getAddContent() + "");
            ((AddViewHolder) holder).addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addBean.getType() == 0) {
                        // Status "0" or "3" goes straight to IdentityAuditActivity, "1" shows the
                        // in-review dialog, and other statuses such as "2" do nothing here.
                        if (identityStatus.equals("0") || identityStatus.equals("3")) {
                            context.startActivity(new Intent(context, IdentityAuditActivity.class));
                        } else if (identityStatus.equals("1")) {
                            showIdentityDialog(identityStatus);
                        }
                    }
                    if (addBean.getType() == 1) {
                        context.startActivity(new Intent(context, AddWorkExperienceActivity.class));
                    }
                }
            });
        } else if (holder instanceof TipsViewHolder) {
            TipsBean tipsBean = (TipsBean) bean;
            ((TipsViewHolder) holder).tipsText.setText(tipsBean.getTips());
        } else if (holder instanceof IntroViewHolder) {
            // Each bind builds a fresh PathAdapter and click listener for the thumbnail strip.
            UserCenterBean.DataBean.UserInfoBean introUser = (UserCenterBean.DataBean.UserInfoBean) bean;
            ((IntroViewHolder) holder).introText.setText(introUser.getIntroduction() + " ");
            // The stored URLs are one comma-separated string, and each piece becomes a thumbnail.
            // Example: "a.jpg,b.jpg" gives two paths, while an empty string gives none and hides
            // the strip.
            final String imgUrls = introUser.getImgUrls();
            List<String> pathList = new ArrayList<>();
            if (StringUtils.isNotEmpty(imgUrls)) {
                String[] imgArr = imgUrls.split(",");
                if (imgArr.length != 0) {
                    for (int i = 0; i < imgArr.length; i++) {
                        pathList.add(imgArr[i]);
                    }
                }
            }
            // Thumbnails are 50dp converted to pixels, with 5dp spacing on each side.
            PathAdapter pathAdapter = new PathAdapter(context, pathList, DensityUtils.dp2px(context, 50));
            HashMap<String, Integer> map = new HashMap<>();
            map.put("left_decoration", DensityUtils.dp2px(context, 5));
            map.put("right_decoration", DensityUtils.dp2px(context, 5));
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(map);
            ((IntroViewHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Each addItemDecoration call stacks another decoration, so the spacing is added only
            // while the recycled RecyclerView has none.
            if (((IntroViewHolder) holder).recyclerView.getItemDecorationCount() == 0)
                ((IntroViewHolder) holder).recyclerView.addItemDecoration(spaceItemDecoration);
            // The picture browser gets the whole comma-separated string plus the tapped index, not
            // the split list.
            pathAdapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, PictureBrowseActivity.class);
                    intent.putExtra("IMGS", imgUrls);
                    intent.putExtra("current_index", position);
                    context.startActivity(intent);
                }
            });
            ((IntroViewHolder) holder).recyclerView.setAdapter(pathAdapter);
            ((IntroViewHolder) holder).recyclerView.setVisibility(pathList.size() == 0 ? View.GONE : View.VISIBLE);

            // An empty introduction is replaced by a prompt for the owner and by a short note for
            // other viewers.
            if (isOwnProfile) {
                if (StringUtils.isEmpty(introUser.getIntroduction())) {
                    ((IntroViewHolder) holder).introText.setText("介绍你的留学经历，能交到更多的海归朋友。");
                }
            } else {
                if (StringUtils.isEmpty(introUser.getIntroduction())) {
                    ((IntroViewHolder) holder).introText.setText("还没来得及写自我介绍");
                }
            }
            ((IntroViewHolder) holder).editIcon.setVisibility(isOwnProfile ? View.VISIBLE : View.INVISIBLE);
            ((IntroViewHolder) holder).editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IntroduceMeActivity.class);
                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Work rows have no explicit check: TYPE_WORK, like any unmatched code, falls to the final
        // else and inflates the work layout.
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_about_her_title, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == TYPE_EDUCATION) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_education, parent, false);
            holder = new EducationViewHolder(view);
        } else if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_userinfo_add, parent, false);
            holder = new AddViewHolder(view);
        } else if (viewType == TYPE_TIPS) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_textview, parent, false);
            holder = new TipsViewHolder(view);
        } else if (viewType == TYPE_INTRO) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_intro_myself, parent, false);
            holder = new IntroViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_work_experience, parent, false);
            holder = new WorkViewHolder(view);
        }

        return holder;
    }

    //关于她的标题view holder
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, switchText;

        public TitleViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            switchText = (TextView) view.findViewById(R.id.switch_tv);
        }
    }

    //教育经历view holder
    class EducationViewHolder extends RecyclerView.ViewHolder {
        private TextView schoolText;
        private TextView tipsText;
        private ImageView logoImage;

        public EducationViewHolder(View view) {
            super(view);
            logoImage = (ImageView) view.findViewById(R.id.school_logo_img);
            schoolText = (TextView) view.findViewById(R.id.school_tv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);
        }
    }

    //工作经历view holder
    class WorkViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText, companyText, jobText;
        private EmojiconTextView contentText;
        /**
         * For the starting entry the divider is set INVISIBLE rather than GONE, so it still takes
         * up its space in the layout.
         */
        private View divider;
        /**
         * The tap target for editing a work entry on the owner's profile.
         */
        private LinearLayout rootView;

        public WorkViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.line_0);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            companyText = (TextView) view.findViewById(R.id.company_name_tv);
            jobText = (TextView) view.findViewById(R.id.job_name_tv);
            contentText = (EmojiconTextView) view.findViewById(R.id.content_tv);
            rootView = (LinearLayout) view.findViewById(R.id.root_view);
        }
    }

    //添加view holder
    class AddViewHolder extends RecyclerView.ViewHolder {
        private TextView addText;

        public AddViewHolder(View view) {
            super(view);
            addText = (TextView) view.findViewById(R.id.add_tv);
        }
    }


    //温馨提示view holder
    class TipsViewHolder extends RecyclerView.ViewHolder {
        private TextView tipsText;

        public TipsViewHolder(View view) {
            super(view);
            tipsText = (TextView) view.findViewById(R.id.tv);
            // Styling is applied once per holder here rather than in the layout; as an inner class
            // the holder can reach the adapter's context.
            tipsText.setTextColor(ContextCompat.getColor(context, R.color.assist_99));
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tipsText.setPadding(DensityUtils.dp2px(context, 30), 0, DensityUtils.dp2px(context, 30), 0);
        }
    }

    //自我介绍view holder
    class IntroViewHolder extends RecyclerView.ViewHolder {
        private ImageView editIcon;
        private EmojiconTextView introText;
        private RecyclerView recyclerView;

        public IntroViewHolder(View view) {
            super(view);
            editIcon = (ImageView) view.findViewById(R.id.edit_iv);
            introText = (EmojiconTextView) view.findViewById(R.id.intro_tv);
            // A nested horizontal list of thumbnails whose adapter and layout manager are replaced
            // on every bind.
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }


}
