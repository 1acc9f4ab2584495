/*
 * Renders the applicants for one order. Each row shows the applicant's profile, the application
 * time, the distance from the device's last known location, a badge for the selected applicant,
 * and chat and pass buttons whose visibility and label depend on the order's status and on
 * personStatus. getView stores the row being bound in the holder field and the current applicant
 * in applyInfo. The helpers showStar, showApplyProclaim and showOrderSatue read those fields, so
 * they only make sense when called from inside getView after both are set. One click listener
 * serves every row and reads the applicant's uid from the view tags. freshenData replaces the
 * list, personStatus and order together and then redraws.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.ta.TAActivity;

import java.math.BigDecimal;
import java.util.List;

public class ApplyListAdapter extends BaseAdapter {
    /**
     * Raw list whose elements are cast to OrderApplyInfo when each row is bound.
     */
    private List mOrderApplyBean;
    private LayoutInflater inflater;
    /**
     * Points at the holder of the row currently being bound and is overwritten on every getView
     * call. It is shared state for the private helpers.
     */
    private ViewHolder holder = null;
    private View.OnClickListener mOnClickListener;
    private TAActivity mAct;
    /**
     * Selects which buttons and badges a row shows; 0, 1, 2 and 3 are the values handled.
     */
    private int personStatus;
    private OrderInfo mOrderInfo;
    /**
     * The applicant of the row currently being bound, read by the helpers to compare against the
     * order's selected uid.
     */
    private OrderApplyInfo applyInfo = null;

    public ApplyListAdapter(Context context, List orderApplyBeans, int personStatus, View.OnClickListener onClickListener, OrderInfo orderInfo) {
        this.mOrderApplyBean = orderApplyBeans;
        this.personStatus = personStatus;
        // The context must be a TAActivity; any other Context throws ClassCastException here.
        mAct = (TAActivity) context;
        inflater = ((TAActivity) context).getLayoutInflater();
        mOnClickListener = onClickListener;
        mOrderInfo = orderInfo;
    }

    public void freshenData(List orderApplyBeans, int personStatus, OrderInfo orderInfo) {
        this.mOrderApplyBean = orderApplyBeans;
        this.personStatus = personStatus;
        mOrderInfo = orderInfo;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mOrderApplyBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderApplyBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated once and their views cached in a ViewHolder stored as the row's
        // tag. Recycled rows reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apply_list_item2_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.ll_sex = (TextView) convertView.findViewById(R.id.ll_sex);
            holder.riv_header = (SimpleDraweeView) convertView.findViewById(R.id.riv_header);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_order_pass = (SimpleDraweeView) convertView.findViewById(R.id.tv_order_pass);
            holder.tv_chat = (TextView) convertView.findViewById(R.id.tv_chat);
            holder.tv_pass = (TextView) convertView.findViewById(R.id.tv_pass);
            holder.ll_chat_pass = (RelativeLayout) convertView.findViewById(R.id.ll_chat_pass);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_integrity_value = (TextView) convertView.findViewById(R.id.tv_integrity_value);
            holder.tv_finish_order_num = (TextView) convertView.findViewById(R.id.tv_finish_order_num);
            holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
            holder.rl_title2 = (LinearLayout) convertView.findViewById(R.id.rl_title2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets pass to visible first, because a recycled row may have hidden it in an earlier
        // bind.
        holder.tv_pass.setVisibility(View.VISIBLE);
        // personStatus 1 and 3 hide the chat and pass group, and 2 shows chat and hides pass.
        // Status 0 changes nothing here and is handled further down.
        if (personStatus != 0) {
            if (personStatus == 1) {
                holder.ll_chat_pass.setVisibility(View.GONE);
            } else if (personStatus == 2) {
                holder.tv_chat.setVisibility(View.VISIBLE);
                holder.tv_pass.setVisibility(View.GONE);
            } else if (personStatus == 3) {
                holder.ll_chat_pass.setVisibility(View.GONE);
            }
        }
        applyInfo = (OrderApplyInfo) mOrderApplyBean.get(position);
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(applyInfo.uid, false);


        // Every clickable view shares the one listener. The chat and pass buttons carry the uid as
        // their plain tag.
        holder.tv_chat.setOnClickListener(mOnClickListener);
        holder.tv_chat.setTag(applyInfo.uid);
        holder.tv_pass.setOnClickListener(mOnClickListener);
        holder.tv_pass.setTag(applyInfo.uid);
        holder.riv_header.setOnClickListener(mOnClickListener);
        // The header stores the uid under a keyed tag, so it has to be read back with
        // getTag(R.id.order_apply_list_header), not getTag().
        holder.riv_header.setTag(R.id.order_apply_list_header, applyInfo.uid);

        if (userInfo != null) {
            holder.tv_nickname.setText(userInfo.nickname);
            holder.tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
            // Sex value 2 gets one background colour and every other value gets the other.
            if (userInfo.sex == 2) {
                holder.ll_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
            } else {
                holder.ll_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
            }

            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            Tools.setImageLoader(imageUrl, holder.riv_header);
            int honestValue = userInfo.honest;
            int tradeCount = userInfo.tradeNum;
            if (tradeCount != 0) {
                // The score is honest divided by tradeNum, computed in float and then rounded
                // half-up to one decimal. For example, 17 and 4 give 4.25, shown as "4.3分" with
                // four stars, while 7 and 5 give 1.4 with one star.
                double sincerityValue = (float) honestValue / (float) tradeCount;
                BigDecimal bd = new BigDecimal(sincerityValue).setScale(1, BigDecimal.ROUND_HALF_UP);
                holder.tv_integrity_value.setText(bd + "分");
                holder.tv_finish_order_num.setText(tradeCount + "单");
                // Each whole band maps to that many stars, and 5 and above maps to five. A score
                // under 1 shows one star.
                if (sincerityValue < 2) {
                    showStar(1);
                } else if (sincerityValue >= 2 && sincerityValue < 3) {
                    showStar(2);
                } else if (sincerityValue >= 3 && sincerityValue < 4) {
                    showStar(3);
                } else if (sincerityValue >= 4 && sincerityValue < 5) {
                    showStar(4);
                } else if (sincerityValue >= 5) {
                    showStar(5);
                }
            } else {
                // With no trades the division is skipped, the score is left blank, the count shows
                // "0单" and five stars are shown.
                holder.tv_integrity_value.setText("");
                holder.tv_finish_order_num.setText(tradeCount + "单");
                showStar(5);
            }
        } else {
            // Without user info every profile field is blanked and the rating drops to zero, so a
            // recycled row keeps nothing from before.
            holder.tv_nickname.setText("");
            holder.tv_age.setText("");
            holder.riv_header.setImageURI((Uri) null);
            holder.tv_integrity_value.setText("");
            holder.tv_finish_order_num.setText("");
            showStar(0);
        }
        // A null time shows an empty label instead of calling the formatter.
        if (applyInfo.time != null) {
            holder.tv_time.setText(Tools.formatDistime(applyInfo.time));
        } else {
            holder.tv_time.setText("");
        }

        if (userInfo != null && userInfo.college != null) {
            // The address is built only when a college value exists.
            holder.tv_address.setText(BDUtil.getDetailAddress(mAct, userInfo.college));
        } else {
            holder.tv_address.setText("");
        }

        // mOrderInfo is dereferenced here, so it must be non-null for every row. Only the
        // combinations listed below change the buttons. For example, status 0 with a nonzero
        // selectuid matches no branch and keeps the earlier visibility.
        int statue = mOrderInfo.status;
        // An open order with nobody selected hides the badge, and only personStatus 0 sees the
        // chat and pass group.
        if (statue == 0 && mOrderInfo.selectuid == 0) {
            holder.tv_order_pass.setVisibility(View.GONE);
            if (personStatus == 0) {
                holder.ll_chat_pass.setVisibility(View.VISIBLE);
            } else if (personStatus == 1) {
                holder.ll_chat_pass.setVisibility(View.GONE);
            } else if (personStatus == 2) {
                holder.ll_chat_pass.setVisibility(View.GONE);
            } else if (personStatus == 3) {
                holder.ll_chat_pass.setVisibility(View.GONE);
            }
        } else if (statue == 7 && mOrderInfo.selectuid != 0) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText(mAct.getResources().getString(R.string.processing));
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_close);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 3) {
                // personStatus 1 and 3 share showOrderSatue(3), and 2 uses showOrderSatue(2).
                showOrderSatue(3);
            } else if (personStatus == 1) {
                showOrderSatue(3);
            } else if (personStatus == 2) {
                showOrderSatue(2);
            }
        } else if (statue == 1) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass);
                        // Status 1 labels pass with confirm_finish on the plain pass background.
                        holder.tv_pass.setText(R.string.confirm_finish);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 2) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        // Status 2 shows service_evaluate on the comment background.
                        holder.tv_pass.setText(mAct.getResources().getString(R.string.service_evaluate));
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 3) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        // Status 3 shows look_reply on the comment background.
                        holder.tv_pass.setText(mAct.getResources().getString(R.string.look_reply));
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 6) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        // Status 6 shows complaining on the close background.
                        holder.tv_pass.setText(R.string.complaining);
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_close);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 5) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        // Status 5 shows already_closed on the close background.
                        holder.tv_pass.setText(mAct.getResources().getString(R.string.already_closed));
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_close);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 8 || statue == 4) {
            if (personStatus == 0) {
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText(mAct.getResources().getString(R.string.look_reply));
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        }

        if (personStatus == 0) {
            // Passing 3 sends showApplyProclaim into its second branch, so only the selected
            // applicant's row shows the badge.
            showApplyProclaim(3);
        } else if (personStatus == 2) {
        }


        GISInfo myGISInfo;
        // The device position comes from BDUtil.getLocationFromOld and must be non-null. The
        // applicant's coordinates are parsed from strings with safeParseDouble.
        myGISInfo = BDUtil.getLocationFromOld();
        LatLng tempLatLng = new LatLng(Tools.safeParseDouble(applyInfo.latitude), Tools.safeParseDouble(applyInfo.longitude));
        LatLng mLatLng = new LatLng(myGISInfo.latitude,
                myGISInfo.longitude);
        // Baidu's DistanceUtil measures between the two points, and Tools.distanceFormat turns the
        // result into display text.
        holder.tv_distance.setText(Tools
                .distanceFormat(DistanceUtil.getDistance(mLatLng, tempLatLng)));

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        public TextView tv_nickname;
        public TextView tv_age;
        public TextView ll_sex;
        public SimpleDraweeView riv_header;
        public TextView tv_distance;
        public TextView tv_chat;
        public TextView tv_pass;
        public TextView tv_time;
        public RelativeLayout ll_chat_pass;
        public TextView tv_address;
        public TextView tv_integrity_value;
        public TextView tv_finish_order_num;
        public RatingBar ratingBar1;
        public SimpleDraweeView tv_order_pass;
        public LinearLayout rl_title2;
    }

    /**
     * The parameter shadows the field personStatus. Values 0 and 3 both show the badge only when
     * the order's selected uid equals the current applicant's uid, and any other value hides the
     * rl_title2 area.
     */
    private void showApplyProclaim(int personStatus) {
        if (personStatus == 0) {
            if (mOrderInfo.selectuid == applyInfo.uid) {
                holder.tv_order_pass.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_pass.setVisibility(View.GONE);
            }
        } else if (personStatus == 3) {
            if (mOrderInfo.selectuid == applyInfo.uid) {
                holder.tv_order_pass.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_pass.setVisibility(View.GONE);
            }
        } else {
            holder.rl_title2.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the rating on the current row's bar; 0 clears it.
     */
    private void showStar(int count) {
        holder.ratingBar1.setRating(count);
    }

    /**
     * The parameter shadows the field. Both branches hide the chat and pass group and show the
     * badge only on the selected applicant's row. The badge check is skipped when mOrderInfo is
     * null.
     */
    private void showOrderSatue(int personStatus) {
        if (personStatus == 2) {
            holder.ll_chat_pass.setVisibility(View.GONE);

            if (mOrderInfo != null) {
                if (mOrderInfo.selectuid == applyInfo.uid) {
                    holder.tv_order_pass.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_order_pass.setVisibility(View.GONE);
                }
            }
        } else {
            holder.ll_chat_pass.setVisibility(View.GONE);
            if (mOrderInfo != null) {
                if (mOrderInfo.selectuid == applyInfo.uid) {
                    holder.tv_order_pass.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_order_pass.setVisibility(View.GONE);
                }
            }
        }

    }

}
