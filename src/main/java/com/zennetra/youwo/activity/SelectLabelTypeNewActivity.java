/*
 * Shows a grid of selectable labels and returns the chosen ones to the caller as an "order_type"
 * string list with RESULT_OK. initView reads the intent flags, picks one of two SelectBean label
 * arrays, builds mOrderTypeList with each bean's isSelected flag matching the incoming list, and
 * wires the adapter. Taps keep mSelectedOrderTypeList and the beans' flags in step. In the
 * quick-select modes (iwant_select / ican_select) one tap returns at once. Otherwise onClick
 * either returns directly or, in isIWant mode, shows a progress dialog and waits for a network
 * callback that reaches the UI through mHandler. The switch state is kept in shared preferences.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.adapter.OrderTypeAdapter;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.utils.SPUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ContentView(R.layout.send_order_select_label_type_new)
public class SelectLabelTypeNewActivity extends TAActivity {

    /**
     * Message code that re-syncs every bean's isSelected flag from mSelectedOrderTypeList and
     * refreshes the grid.
     */
    public static final int REMOVE = 1;
    private String mTitle;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;
    @ViewInject(com.youwo.thinklib.R.id.gv_order_type)
    private GridView gv_order_type;
    @ViewInject(R.id.sc_select)
    private SwitchCompat sc_select;
    @ViewInject(R.id.ll_order_select_switch)
    private LinearLayout ll_order_select_switch;
    private OrderTypeAdapter mOrderTypeAdapter;
    /**
     * Selected label names: the caller's "order_type" list, or a new list when that extra is
     * absent. It is changed in place and sent back as the result.
     */
    private ArrayList<String> mSelectedOrderTypeList;
    private boolean isCan;
    private boolean isIWant;

    private List<OrderTypeBean> mOrderTypeList = new ArrayList<>();

    private boolean singleChecked = true;
    /**
     * Label array chosen in initView; it fills the grid before any fixed labels are put in front.
     */
    private String[] InterestOrLabel;
    private SweetAlertDialog dialog;
    /**
     * Codes that network callbacks post to mHandler; they follow REMOVE (1) so the three cases
     * stay distinct.
     */
    private static final int SELECT_LABEL_SUCC = 2;
    private static final int SELECT_LABEL_FAIL = 3;
    /**
     * Quick-select modes: a single tap returns the result, and the switch row and top-right button
     * are hidden.
     */
    private boolean iWantSelect;
    private boolean iCanSelect;
    private boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Called before initView, which reads "isNoFrist" and "isCheck" through SPUtil.
        SPUtil.getSharedPreferences(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mSelectedOrderTypeList = intent.getStringArrayListExtra("order_type");
            if (mSelectedOrderTypeList == null) {
                mSelectedOrderTypeList = new ArrayList<>();
            }
            singleChecked = intent.getBooleanExtra("single", true);
            mTitle = intent.getStringExtra("title");

            isCan = intent.getBooleanExtra("isCan", false);
            isIWant = intent.getBooleanExtra("isIWant", false);

            iWantSelect = intent.getBooleanExtra("iwant_select", false);
            iCanSelect = intent.getBooleanExtra("ican_select", false);
        }
        // A false "isNoFrist" means onSelectClick has never stored a value, so the switch starts
        // on. After that, the saved "isCheck" state is restored.
        boolean isFrist = SPUtil.getBoolean(this, "isNoFrist");
        if (!isFrist) {
            sc_select.setChecked(true);
        } else {
            isCheck = SPUtil.getBoolean(this, "isCheck");
            sc_select.setChecked(isCheck);
        }
        // The switch row is visible only in isIWant mode, and the quick-select check at the end of
        // initView hides it again.
        if (isCan) {
            ll_order_select_switch.setVisibility(View.GONE);
        } else if (isIWant) {
            ll_order_select_switch.setVisibility(View.VISIBLE);
        } else {
            ll_order_select_switch.setVisibility(View.GONE);
        }
        tv_top_title.setText(mTitle);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText(getString(R.string.save));


        // Flags are tested in this order, so the first true one wins. For example, isCan and
        // iWantSelect both true gives iCanLabel. With no flag set, the iWant labels are used.
        if (isCan) {
            InterestOrLabel = SelectBean.iCanLabel;
        } else if (isIWant) {
            InterestOrLabel = SelectBean.iWantLabel;
        } else if (iWantSelect) {
            InterestOrLabel = SelectBean.iWantLabel;
        } else if (iCanSelect) {
            InterestOrLabel = SelectBean.iCanLabel;
        } else {
            InterestOrLabel = SelectBean.iWantLabel;
        }

        // A label starts selected only if the caller's list already contains that exact string.
        for (String s : InterestOrLabel) {
            OrderTypeBean bean = new OrderTypeBean();
            bean.orderTypeName = s;
            if (mSelectedOrderTypeList.contains(s)) {
                bean.isSelected = true;
            } else {
                bean.isSelected = false;
            }
            mOrderTypeList.add(bean);
        }
        // Each fixed label is inserted at index 0 in reverse order, so the grid begins "火爆", "附近",
        // "新鲜" (isIWant) or "附近", "新鲜" (isCan). The real labels shift by three or two positions,
        // which is why the click handler reads the bean back from the adapter by position.
        if(isIWant){
            OrderTypeBean bean3 = new OrderTypeBean();
            bean3.orderTypeName = "新鲜";
            bean3.isSelected = false;
            mOrderTypeList.add(0, bean3);
            OrderTypeBean bean2 = new OrderTypeBean();
            bean2.orderTypeName = "附近";
            bean2.isSelected = false;
            mOrderTypeList.add(0, bean2);
            OrderTypeBean bean1 = new OrderTypeBean();
            bean1.orderTypeName = "火爆";
            bean1.isSelected = false;
            mOrderTypeList.add(0, bean1);
        }else if(isCan){
            OrderTypeBean bean3 = new OrderTypeBean();
            bean3.orderTypeName = "新鲜";
            bean3.isSelected = false;
            mOrderTypeList.add(0, bean3);
            OrderTypeBean bean2 = new OrderTypeBean();
            bean2.orderTypeName = "附近";
            bean2.isSelected = false;
            mOrderTypeList.add(0, bean2);
        }

        mOrderTypeAdapter = new OrderTypeAdapter(this,mOrderTypeList, null);
        gv_order_type.setAdapter(mOrderTypeAdapter);
        gv_order_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderTypeBean orderTypeBean = (OrderTypeBean) mOrderTypeAdapter.getItem(position);
                String labelTemp = orderTypeBean.orderTypeName;
                // Clicks on the fixed labels are ignored, so those labels never enter
                // mSelectedOrderTypeList.
                if(labelTemp.equals("附近") || labelTemp.equals("新鲜") || labelTemp.equals("火爆")){
                }else{
                    // A toggle. remove(Object) drops only the first matching name, and add
                    // appends, so list order follows tap order.
                    if (orderTypeBean.isSelected) {
                        orderTypeBean.isSelected = false;
                        mSelectedOrderTypeList.remove(orderTypeBean.orderTypeName);
                    } else {
                        orderTypeBean.isSelected = true;
                        mSelectedOrderTypeList.add(orderTypeBean.orderTypeName);
                    }
                    mOrderTypeList.set(position, orderTypeBean);
                    mOrderTypeAdapter.notifyDataSetChanged();
                    // In quick-select mode the result is sent right after the first real toggle.
                    // It holds the incoming labels plus or minus the tapped one.
                    if (iCanSelect || iWantSelect) {
                        Intent intent = new Intent();

                        if (mSelectedOrderTypeList != null) {
                            intent.putExtra("order_type", mSelectedOrderTypeList);
                        }
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                }
            }
        });
        // Hiding the top-right button leaves a tap, or back without a result, as the only ways out
        // in quick-select mode.
        if (iWantSelect || iCanSelect) {
            ll_order_select_switch.setVisibility(View.GONE);
            tv_top_right.setVisibility(View.GONE);
        }
    }

    /**
     * 清除选择状态
     */
    private void clearSelectStatus() {
        // Grid labels are unflagged and dropped from mSelectedOrderTypeList; other entries stay.
        for (OrderTypeBean orderTypeBean: mOrderTypeList) {
            orderTypeBean.isSelected = false;
            // removeAll with a singleton drops every copy of the name, unlike the single remove in
            // the click handler.
            mSelectedOrderTypeList.removeAll(Collections.singleton(orderTypeBean.orderTypeName));
        }
    }

    /**
     * Created during field initialisation on the thread that builds the activity. Network
     * callbacks post here, so the dialog and result code run on that thread, whichever thread the
     * callback comes from.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE:
                    for (int i = 0; i < mOrderTypeList.size(); i++) {
                        OrderTypeBean bean = mOrderTypeList.get(i);
                        if (mSelectedOrderTypeList.contains(bean.orderTypeName)) {
                            bean.isSelected = true;
                            mOrderTypeList.set(i, bean);
                        } else {
                            bean.isSelected = false;
                            mOrderTypeList.set(i, bean);
                        }
                    }
                    mOrderTypeAdapter.notifyDataSetChanged();
                    break;
                // On success the progress dialog is dismissed at once and the selection goes back
                // to the caller, as in the direct path.
                case SELECT_LABEL_SUCC:
                    if(dialog != null && dialog.isShowing()){
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(msg.obj + "");
                        dialog.dismiss();
                    }
                    //发送成功之后，把数据带回上个页面
                    Intent intent = new Intent();
                    if (mSelectedOrderTypeList != null) {
                        intent.putExtra("order_type", mSelectedOrderTypeList);
                    }
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;
                // On failure the dialog turns into an error and closes after 1500 ms. The activity
                // stays open, so the user can save again.
                case SELECT_LABEL_FAIL:
                        if (dialog != null && dialog.isShowing() ) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(msg.obj + "").dismissDelay(1500);

                    }
                    break;

            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing by
            // default.
            return false;
        }
    });
    @Override
    public void setPendingTransition() {
        overridePendingTransition(com.youwo.thinklib.R.anim.fade_in, com.youwo.thinklib.R.anim.fade_out);
    }

    @OnClick(R.id.iv_back)
    public void onClickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.tv_delete)
    private void onClickCancel(View v){
        // Only clears the selection. Nothing is returned until the user saves or taps a label in
        // quick-select mode.
        clearSelectStatus();
        mOrderTypeAdapter.notifyDataSetChanged();
    }

    @OnClick(2131559589)
    private void onClick(View v) {
        // Only isIWant mode goes through the network call. Every other mode returns the list at
        // once.
        if (isIWant) {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            dialog.setTitleText("稍等片刻").show();
            sendLabelToPhp(mSelectedOrderTypeList);
        }  else {
            Intent intent = new Intent();
            if (mSelectedOrderTypeList != null) {
                intent.putExtra("order_type", mSelectedOrderTypeList);
            }
            setResult(RESULT_OK, intent);
            onBackPressed();
        }

    }

    private void sendLabelToPhp(ArrayList<String> mSelectedOrderTypeList) {
        // The sublist skips up to the first three names. For example, five names give indices 3–4,
        // and two names give subList(2, 2), which is empty.
        JSON.toJSONString(mSelectedOrderTypeList.subList(Math.min(3, mSelectedOrderTypeList.size()), mSelectedOrderTypeList.size()));
        // The callbacks do not touch views. They only post a status code and text, which mHandler
        // turns into dialog changes.
        PhpHttpBuild.PHPCallBack phpCallBack = new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                Message message = Message.obtain();
                message.what = SELECT_LABEL_SUCC;
                message.obj = "成功";
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = SELECT_LABEL_FAIL;
                message.obj = "失败";
                mHandler.sendMessage(message);

            }
        };
        ProtocolSetAccountInfo.Send(null, null, null, null, null, null, null, null, null, phpCallBack);


    }

    @OnClick(R.id.sc_select)
    private void onSelectClick(View view){
        // Either branch sets "isNoFrist" to true, so from then on initView restores the stored
        // "isCheck" value instead of defaulting to on.
        if(sc_select.isChecked()) {
            SPUtil.putBoolean(this, "isCheck", true);
            SPUtil.putBoolean(this, "isNoFrist", true);
        }else {
            SPUtil.putBoolean(this, "isCheck", false);
            SPUtil.putBoolean(this, "isNoFrist", true);
        }

    }
}
