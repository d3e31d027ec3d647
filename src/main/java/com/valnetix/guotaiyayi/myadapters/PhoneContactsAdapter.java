/*
 * Shows phone contacts with their head image, name and number, grouped under letter headings. Each
 * contact's section is the character code of the first character of its sort letters. getView
 * shows the heading and separator line only on the first contact of a section, which relies on the
 * list being sorted so that each section's contacts are contiguous.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.PhoneContact;
import com.valnetix.guotaiyayi.utils.CommViewHolder;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录列表的Adapter
 */
public class PhoneContactsAdapter extends BaseAdapter implements SectionIndexer{
    /**
     * Replaced wholesale by setPhoneContacts; getPhoneContacts hands out this same list object.
     */
    private List<PhoneContact> PhoneContacts = new ArrayList<PhoneContact>();

    private Context context;
    private URI uri;

    public PhoneContactsAdapter(Context context){
        this.context = context;
    }

    public List<PhoneContact> getPhoneContacts() {
        return PhoneContacts;
    }

    public void setPhoneContacts(List<PhoneContact> phoneContacts) {
        PhoneContacts = phoneContacts;
    }

    public int getCount() {
        return PhoneContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return PhoneContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneContact phoneContact = PhoneContacts.get(position);

        if(convertView == null){
            convertView = View.inflate(context, R.layout.phone_contacts_adapter_item, null);
        }
        RectangleImageView logo_iv = CommViewHolder.get(convertView, R.id.logo_iv);
        TextView name_tv = CommViewHolder.get(convertView, R.id.name_tv);

        TextView catalog = CommViewHolder.get(convertView, R.id.catalog);
        TextView line_tv = CommViewHolder.get(convertView, R.id.line_tv);

        TextView number_tv = CommViewHolder.get(convertView, R.id.number_tv);

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // If sort letters starting with "B" sit at positions 4 and 5, both map to section 66;
            // only position 4 equals getPositionForSection(66), so only it shows "B" above a line.
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(phoneContact.getSortLetters());
            line_tv.setVisibility(View.VISIBLE);
        } else {
            // Both are hidden explicitly because a recycled row may have shown a heading.
            catalog.setVisibility(View.GONE);
            line_tv.setVisibility(View.GONE);
        }

        logo_iv.setImageBitmap(phoneContact.getHead());
        name_tv.setText(phoneContact.name);
        number_tv.setText(phoneContact.phoneNum);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so no section labels are supplied.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Throws StringIndexOutOfBoundsException when a contact's sort letters are empty.
        return PhoneContacts.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first contact whose uppercased first character equals the section
        // code, returning -1 if none. getSectionForPosition does not uppercase, so a contact whose
        // sort letters start lowercase gets -1 here and shows no heading.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = PhoneContacts.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Takes the first character after trimming and uppercases it; "  bob" gives "B" and a name
        // starting with a Chinese character gives "#". An empty or all-space string makes
        // substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}
