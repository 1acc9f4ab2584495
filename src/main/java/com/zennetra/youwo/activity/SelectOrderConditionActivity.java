/*
 * Edits a SelectBean filter passed in as the "selectBean" extra and returns it when the user
 * completes. The filter covers gender, age group, start time, distance, money type and range, and
 * an active-order toggle. Each bean field holds an index into a fixed label list built in
 * initData, and each text view shows the label at that index. A single FilterOrderMsgDialog serves
 * the four list pickers, and onItemClick tells them apart by the title set in onClick. Money uses
 * a separate SelectMoneyAndTypeDialog whose confirm button is handled in onClick. onCreate must
 * call initView before initData, because initData writes into the views that initView looks up.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.dialog.FilterOrderMsgDialog;
import com.zennetra.youwo.dialog.SelectMoneyAndTypeDialog;
import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_order_condition)
public class SelectOrderConditionActivity extends TAActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SelectMoneyAndTypeDialog moneyDialog;
    private TextView tv_money_type;
    private TextView tv_money;

    @OnClick(2131559588)
    public void completeClick(View v) {
        Intent data = new Intent();
        data.putExtra("selectBean", selectBean);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.iv_back)
    public void backClick(View v) {
        onBackPressed();
    }


    private List<String> mGenders = new ArrayList<>();
    private List<String> mAges = new ArrayList<>();
    private List<String> mTimes = new ArrayList<>();
    private List<String> mDistance = new ArrayList<>();

    private List<String> mMoneys = new ArrayList<>();
    private List<String> mMoneyTypes = new ArrayList<>();

    private FilterOrderMsgDialog dialog;
    private TextView tv_age;
    private TextView tv_gender;
    private TextView tv_time;
    private TextView tv_distance;
    private SimpleDraweeView iv_order;
    private SelectBean selectBean;
    private boolean[] typeSign;

    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.choose));
        mTvTopRight.setVisibility(View.VISIBLE);
        mTvTopRight.setText(getString(R.string.complete));
        initView();
        initData();
    }

    private void initData() {
        // With no extra, a new bean with default field values is used. Every stored index is used
        // directly as a list position, so an index outside its list throws. For example, gender 2
        // shows "女".
        selectBean = (SelectBean) getIntent().getSerializableExtra("selectBean");
        if (selectBean == null) {
            selectBean = new SelectBean();
        }

        typeSign = new boolean[6];
        // activeOrder 0 shows the "off" drawable; any other value shows "on".
        iv_order.setBackgroundResource(selectBean.activeOrder == 0 ? R.drawable.select_order_toggle_off : R.drawable.select_order_toggle_on);

        mGenders.add("不限");
        mGenders.add("男");
        mGenders.add("女");
        tv_gender.setText(mGenders.get(selectBean.gender));
        mAges.add("不限");
        mAges.add("18-22");
        mAges.add("23-26");
        mAges.add("27-35");
        mAges.add("35以上");
        tv_age.setText(mAges.get(selectBean.ageGroup));

        mTimes.add("不限");
        mTimes.add("今天");
        mTimes.add("昨天");
        mTimes.add("一周内");
        tv_time.setText(mTimes.get(selectBean.startTime));
        mDistance.add("不限");
        mDistance.add("1Km以内");
        mDistance.add("10Km以内");
        tv_distance.setText(mDistance.get(selectBean.distance));
        mMoneys.add("不限");
        mMoneys.add("0-200");
        mMoneys.add("201-500");
        mMoneys.add("501-2000");
        mMoneys.add("2000以上");

        mMoneyTypes.add("所有订单");
        mMoneyTypes.add("钻石");
        mMoneyTypes.add("现金");
        tv_money_type.setText(mMoneyTypes.get(selectBean.moneyType));

        // Money type 0 ("所有订单") leaves the range text empty. Otherwise money indexes mMoneys: for
        // example, moneyType 1 with money 2 shows "钻石" and "201-500".
        if (selectBean.moneyType == 0) {
            tv_money.setText("");
        } else {
            tv_money.setText(mMoneys.get(selectBean.money));
        }

    }

    /**
     * Linear scan of selectBean.orderTypes using equals. It returns true on the first match and
     * false for an empty list.
     */
    private Boolean isContain(String ins) {
        for (int i = 0; i < selectBean.orderTypes.size(); i++) {
            if (selectBean.orderTypes.get(i).equals(ins)) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        // One dialog instance is shared by the gender, age, time and distance rows. Only its title
        // and data change each time it opens.
        dialog = new FilterOrderMsgDialog(this, this, "");
        iv_order = (SimpleDraweeView) findViewById(R.id.iv_order);
        iv_order.setOnClickListener(this);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        findViewById(R.id.rl_gender).setOnClickListener(this);
        tv_age = (TextView) findViewById(R.id.tv_age);
        findViewById(R.id.rl_age).setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.rl_time).setOnClickListener(this);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        findViewById(R.id.rl_distance).setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        findViewById(R.id.rl_money).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order:
                // 1 - x swaps 0 and 1, so the toggle stays within 0/1 as long as it starts there.
                selectBean.activeOrder = 1 - selectBean.activeOrder;
                iv_order.setBackgroundResource(selectBean.activeOrder == 0 ? R.drawable.select_order_toggle_off : R.drawable.select_order_toggle_on);
                break;
            case R.id.rl_gender:
                dialog.show();
                // The title set here is what onItemClick compares to decide which bean field a
                // chosen position updates.
                dialog.setTitle("性别");
                dialog.setDatas(mGenders);
                break;
            case R.id.rl_age:
                dialog.show();
                dialog.setTitle("年龄");
                dialog.setDatas(mAges);
                break;
            case R.id.rl_time:
                dialog.show();
                dialog.setTitle("时间");
                dialog.setDatas(mTimes);
                break;
            case R.id.rl_distance:
                dialog.show();
                dialog.setTitle("距离");
                dialog.setDatas(mDistance);
                break;
            case R.id.rl_money:
                // Created lazily on the first money tap and reused afterwards.
                if (moneyDialog == null) {
                    moneyDialog = new SelectMoneyAndTypeDialog(this, this);
                }
                moneyDialog.show();
                break;
            case R.id.bt_money_confirm:
                // The confirm tap is handled here. ans[0] is the money type index and ans[1] the
                // range index; both are stored and then shown as in initData.
                int[] ans = moneyDialog.getMoneyAndType();
                selectBean.moneyType = ans[0];
                selectBean.money = ans[1];
                tv_money_type.setText(mMoneyTypes.get(selectBean.moneyType));

                if (selectBean.moneyType == 0) {
                    tv_money.setText("");
                } else {
                    tv_money.setText(mMoneys.get(selectBean.money));
                }
                moneyDialog.dismiss();

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title string is read from the tag of the clicked view's tag and matched against the
        // four titles used in onClick. The position maps straight to the same list the dialog was
        // given.
        String title = (String) ((TextView) view.getTag()).getTag();
        if (title.equals("性别")) {
            selectBean.gender = position;
            tv_gender.setText(mGenders.get(position));
        } else if (title.equals("年龄")) {
            selectBean.ageGroup = position;
            tv_age.setText(mAges.get(position));
        } else if (title.equals("距离")) {
            selectBean.distance = position;
            tv_distance.setText(mDistance.get(position));
        } else if (title.equals("时间")) {
            selectBean.startTime = position;
            tv_time.setText(mTimes.get(position));
        }
        // The dialog closes after every pick, including an unmatched title.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
