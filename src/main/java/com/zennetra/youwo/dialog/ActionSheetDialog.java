/*
 * Bottom action menu built in steps. builder() inflates the layout and creates the Dialog, the
 * setters change that dialog, addSheetItem only collects items, and show() turns the collected
 * items into rows before showing. builder() must run first, because every later setter and show()
 * use the title view, cancel button and dialog it creates. Cancel only dismisses the menu, while
 * an item dismisses it and then calls its own listener with its index and text.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单：可选标题，addSheetItem加入的各项，最下面是取消。点某项时先关闭菜单再回调该项的监听。
 * 用法：new ActionSheetDialog(context).builder().setTitle(...).addSheetItem(...).show()
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Hex colors that Color.parseColor reads when the rows are built.
         */
        Blue("#037BFF"), Black("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 第几项（从0开始）
         * @param name  该项的文字
         */
        void onClick(int which, String name);
    }

    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private TextView tv_cancel;
    private LinearLayout ll_content;
    private String mTitle;
    private String mCancelText;
    /**
     * Kept in insertion order, which is both the row order and the index passed to listeners.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        // A null title and a null cancel text leave those views as the layout sets them.
        this(context, null, null);
    }

    /**
     * @param title      标题，null时不显示
     * @param cancelText 取消按钮的文字，null时为"取消"
     */
    public ActionSheetDialog(Context context, String title, String cancelText) {
        this.context = context;
        mTitle = title;
        mCancelText = cancelText;
    }

    /**
     * 创建菜单的视图，须在其他方法之前调用
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        // An empty title is treated like null and leaves the title view as inflated.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        if (mCancelText != null) {
            tv_cancel.setText(mCancelText);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Every setter after builder() dereferences this dialog, so none of them can run before
        // builder().
        dialog = new Dialog(context, R.style.myDialogTheme1);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Anchored at the bottom-left with zero offsets and full width, so the menu spans the
        // bottom edge of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  该项的文字
     * @param color    文字颜色
     * @param listener 点击回调
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 按加入的顺序排出各项
     */
    private void setSheetItems() {
        // Rows are rebuilt from the list on each show, so showing twice does not duplicate them.
        ll_content.removeAllViews();
        // 48dp converted to pixels for the display: at density 2.0 each row is 96 px high.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i);
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes first; an item with a null listener only closes it.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index, sheetItem.name);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // 各项之间留1px的分隔
            params.topMargin = i == 0 ? 0 : 1;
            ll_content.addView(textView, params);
        }
    }

    public void show() {
        // Items added after show() appear only on the next show().
        setSheetItems();
        dialog.show();
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
