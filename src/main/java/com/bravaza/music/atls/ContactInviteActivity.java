/*
 * Lets the user pick phone contacts for a ringtone whose path arrives in the "path" extra. A
 * background task reads every contact that has a phone number, groups them by initial letter with
 * the "#" group first, and fills the list shown with a letter side bar. initData then marks
 * contacts that PhoneUtil.getContactRing reports as already having a ring. Tapping a row toggles
 * its check. Save passes the checked contacts to an optional OnSelectUserBack and to
 * PhoneUtil.setCusContactsRing, then closes. The data list is the same object the adapter holds,
 * so it is always refilled in place and never reassigned.
 */
package com.bravaza.music.atls;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.adapter.ContactAdapter;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.model.Contact;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.PhoneUtil;
import com.bravaza.music.atls.utils.PingYinUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.view.SideBar;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactInviteActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = ContactInviteActivity.class.getSimpleName();
    ViewStub vsEmpty;
    public List<Contact> data = new ArrayList<>();
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.sb_index)
    SideBar indexBar;
    @Bind(R.id.dialog)
    TextView indexDialogTv;
    private ContactAdapter adapter;

    @Bind(R.id.list_contact)
    ListView mListView;

    private HashMap<String, Boolean> seletedUser = new HashMap<>();
    private int mGroupSize = 0;
    private String urlPath;// 铃音路径
    private OnSelectUserBack mOnSelectUserBack;

    public void setmOnSelectUserBack(OnSelectUserBack mOnSelectUserBack) {
        this.mOnSelectUserBack = mOnSelectUserBack;
    }

    @Bind(R.id.ll_header_left)
    LinearLayout llHeaderLeft;

    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_save)
    LinearLayout llSave;
    private View ib_zero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        urlPath = getStringExtra("path");
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run first, because getContacts' completion calls
        // adapter.notifyDataSetChanged and initData touches vsEmpty.
        init();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void init() {
        initView();
        getContacts();
    }

    /**
     * On the first load data is empty, so contacts are read off the main thread. Later calls only
     * reapply ring state to the list already loaded.
     */
    private void getContacts() {
        if (data.size() == 0) {
            showLoading("联系人信息加载中");
            AsyncUtil.invoke(new AsyncUtil.SyncTask() {
                List<Contact> contacts;

                @Override
                public void onError(Exception e) {
                    Helper.showToast("系统错误");
                    // On failure data stays as it was, so with nothing loaded initData shows the
                    // empty view instead of the list.
                    initData();
                    dismissLoading();
                }

                @Override
                public void onTaskComplete() {
                    data.clear();
                    data.addAll(contacts);
                    initData();
                    KLog.i("contact--Size:" + data.size());
                    adapter.notifyDataSetChanged();
                    dismissLoading();
                }

                @Override
                public void work() throws Exception {
                    // The list the adapter holds is refilled in onTaskComplete, on the main
                    // thread, right before notifyDataSetChanged.
                    contacts = getContactsByPhone();
                }
            });
        } else {
            initData();
        }
    }

    public List<Contact> getContactsByPhone() {
        List<Contact> data = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null); //获得通讯录信息 (URI: ContactsContract.Contacts.CONTENT_URI)
        // Each contact costs a second query on the phone table keyed by its id. Only the first
        // number is kept, and contacts with no number are skipped.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); //联系人名字
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)), null, null); //条件为联系人ID
            if (phone.moveToFirst()) {
                String number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); //获得联系人电话
                Contact c = new Contact();
                c.id = id;
                c.name = name;
                c.phone = number;
                c.header = PingYinUtil.getHeadPinYin(c.name);

                // matches needs the whole header to be one non-letter character. For example, "3"
                // becomes "#", while an empty or longer header is kept as it is.
                if (c.header.matches("[^A-Za-z]")) {
                    c.header = "#";
                }
                data.add(c);
            }
            phone.close();
        }
        cursor.close();

        if (data.size() > 0) {
            // The "#" group sorts before every letter. In compare, a "#" on the right returns 1
            // and a "#" on the left returns -1, so "#" always goes first. Letters compare ignoring
            // case.
            Collections.sort(data, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    if (lhs.header.equals("#") && rhs.header.equals("#")) {
                        return 0;
                    } else {
                        if (rhs.header.equals("#")) {
                            return 1;
                        } else if (lhs.header.equals("#")) {
                            return -1;
                        }
                    }

                    return lhs.header.compareToIgnoreCase(rhs.header);
                }
            });
            data.get(0).isHeader = true;
            data.get(0).start = true;
            // Marks group boundaries by comparing neighbours. For headers A, A, B: index 0 is
            // already start and header; at i=1, A differs from B, so index 1 gets end and index 2
            // gets start and isHeader; the last item is then given end.
            for (int i = 0; i < data.size() - 1; i++) {
                Contact c = data.get(i);
                Contact c1 = data.get(i + 1);

                if (!c.header.equals(c1.header)) {
                    c.end = true;
                    c1.start = true;
                    c1.isHeader = true;
                }
            }
            data.get(data.size() - 1).end = true;
        }
        return data;
    }

    private void initData() {
        if (data.size() == 0) {
            // Making the ViewStub visible inflates its layout, which is why tv_error_hint can only
            // be found after this line.
            vsEmpty.setVisibility(View.VISIBLE);
            indexBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            TextView tv_error_hint = (TextView) findViewById(R.id.tv_error_hint);
            tv_error_hint.setText("您还没有联系人,或者无获取联系人权限！");
        } else {
            vsEmpty.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            List<Contact> contacts = PhoneUtil.getContactRing(ctx);
            // For each contact, isCheck and ringName are cleared first, then set from any ring
            // entry with the same id. If several entries share the id, the last one's uri and
            // ringName win. uri is not cleared when nothing matches.
            for (Contact c2 : data) {
                c2.isCheck = false;
                for (Contact c1 : contacts) {
                    if (c1.id == c2.id) {
                        c2.isCheck = true;
                    }
                }
                c2.ringName = null;
                for (Contact c1 : contacts) {
                    if (c1.id == c2.id) {
                        c2.uri = c1.uri;
                        c2.ringName = c1.ringName;
                    }
                }
            }
        }
    }

    private void initListView() {
        adapter = new ContactAdapter(ctx, data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        indexBar.setTextView(indexDialogTv);
        indexBar.setTextColor(getResources().getColor(R.color.theme_main_color));
        indexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForIndex returns -1 when no group has that letter, and then the list
                // stays where it is.
                int pos = adapter.getPositionForIndex(s);
                if (pos != -1) {
                    mListView.setSelection(pos);
                }
            }
        });
    }

    private void initView() {
        vsEmpty = (ViewStub) findViewById(R.id.vs_empty);
        tvHeaderTitle.setText("联系人");
        tvSave.setText("设置");
        initListView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row id, not the position, is used as the index into data, so this relies on the
        // adapter's item ids equalling list indexes.
        Contact c = data.get((int) id);
        c.isCheck = !c.isCheck;
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.ll_header_left, R.id.ll_save})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.ll_save:
                setRings();
                break;
        }
    }

    private void setRings() {
        // With no contacts, save shows a hint and closes the screen. With contacts but none
        // checked, it shows a hint and stays open.
        if (data.size() == 0) {
            Helper.showToast("请开启联系人权限或者添加联系人");
            finish();
        } else {
            ArrayList<Contact> selet = new ArrayList<>();
            for (Contact c : data) {
                if (c.isCheck) {
                    selet.add(c);
                }
            }
            if (selet.size() > 0) {
                // The callback gets the selection before the rings are written to the contacts.
                if (mOnSelectUserBack != null)
                    mOnSelectUserBack.selectUser(selet);
                PhoneUtil.setCusContactsRing(ctx, selet, urlPath);
                finish();
            } else {
                Helper.showToast("请选择您要设置的联系人");
            }
        }
    }


    /**
     * Receives the checked contacts when save is pressed with at least one selected.
     */
    public interface OnSelectUserBack {
        void selectUser(List<Contact> users);
    }

}
