/*
 * Lists the device's phone contacts sorted by pinyin initial, with a letter sidebar for jumping
 * and pull-down to reload; tapping a contact returns its number and name to the calling activity
 * and finishes it. setContactList reads one row per phone number from the contacts provider, so a
 * contact with two numbers appears twice. Each row gets its photo or the default avatar.
 * filledData then gives every contact a sort letter, and the list is sorted with
 * PhoneContactsPinyinComparator. The adapter and this fragment share one phoneContacts list, which
 * is cleared only on refresh.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.PhoneContactsAdapter;
import com.valnetix.guotaiyayi.mybeans.PhoneContact;
import com.valnetix.guotaiyayi.utils.PhoneContactsPinyinComparator;
import com.valnetix.guotaiyayi.utils.PinyinHelper;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.SideBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactsFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
    public static final String TAG = PhoneContactsFragment.class.getSimpleName();
    @InjectView(R.id.sidrbar)
    private SideBar sideBar;
    @InjectView(R.id.dialog)
    private TextView letterDialog;
    @InjectView(R.id.contacts_plv)
    private PullToRefreshListView ContactsListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; item clicks and jumps to a position go
     * through it.
     */
    private ListView mListView = null;
    private PhoneContactsAdapter phoneContactsAdapter;
    private List<PhoneContact> phoneContacts = new ArrayList<>();
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    private PhoneContactsPinyinComparator pinyinComparator;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_phone_contacts;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        pinyinComparator = new PhoneContactsPinyinComparator();
        // PULL_FROM_START means only the pull-down callback ever fires.
        ContactsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ContactsListView.setOnRefreshListener(this);
        mListView = ContactsListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        phoneContactsAdapter = new PhoneContactsAdapter(getActivity());
        phoneContactsAdapter.setPhoneContacts(phoneContacts);
        mListView.setAdapter(phoneContactsAdapter);
        sideBar.setTextView(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter gets the first character of the touched letter; -1 means no contact
                // has it, and the list stays where it is.
                int position = phoneContactsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
                // The symbols at the top of the sidebar jump to the first row.
                if (s.equals("☆")|| s.equals("↑")|| s.equals("顶")){
                    mListView.setSelection(0);
                }

            }
        });
        // The first load neither clears the list nor ends a refresh animation.
        setContactList(false);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * The sort letter is the upper-cased first letter of the name's first pinyin; anything outside
     * A–Z, such as a digit or symbol, is grouped under "#".
     */
    private void filledData() {
        for (int i = 0; i < phoneContacts.size(); i++) {
            PhoneContact phoneContact = phoneContacts.get(i);
            String sortString = PinyinHelper.getFirstPinyin(phoneContact.name).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                phoneContact.setSortLetters(sortString.toUpperCase());
            } else {
                phoneContact.setSortLetters("#");
            }
        }
    }

    private void  setContactList(boolean isRefresh) {
        // A refresh clears the list first so the re-read rows don't double it; the first load adds
        // to the still-empty list.
        if(isRefresh) {
            phoneContacts.clear();
         }
        // For Phone rows DATA1 holds the number; PHOTO_ID decides whether a photo is loaded.
        String [] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
        };
        Cursor cur = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        cur.moveToFirst();

        // Loops until the position passes the last row; on an empty result moveToFirst leaves the
        // position equal to the count of zero, so the loop does not run.
        while (cur.getCount() > cur.getPosition()) {
            PhoneContact contact= new PhoneContact();
            String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
            String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String thumbnailPath = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            Long photoid = cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
            Long contactID = cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            Bitmap bitmap;
            // A positive PHOTO_ID opens the contact's photo stream through its contact URI;
            // otherwise the default avatar is decoded again for each row.
            if(photoid > 0 ) {
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactID);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(), uri);
                bitmap = BitmapFactory.decodeStream(input);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sidebar_user_pic);
            }
            contact.phoneNum = number;
            contact.name = name;
            contact.head = bitmap;
            phoneContacts.add(contact);
            cur.moveToNext();
        }
        cur.close();
        // Sort letters are set before sorting so every contact has one when the comparator runs.
        filledData();
        Collections.sort(phoneContacts, pinyinComparator);
        if(phoneContacts == null) {
            ToastUtils.showToastShort(getActivity(),"访问通讯录权限未开启或者您还没有添加联系人");
        } else {
            phoneContactsAdapter.setPhoneContacts(phoneContacts);
            phoneContactsAdapter.notifyDataSetChanged();
            // Only the refresh path ends the pull animation, since only it started one.
            if(isRefresh) {
                ContactsListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        setContactList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading through parent.getAdapter() matches the position as the ListView counts it,
        // header rows of the pull-to-refresh list included.
        PhoneContact phoneContact = (PhoneContact) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("phone_num",phoneContact.getPhoneNum());
        intent.putExtra("phone_name",phoneContact.getName());
        // Returns the number as phone_num and the name as phone_name with RESULT_OK, then closes
        // the host activity.
        getActivity().setResult(getActivity().RESULT_OK,intent);
        getActivity().finish();
    }
}
