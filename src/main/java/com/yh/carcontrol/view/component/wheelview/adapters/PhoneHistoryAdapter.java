/*
 * Shows contacts as rows with an online icon, a name and a phone number, taken from a list passed
 * to the constructor. Rows are recycled through a ViewHolder kept in each view's tag, and getCount
 * and getItem read straight from the same list.
 */
package com.yh.carcontrol.view.component.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.ContactsInfo;

import java.util.ArrayList;

public class PhoneHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;// 得到一个LayoutInflater对象用来导入布局
    //存储联系人信息
    ArrayList<ContactsInfo> contactsInfos;

    /**
     * The list is stored as given, so a null list makes getCount throw and the caller's later
     * changes to it are what the rows show.
     */
    public PhoneHistoryAdapter(ArrayList<ContactsInfo> contactsInfos , Context context){
        this.contactsInfos = contactsInfos;
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return contactsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return contactsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list, null);
            holder = new ViewHolder();
            holder.isOnlineImg = (ImageView) convertView.findViewById(R.id.image_isonline);
            holder.contactNameView = (TextView) convertView.findViewById(R.id.text_name);
            holder.contactphoneView = (TextView) convertView.findViewById(R.id.text_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set an image, so a recycled row never keeps the icon of the row it last
        // showed.
        if(contactsInfos.get(position).isOnline){
            holder.isOnlineImg.setImageResource(R.drawable.send_to_app_blue);
        }else{
            holder.isOnlineImg.setImageResource(R.drawable.send_to_app_gray);
        }
        holder.contactNameView.setText(contactsInfos.get(position).contactsName);
        holder.contactphoneView.setText(contactsInfos.get(position).contactsPhone);
        return convertView;
    }

    private class ViewHolder{
        ImageView isOnlineImg;
        TextView contactNameView;
        TextView contactphoneView;
    }
}
