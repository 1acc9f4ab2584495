/*
 * Fetches the follow list once, when the view is created. It shows either followed users or fans,
 * as chosen by the overridable isFans, as beans holding only a uid. The request callback builds a
 * new list and posts it to mHandler, which swaps mDatas and refreshes the adapter. Tapping a row
 * opens PersonInfoActivity with that uid. While the view exists, the fragment is registered with
 * UserInfoManager, and any user-info update redraws the rows.
 */
package com.zennetra.youwo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.adapter.NewlyVisitorAdapter;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetFollowList;
import com.zennetra.youwo.php.bean.FollowList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注：从服务器取我关注的人，点击进入个人主页
 */
public class MyFollowingFragment extends Fragment implements UserInfoManager.UpdataUserInfoCallBack,
        AdapterView.OnItemClickListener {

    private List<NewVisitorBean> mDatas = new ArrayList<NewVisitorBean>();
    private NewlyVisitorAdapter mAdapter;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the list swap runs there
     * whatever thread the request callback uses.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv_follow = (ListView) inflater.inflate(R.layout.fragment_follow_list, container, false);
        mAdapter = new NewlyVisitorAdapter(getActivity(), mDatas, R.layout.follow_person_item, null);
        lv_follow.setAdapter(mAdapter);
        lv_follow.setOnItemClickListener(this);
        // Registered here and removed in onDestroyView, so the registration lasts exactly as long
        // as the view.
        UserInfoManager.instance.addUpdateCallBack(this);
        loadList();
        return lv_follow;
    }

    private void loadList() {
        ProtocolGetFollowList.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                FollowList followList = (FollowList) classvalue;
                // A fresh list is filled here and assigned only inside the posted Runnable, so
                // mDatas is never changed while the adapter may be reading it.
                final List<NewVisitorBean> datas = new ArrayList<NewVisitorBean>();
                // Only one of the two arrays is read; if it is null, the list is simply empty.
                if (isFans()) {
                    if (followList.fans != null) {
                        for (int uid : followList.fans) {
                            datas.add(newBean(uid));
                        }
                    }
                } else if (followList.follows != null) {
                    for (int uid : followList.follows) {
                        datas.add(newBean(uid));
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced, not appended to, so the rows match exactly the
                        // returned uids, and onItemClick reads the same list so positions line up
                        // with the adapter.
                        mDatas = datas;
                        mAdapter.refreshData(mDatas);
                    }
                });
            }

            // On failure the list keeps what it held before, which is empty at first.
            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
    }

    private NewVisitorBean newBean(int uid) {
        NewVisitorBean bean = new NewVisitorBean();
        bean.uid = uid;
        return bean;
    }

    /**
     * false 列出我关注的人，true 列出我的粉丝
     */
    protected boolean isFans() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
        intent.putExtra("showUID", mDatas.get(position).uid);
        startActivity(intent);
    }

    /**
     * An update for any uid redraws every row, since the adapter is not told which row changed.
     */
    @Override
    public void onUserInfoUpdate(int uid) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }
}
