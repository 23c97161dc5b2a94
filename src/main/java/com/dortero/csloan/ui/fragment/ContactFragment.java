/*
 * Collects two emergency contacts, each with a relation, a name and a phone, prefills them from
 * the server once the identity step is past 3, and returns them as one delimited string. Relation
 * rows open a list picker that stores the chosen label text. Phone rows hand off to the host
 * activity's contact picker, and pickTarget records which row should receive the phone later
 * passed to setPickedPhone. getFormData checks the six values in order, then rejects pairs whose
 * relations, phones or names match.
 */
package com.dortero.csloan.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortero.csloan.R;
import com.dortero.csloan.ui.CsCompleteUserInfoActivity;
import com.dortero.csloan.widget.CsPickerView;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsContactPeopleInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment{

    public static String TAG="ContactFragment";

    private SimpleHorizontalItem relation1Item;
    private SimpleItemEdittext name1Item;
    private SimpleHorizontalItem mobile1Item;

    private SimpleHorizontalItem relation2Item;
    private SimpleItemEdittext name2Item;
    private SimpleHorizontalItem mobile2Item;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_contact,null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Running here means the views from onCreateView exist before fillData writes to them.
        super.onActivityCreated(savedInstanceState);

        // 已完成联系人认证步骤时回填数据
        if(CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep()> 3){

            CsLoanOpenApi.getInstance().getContactPeopleInfo(
                    getActivity(),
                    new NrNetSubscriber() {
                        @Override
                        public void onSuccess(BaseModel data) {
                            fillData((CsContactPeopleInfo)data);
                        }

                        @Override
                        public void onFail(String errorCode, String msg, boolean isNetError) {
                            NoteDialogUtils.showNoteDialog(getActivity(),msg);
                        }
                    }
            );
        }
    }

    /**
     * Both phone rows are picker rows rather than text inputs, so their values come only from
     * setPickedPhone or fillData.
     */
    void initViews(View rootView){

        relation1Item=(SimpleHorizontalItem)rootView.findViewById(R.id.fc_relation_1);
        relation2Item=(SimpleHorizontalItem)rootView.findViewById(R.id.fc_relation_2);
        name1Item=(SimpleItemEdittext)rootView.findViewById(R.id.fc_name_1);
        name2Item=(SimpleItemEdittext)rootView.findViewById(R.id.fc_name_2);
        mobile1Item=(SimpleHorizontalItem)rootView.findViewById(R.id.fc_mobile_1);
        mobile2Item=(SimpleHorizontalItem)rootView.findViewById(R.id.fc_mobile_2);

        relation1Item.setDataWithListener("关系", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showRelationPicker(1);
            }
        });
        relation2Item.setDataWithListener("关系", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showRelationPicker(2);
            }
        });
        name1Item.setData("姓名","","请输入姓名");
        name2Item.setData("姓名","","请输入姓名");
        mobile1Item.setDataWithListener("手机号", "通讯录获取", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // pickTarget must be set before opening the picker, because the later
                // setPickedPhone call uses only this field to decide which row gets the number.
                pickTarget=1;
                openContactPicker();
            }
        });
        mobile2Item.setDataWithListener("手机号", "通讯录获取", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                pickTarget=2;
                openContactPicker();
            }
        });
    }

    /**
     * Relations are kept as label text, not numeric codes, so server values are shown and
     * resubmitted unchanged.
     */
    void fillData(CsContactPeopleInfo contactPeopleInfo){

        relation1Item.setContent(contactPeopleInfo.getData().getContactRealtion1());
        name1Item.setText(contactPeopleInfo.getData().getContactName1());
        mobile1Item.setContent(contactPeopleInfo.getData().getContactTel1());

        relation2Item.setContent(contactPeopleInfo.getData().getContactRealtion2());
        name2Item.setText(contactPeopleInfo.getData().getContactName2());
        mobile2Item.setContent(contactPeopleInfo.getData().getContactTel2());
    }

    /**
     * 关系选项
     */
    List<String> getRelationOptions() {
        // Labels are both shown and submitted, so editing an entry changes the value sent.
        List<String> options = new ArrayList<>();

        options.add("配偶");
        options.add("子女");
        options.add("父母");
        options.add("兄弟姐妹");
        options.add("朋友");
        options.add("同事");
        options.add("其他亲戚");

        return options;
    }

    /**
     * 显示关系选择菜单
     */
    void showRelationPicker(final int relation) {
        final List<String> options = getRelationOptions();

        CsPickerView.showPicker(getActivity(), "", 0, options, new CsPickerView.OnPickListener() {
            @Override
            public void onPick(int position) {
                // relation is 1 or 2; any other value leaves both rows unchanged.
                if(relation==1)
                    relation1Item.setContent(options.get(position));
                if(relation==2)
                    relation2Item.setContent(options.get(position));
            }
        });

    }

    /**
     * Returns a prompt for the first failing check, or six values joined with "#xaaaax#":
     * relation, name and phone for contact one, then for contact two, with no trailing separator.
     */
    public String getFormData(){

        StringBuilder result=new StringBuilder();

        if(TextUtils.isEmpty(relation1Item.getContent())){
            return "请选择您与第一联系人的关系";
        }else{
            result.append(relation1Item.getContent()).append("#xaaaax#");
        }

        if(TextUtils.isEmpty(name1Item.getText())){
            return "请输入第一联系人的姓名";
        }else{
            result.append(name1Item.getText()).append("#xaaaax#");
        }

        // Spaces and hyphens are removed before both the emptiness check and the append, so "12
        // 34-56" is submitted as "123456", and a value made only of separators counts as empty.
        if(TextUtils.isEmpty(mobile1Item.getContent().replace(" ","").replace("-",""))) {
            return "请输入第一联系人的手机号码";
        }else{
            result.append(mobile1Item.getContent().replace(" ","").replace("-","")).append("#xaaaax#");
        }

        if(TextUtils.isEmpty(relation2Item.getContent())){
            return "请选择您与第二联系人的关系";
        }else{
            result.append(relation2Item.getContent()).append("#xaaaax#");
        }

        if(TextUtils.isEmpty(name2Item.getText())){
            return "请输入第二联系人的姓名";
        }else{
            result.append(name2Item.getText()).append("#xaaaax#");
        }

        if(TextUtils.isEmpty(mobile2Item.getContent().replace(" ","").replace("-",""))) {
            return "请输入第二联系人的手机号码";
        }else{
            result.append(mobile2Item.getContent().replace(" ","").replace("-",""));
        }

        // The duplicate checks run after the emptiness checks and compare the raw text.
        if(relation1Item.getContent().equals(relation2Item.getContent())){
            return "第一和第二联系人的关系不能一样";
        }
        // Reached only when the relations differ, so a pair matching in relation, phone and name
        // gets the relation message.
        if(mobile1Item.getContent().equals(mobile2Item.getContent())){
            return "第一和第二联系人的电话不能一样";
        }
        if(name1Item.getText().equals(name2Item.getText())){
            return "第一和第二联系人的姓名不能一样";
        }

        return result.toString();
    }

    /**
     * Requires the host to be a CsCompleteUserInfoActivity; any other host makes the cast throw
     * ClassCastException.
     */
    void openContactPicker(){
        ((CsCompleteUserInfoActivity)getActivity()).pickContact();
    }

    /**
     * Defaults to 1, so a phone delivered before any row is tapped fills the first contact.
     */
    int pickTarget=1;
    /**
     * Only spaces are stripped here; hyphens stay in the row until getFormData removes them. A
     * pickTarget other than 1 or 2 drops the number.
     */
    public void setPickedPhone(String phone){
        if(pickTarget==1)
            mobile1Item.setContent(phone.replace(" ", ""));
        else if(pickTarget==2)
            mobile2Item.setContent(phone.replace(" ", ""));
    }
}
