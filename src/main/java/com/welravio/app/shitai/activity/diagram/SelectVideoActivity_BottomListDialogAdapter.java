/*
 * Lists media folders for a bottom dialog. Each row is one key of a map from folder name to its
 * Video list, and shows the first video's file as a Glide thumbnail, the key, and the list size.
 */
package com.welravio.app.shitai.activity.diagram;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.utils.AdapterUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SelectVideoActivity_BottomListDialogAdapter extends BaseAdapter {

    private Context context;
    Map<String, List<Video>> AllList;
    /**
     * Set by setSelected, which also refreshes the list. setAllList swaps the map without
     * refreshing, so its callers must call notifyDataSetChanged themselves.
     */
    private int selected = 0;

    public SelectVideoActivity_BottomListDialogAdapter(Context _context, Map<String, List<Video>> allList) {
        this.context = _context;
        this.AllList = allList;
    }

    public Map<String, List<Video>> getAllList() {
        return AllList;
    }

    public void setAllList(Map<String, List<Video>> allList) {
        AllList = allList;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return AllList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position indexes into the key set's iteration order; for example, with keys iterated
        // as Camera then Download, position 1 returns the Download list. The key array is rebuilt
        // on every call.
        return AllList.get(AllList.keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_photo_dialog_item, parent, false);
        }
        ImageView imageView = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.img1);
        TextView textView = (TextView) AdapterUtils.getAdapterView(convertView, R.id.text1);
        TextView numView = (TextView) AdapterUtils.getAdapterView(convertView, R.id.text2);

        String key = (String) AllList.keySet().toArray()[position];
        // Assumes each list holds at least one Video, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        Glide.with(context).load(Uri.fromFile(new File(AllList.get(key).get(0).getPath()))).into(imageView);
        textView.setText(key);
        // Prefixing an empty string turns the int count into text, so a folder with 5 videos shows
        // 5; an int passed alone would be read as a resource id.
        numView.setText(""+AllList.get(key).size());

        return convertView;
    }

}
