/*
 * Lists school names with a letter header above the first name of each run sharing a first letter.
 * It also keeps a map from each first letter to the index where that letter first appears, filled
 * on a background thread by setLetterMap.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolAdapter extends YouwoBaseAdapter<String> {

    /**
     * Concurrent because setLetterMap writes to it from another thread.
     */
    Map<Character, Integer> letterMap = new ConcurrentHashMap<>();

    public SchoolAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, String t,int position) {
        holder.setText(R.id.tv_name,t);
        if (position == 0){
            holder.setVisible(R.id.tv_header,View.VISIBLE);
            holder.setText(R.id.tv_header,Character.toString(Tools.getFirstLetter(mDatas.get(position))));
        }else {
            char lastLetter = Tools.getFirstLetter(mDatas.get(position - 1));
            char curLetter = Tools.getFirstLetter(mDatas.get(position));
            // Headers assume that names with the same first letter are adjacent: for first letters
            // a, a, b, rows 0 and 2 show headers.
            if (lastLetter == curLetter){
                holder.setVisible(R.id.tv_header,View.GONE);
            }else {
                holder.setVisible(R.id.tv_header,View.VISIBLE);
                holder.setText(R.id.tv_header,Character.toString(curLetter));
            }
        }
    }

    public void setLetterMap(final List<String> datas){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < datas.size(); i ++)
                {
                    char firstChar = Tools.getFirstLetter(datas.get(i));
                    // Only the first index for each letter is kept.
                    if (!letterMap.containsKey(firstChar)) {
                        letterMap.put(firstChar, i);
                    }
                }
            }
        }).start();
    }

    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is read as a character code. This returns -1 for a letter no name starts
        // with, or one the thread has not reached yet.
        if (letterMap.containsKey((char)(sectionIndex))){
            return letterMap.get((char)(sectionIndex));
        }
        return -1;
    }

}
