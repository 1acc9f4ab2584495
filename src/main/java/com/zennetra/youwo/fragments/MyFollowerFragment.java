/*
 * Reuses the following-list screen with isFans returning true, so it lists fans.
 */
package com.zennetra.youwo.fragments;

/**
 * 我的粉丝：同我的关注，列出关注我的人
 */
public class MyFollowerFragment extends MyFollowingFragment {

    @Override
    protected boolean isFans() {
        return true;
    }
}
