import os
L = "/work/main/src/main/res/layout/"
NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'
SHI = "com.dortero.csloan.widget.SimpleHorizontalItem"
SIE = "com.dortero.csloan.widget.SimpleItemEdittext"
SRL = "com.scwang.smartrefresh.layout.SmartRefreshLayout"
def w(name, body):
    p = L + name + ".xml"
    assert not os.path.exists(p), p
    open(p, "w").write('<?xml version="1.0" encoding="utf-8"?>\n' + body.strip() + "\n")
def tb():
    return '    <com.dortero.csloan.widget.CsToolbar android:id="@+id/cs_toolbar" android:layout_width="match_parent"\n        android:layout_height="48dp" android:background="@color/white" />\n'
def item(cls, id, extra=""):
    return f'    <{cls} android:id="@+id/{id}" android:layout_width="match_parent" android:layout_height="wrap_content"{extra} />\n'
def text(id, txt="", extra="", w="wrap_content"):
    t = f' android:text="{txt}"' if txt else ""
    i = f' android:id="@+id/{id}"' if id else ""
    return f'    <TextView{i} android:layout_width="{w}" android:layout_height="wrap_content" android:padding="8dp"{t}{extra} />\n'
def button(id, txt):
    return f'    <Button android:id="@+id/{id}" style="@style/CsButton" android:text="{txt}" />\n'
def screen(name, inner, bg="@color/cs_bg"):
    w(name, f'<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="match_parent"\n    android:background="{bg}" android:orientation="vertical">\n' + tb() + inner + '</LinearLayout>')
def scroll(inner):
    return ('    <ScrollView android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1">\n'
            '    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">\n'
            + inner + '    </LinearLayout>\n    </ScrollView>\n')
def refresh(id, list_id, cls="ListView"):
    return (f'    <{SRL} android:id="@+id/{id}" android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1">\n'
            f'    <{cls} android:id="@+id/{list_id}" android:layout_width="match_parent" android:layout_height="match_parent" android:background="@color/white" />\n'
            f'    </{SRL}>\n')
def row(inner, id="", extra=""):
    i = f' android:id="@+id/{id}"' if id else ""
    return f'    <LinearLayout{i} android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="horizontal"\n        android:gravity="center_vertical" android:padding="8dp"{extra}>\n' + inner + '    </LinearLayout>\n'
def col(inner, id="", extra=""):
    i = f' android:id="@+id/{id}"' if id else ""
    return f'    <LinearLayout{i} android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical"{extra}>\n' + inner + '    </LinearLayout>\n'

# --- widgets
w("layout_cs_toolbar", f'''
<RelativeLayout {NS} android:layout_width="match_parent" android:layout_height="48dp">
    <LinearLayout android:id="@+id/cs_toolbar_left" android:layout_width="48dp" android:layout_height="match_parent" android:gravity="center">
        <ImageView android:layout_width="20dp" android:layout_height="20dp" android:src="@mipmap/ic_toolbar_back" />
    </LinearLayout>
    <TextView android:id="@+id/cs_toolbar_middle" android:layout_width="wrap_content" android:layout_height="wrap_content"
        android:layout_centerInParent="true" android:textColor="@color/color_33" android:textSize="17sp" />
    <LinearLayout android:id="@+id/cs_toolbar_right" android:layout_width="wrap_content" android:layout_height="match_parent"
        android:layout_alignParentRight="true" android:gravity="center" android:paddingLeft="12dp" android:paddingRight="12dp">
        <ImageView android:id="@+id/cs_toolbar_right_img" android:layout_width="20dp" android:layout_height="20dp" android:src="@mipmap/ic_gantan_hao" />
        <TextView android:id="@+id/cs_toolbar_right_text" android:layout_width="wrap_content" android:layout_height="wrap_content"
            android:text="提前还款" android:textColor="@color/cs_theme" />
    </LinearLayout>
</RelativeLayout>''')
w("layout_horizontal_simple_item", f'''
<merge {NS} android:layout_width="match_parent" android:layout_height="wrap_content">
    <TextView android:id="@+id/lhsi_tv_title" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="48dp"
        android:layout_alignParentLeft="true" android:gravity="center_vertical" android:paddingLeft="16dp" />
    <ImageView android:id="@+id/lhsi_right_icon" android:layout_width="12dp" android:layout_height="12dp" android:layout_alignParentRight="true"
        android:layout_centerVertical="true" android:layout_marginRight="16dp" android:src="@drawable/cs_ic_arrow_right" />
    <TextView android:id="@+id/lhsi_tv_content" android:layout_width="wrap_content" android:layout_height="48dp" android:layout_toLeftOf="@id/lhsi_right_icon"
        android:layout_toRightOf="@id/lhsi_tv_title" android:gravity="center_vertical|right" android:paddingRight="8dp" android:textColor="@color/color_99" />
</merge>''')
w("layout_simple_item_edittext", f'''
<merge {NS} android:layout_width="match_parent" android:layout_height="wrap_content">
    <TextView android:id="@+id/lsie_tv_title" style="@style/CsItemText" android:layout_width="96dp" android:layout_height="48dp"
        android:layout_alignParentLeft="true" android:gravity="center_vertical" android:paddingLeft="16dp" />
    <TextView android:id="@+id/lsie_tv_getcode" android:layout_width="wrap_content" android:layout_height="36dp" android:layout_alignParentRight="true"
        android:layout_centerVertical="true" android:layout_marginRight="12dp" android:background="@drawable/selecor_base_btn" android:gravity="center"
        android:paddingLeft="8dp" android:paddingRight="8dp" android:text="获取验证码" android:textColor="@color/white" android:textSize="12sp" />
    <ImageView android:id="@+id/lsie_img_right" android:layout_width="18dp" android:layout_height="18dp" android:layout_centerVertical="true"
        android:layout_marginRight="12dp" android:layout_toLeftOf="@id/lsie_tv_getcode" />
    <EditText android:id="@+id/lsie_et_content" android:layout_width="match_parent" android:layout_height="48dp" android:layout_toLeftOf="@id/lsie_img_right"
        android:layout_toRightOf="@id/lsie_tv_title" android:background="@null" android:textSize="15sp" />
</merge>''')
w("cs_view_pay_pwd_item_gride", f'''
<TextView {NS} android:id="@+id/btn_keys" android:layout_width="match_parent" android:layout_height="52dp" android:background="@color/white"
    android:gravity="center" android:textColor="@color/color_33" android:textSize="22sp" />''')
boxes = "".join(f'        <TextView android:id="@+id/tv_pass{i}" android:layout_width="0dp" android:layout_height="44dp" android:layout_weight="1" android:layout_margin="2dp"\n            android:background="@color/cs_bg" android:gravity="center" android:inputType="numberPassword" android:textSize="20sp" />\n' for i in range(1, 7))
w("cs_view_enter_pay_pwd", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white" android:orientation="vertical">
    <RelativeLayout android:layout_width="match_parent" android:layout_height="48dp">
        <ImageView android:id="@+id/img_cancel" android:layout_width="48dp" android:layout_height="48dp" android:padding="14dp" android:src="@mipmap/ic_toolbar_back" />
        <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" android:layout_centerInParent="true" android:text="请输入支付密码" android:textSize="17sp" />
    </RelativeLayout>
    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:padding="12dp">
{boxes}    </LinearLayout>
    <TextView android:id="@+id/tv_forgetPwd" android:layout_width="wrap_content" android:layout_height="wrap_content" android:layout_gravity="right"
        android:padding="12dp" android:text="忘记密码？" android:textColor="@color/cs_theme" />
    <GridView android:id="@+id/gv_keybord" android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/cs_line"
        android:horizontalSpacing="1dp" android:numColumns="3" android:verticalSpacing="1dp" />
</LinearLayout>''')
w("cs_dialog_pay_pwd", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">
    <com.dortero.csloan.widget.PasswordView android:id="@+id/cs_dpp_view_password" android:layout_width="match_parent" android:layout_height="wrap_content" />
</LinearLayout>''')
w("cs_dialog_repay_now", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white" android:orientation="vertical">
    <RelativeLayout android:layout_width="match_parent" android:layout_height="48dp">
        <ImageView android:id="@+id/cs_drn_img_close" android:layout_width="48dp" android:layout_height="48dp" android:padding="14dp" android:src="@mipmap/ic_toolbar_back" />
        <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" android:layout_centerInParent="true" android:text="选择还款银行卡" android:textSize="17sp" />
    </RelativeLayout>
    <TextView android:id="@+id/cs_drn_tv_amount" android:layout_width="match_parent" android:layout_height="wrap_content" android:gravity="center"
        android:padding="12dp" android:textColor="@color/color_33" android:textSize="24sp" />
    <ListView android:id="@+id/cs_drn_listview" android:layout_width="match_parent" android:layout_height="160dp" />
    <Button android:id="@+id/cs_drn_btn_pay" style="@style/CsButton" android:text="确认还款" />
</LinearLayout>''')

# --- list rows
w("cs_adapter_bank_item", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white" android:orientation="vertical">
''' + row('''        <ImageView android:id="@+id/cs_abi_image" android:layout_width="36dp" android:layout_height="36dp" android:src="@drawable/cs_ic_bank" />
        <LinearLayout android:layout_width="wrap_content" android:layout_height="wrap_content" android:orientation="vertical" android:paddingLeft="12dp">
            <TextView android:id="@+id/cs_abi_tv_bank_name" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
            <TextView android:id="@+id/cs_abi_tv_bank_number" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/color_99" />
        </LinearLayout>
''') + '''    <View android:id="@+id/cs_abi_view_bottom_line" android:layout_width="match_parent" android:layout_height="1dp" android:background="@color/cs_line" />
</LinearLayout>''')
w("cs_adapter_consume_record_item", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white"
    android:gravity="center_vertical" android:orientation="horizontal" android:padding="12dp">
    <LinearLayout android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:orientation="vertical">
        <TextView android:id="@+id/cs_acri_tv_staging_money" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
        <TextView android:id="@+id/cs_acri_tv_date" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/color_99" />
    </LinearLayout>
    <TextView android:id="@+id/cs_acri_tv_remain_money" android:layout_width="wrap_content" android:layout_height="wrap_content" android:padding="4dp" />
    <TextView android:id="@+id/cs_acri_tv_state" android:layout_width="wrap_content" android:layout_height="wrap_content" />
</LinearLayout>''')
w("cs_adapter_goods_item", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="120dp" android:background="@color/white"
    android:gravity="center_vertical" android:orientation="horizontal" android:padding="10dp">
    <com.dortero.xaa_ui.widget.BaseDraweeView android:id="@+id/cs_agi_goods_picture" android:layout_width="90dp" android:layout_height="90dp" />
    <LinearLayout android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:orientation="vertical" android:paddingLeft="10dp">
        <TextView android:id="@+id/cs_agi_goods_name" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
        <TextView android:id="@+id/cs_agi_goods_model" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/color_99" />
        <TextView android:id="@+id/cs_agi_goods_price" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/cs_theme" />
    </LinearLayout>
    <TextView android:id="@+id/cs_agi_goods_num" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/color_99" />
</LinearLayout>''')
w("cs_adapter_payment_plan", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white" android:orientation="vertical" android:padding="12dp">
    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content">
        <TextView android:id="@+id/cs_app_tv_date" style="@style/CsItemText" android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" />
        <TextView android:id="@+id/cs_app_tv_money" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
    </LinearLayout>
    <TextView android:id="@+id/cs_app_tv_desc" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/color_99" />
</LinearLayout>''')
w("cs_adapter_payment_record", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white" android:orientation="vertical">
''' + row('''        <TextView android:id="@+id/cs_apr_tv_date" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
        <TextView android:id="@+id/cs_apr_tv_time" android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:paddingLeft="8dp" android:textColor="@color/color_99" />
        <TextView android:id="@+id/cs_apr_tv_all_money" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
''') + "".join(item(SHI, f"cs_apr_view_{i}") for i in range(1, 5)) + '</LinearLayout>')
w("cs_adapter_prepayment_list", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white"
    android:gravity="center_vertical" android:orientation="horizontal" android:padding="12dp">
    <LinearLayout android:id="@+id/cs_apl_layout_select_status" android:layout_width="wrap_content" android:layout_height="wrap_content">
        <CheckBox android:id="@+id/cs_apl_cb_select_status" android:layout_width="wrap_content" android:layout_height="wrap_content" />
    </LinearLayout>
    <LinearLayout android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:orientation="vertical">
        <TextView android:id="@+id/cs_apl_tv_staging_money" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
        <TextView android:id="@+id/cs_apl_tv_trade_date" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/color_99" />
    </LinearLayout>
    <TextView android:id="@+id/cs_apl_tv_remain_money" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textColor="@color/cs_theme" />
</LinearLayout>''')
w("cs_adapter_repayment_method_select", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:gravity="center_vertical"
    android:orientation="horizontal" android:padding="12dp">
    <ImageView android:id="@+id/cs_arms_img_bank" android:layout_width="28dp" android:layout_height="28dp" android:src="@drawable/cs_ic_bank" />
    <TextView android:id="@+id/cs_arms_tv_bank_name" style="@style/CsItemText" android:layout_width="0dp" android:layout_height="wrap_content"
        android:layout_weight="1" android:paddingLeft="10dp" />
    <CheckBox android:id="@+id/cs_arms_cb_status" android:layout_width="wrap_content" android:layout_height="wrap_content" />
</LinearLayout>''')
w("cs_bottom_veiw_my_bank_list", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical" android:padding="12dp">
    <TextView android:layout_width="match_parent" android:layout_height="48dp" android:background="@color/white" android:gravity="center"
        android:text="＋ 添加银行卡" android:textColor="@color/cs_theme" />
    <TextView android:id="@+id/cs_bvmbl_tv_support_bank" android:layout_width="wrap_content" android:layout_height="wrap_content" android:paddingTop="8dp"
        android:textColor="@color/color_99" />
</LinearLayout>''')
w("cs_header_view_repayment_plan", f'''
<LinearLayout {NS} android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:padding="12dp">
    <TextView android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:text="还款日" android:textColor="@color/color_99" />
    <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" android:text="应还金额" android:textColor="@color/color_99" />
</LinearLayout>''')

# --- fragments
def frag(name, inner):
    w(name, f'<ScrollView {NS} android:layout_width="match_parent" android:layout_height="match_parent">\n    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:background="@color/white" android:orientation="vertical">\n' + inner + '    </LinearLayout>\n</ScrollView>')
def detail(id, hint):
    return f'    <EditText android:id="@+id/{id}" android:layout_width="match_parent" android:layout_height="48dp" android:paddingLeft="16dp" android:hint="{hint}" android:textSize="15sp" />\n'
frag("fragment_baseinfo", item(SIE, "fb_item_mobile") + item(SIE, "fb_item_ems_code") + item(SHI, "fb_item_education") + item(SHI, "fb_item_marital_status")
     + item(SHI, "fb_item_home_address") + detail("fb_item_et_home_address", "详细地址（至少六个字）") + item(SIE, "fb_item_company_name")
     + item(SHI, "fb_item_company_address") + detail("fb_item_et_company_address", "单位详细地址（至少六个字）") + item(SIE, "fb_item_company_phone")
     + item(SIE, "fb_item_industry") + item(SIE, "fb_item_job") + item(SIE, "fb_item_email"))
frag("fragment_contact", text("", "第一联系人", ' android:textColor="@color/color_99"') + item(SHI, "fc_relation_1") + item(SIE, "fc_name_1") + item(SHI, "fc_mobile_1")
     + text("", "第二联系人", ' android:textColor="@color/color_99"') + item(SHI, "fc_relation_2") + item(SIE, "fc_name_2") + item(SHI, "fc_mobile_2"))
frag("cs_fragment_operator", item(SIE, "cs_fo_mobile") + item(SIE, "cs_fo_service_pwd"))
frag("cs_fragment_bank", text("cs_fb_tv_note", "请绑定认证用户本人的银行卡", ' android:textColor="@color/color_99"', "match_parent")
     + item(SIE, "cs_fb_bank_item_1") + item(SIE, "cs_fb_bank_item_2")
     + col(text("cs_fb_tv_bank_name", "", ' style="@style/CsItemText"') + text("cs_fb_tv_bank_number", "", ' android:textColor="@color/color_99"'), "cs_fb_layout_bank_info", ' android:visibility="gone"')
     + text("cs_fb_tv_support_bank", "", ' android:textColor="@color/color_99" android:visibility="gone"'))

# --- screens
screen("activity_cs_userinfo", row('''        <com.dortero.xaa_ui.widget.BaseDraweeView android:id="@+id/acu_image_head" android:layout_width="64dp" android:layout_height="64dp" />
        <LinearLayout android:layout_width="wrap_content" android:layout_height="wrap_content" android:orientation="vertical" android:paddingLeft="12dp">
            <TextView android:id="@+id/acu_tv_nickname" style="@style/CsItemText" android:layout_width="wrap_content" android:layout_height="wrap_content" />
            <TextView android:id="@+id/acu_tv_realname" android:layout_width="wrap_content" android:layout_height="wrap_content" android:drawablePadding="4dp" />
        </LinearLayout>
''', extra=' android:background="@color/white"')
       + text("acu_layout_remain_quota", "我的消费记录", ' android:layout_marginTop="8dp" android:background="@color/white" android:onClick="onClick" android:padding="16dp" android:textColor="@color/color_33"', "match_parent")
       + '    <View android:layout_width="match_parent" android:layout_height="8dp" />\n'
       + "".join(item(SHI, i, ' android:background="@color/white"') for i in ["acu_layout_my_auth", "acu_layout_my_bank", "acu_layout_my_mobile", "acu_layout_my_pay_pwd"]))
screen("activity_user_verify", scroll(
       text("", "请拍摄身份证正面、背面并完成人脸识别", ' android:textColor="@color/color_99"')
       + "".join(f'    <ImageView android:id="@+id/{i}" android:layout_width="match_parent" android:layout_height="120dp" android:layout_margin="12dp"\n        android:background="@drawable/cs_bg_scan_frame" android:contentDescription="{d}" android:scaleType="centerInside" />\n'
                 for i, d in [("auv_img_idcard_positive", "身份证正面"), ("auv_img_idcard_negative", "身份证背面"), ("auv_img_liveness", "人脸识别")])
       + row(text("", "同意《征信授权协议》", ' android:textColor="@color/cs_theme"'), "cs_auv_layout_protocol")
       + button("auv_btn_commit", "提交")))
w("activity_idcard", f'''
<FrameLayout {NS} android:layout_width="match_parent" android:layout_height="match_parent" android:background="#000000">
    <FrameLayout android:id="@+id/camera_preview" android:layout_width="match_parent" android:layout_height="match_parent" />
    <com.dortero.csloan.ui.idcard.OverlayView android:id="@+id/overlay" android:layout_width="match_parent" android:layout_height="match_parent" />
    <ImageView android:id="@+id/img_back" android:layout_width="48dp" android:layout_height="48dp" android:padding="14dp" android:src="@mipmap/ic_toolbar_back" />
    <ProgressBar android:id="@+id/pb_loading" android:layout_width="wrap_content" android:layout_height="wrap_content" android:layout_gravity="center" android:visibility="gone" />
</FrameLayout>''')
screen("cs_activity_complete_user_info",
       row("".join(f'        <TextView android:layout_width="0dp" android:layout_height="wrap_content" android:layout_weight="1" android:gravity="center" android:text="{t}" android:textColor="@color/cs_step_text" />\n'
                   for t in ["基本信息", "联系人", "运营商", "银行卡"]), "cs_acui_steps", ' android:background="@color/white"')
       + '    <FrameLayout android:id="@+id/cs_acui_container" android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1" android:layout_marginTop="8dp" />\n'
       + button("cs_acui_btn_next", "下一步"))
screen("cs_activity_add_bank", '    <FrameLayout android:id="@+id/cs_aab_framelayout" android:layout_width="match_parent" android:layout_height="wrap_content" />\n'
       + row(text("cs_aab_tv_protocol", "", ' android:textColor="@color/cs_theme"'), "cs_aab_layout_protocol") + button("cs_aab_btn_next", "下一步"))
screen("cs_activity_consume_detail", scroll(
       col(text("cs_acd_tv_tips", "", ' android:textColor="@color/color_99"') + text("cs_acd_tv_remain_money", "", ' android:textColor="@color/cs_theme" android:textSize="28sp"')
           + text("cs_acd_tv_liquidated_damages", "", ' android:textColor="@color/color_99"'), extra=' android:background="@color/white" android:gravity="center_horizontal" android:padding="12dp"')
       + "".join(item(SHI, f"cs_acd_view_{i}", ' android:background="@color/white"') for i in range(1, 10))))
screen("cs_activity_consume_record_list", refresh("cs_acrl_refreshlayout", "cs_acrl_listview", "android.support.v7.widget.RecyclerView"))
screen("cs_activity_goods_order_detail", scroll(
       col(text("cs_agod_tv_express_state", "", ' style="@style/CsItemText"') + text("cs_agod_tv_express_company") + text("cs_agod_tv_express_no"), "cs_agod_layout_express", ' android:background="@color/white"')
       + text("cs_agod_postal_tip", "商品已发货，请注意查收", ' android:textColor="@color/color_99"')
       + col(text("cs_agod_express_info_name", "", ' style="@style/CsItemText"') + text("cs_agod_express_info_mobile") + text("cs_agod_express_info_address"), extra=' android:background="@color/white" android:layout_marginTop="8dp"')
       + '    <ListView android:id="@+id/cs_agod_listview" android:layout_width="match_parent" android:layout_height="120dp" android:layout_marginTop="8dp" />\n'
       + text("cs_agod_total_price", "", ' android:layout_gravity="right" android:textColor="@color/cs_theme"')))
screen("cs_activity_h5", '    <ProgressBar android:id="@+id/cs_progress_bar" style="?android:attr/progressBarStyleHorizontal" android:layout_width="match_parent" android:layout_height="3dp" android:max="100" />\n'
       '    <WebView android:id="@+id/cs_web_view" android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1" />\n', "@color/white")
screen("cs_activity_modify_mobile", item(SIE, "cs_amm_item1", ' android:background="@color/white"') + item(SIE, "cs_amm_item2", ' android:background="@color/white"')
       + item(SIE, "cs_amm_item3", ' android:background="@color/white" android:visibility="gone"')
       + text("cs_amm_change_verify_method", "原手机号无法接收验证码？通过人脸识别更换", ' android:textColor="@color/cs_theme"') + button("cs_amm_btn_next", "下一步"))
screen("cs_activity_my_bank", refresh("cs_amb_refreshlayout", "cs_amb_listview"))
screen("cs_activity_pre_repayment", col(text("", "应还金额", ' android:textColor="@color/color_99"') + text("cs_apr_tv_remain_money", "", ' android:textColor="@color/cs_theme" android:textSize="24sp"'), extra=' android:background="@color/white" android:gravity="center_horizontal"')
       + item(SIE, "cs_apr_view_repayment_money", ' android:background="@color/white" android:layout_marginTop="8dp"')
       + "".join(item(SHI, i, ' android:background="@color/white"') for i in ["cs_apr_view_illegal_fee", "cs_apr_view_repayment_capital", "cs_apr_view_service_fee"])
       + item(SHI, "cs_apr_view_outtime_service_fee", ' android:background="@color/white" android:visibility="gone"') + button("cs_apr_btn_confirm", "确认还款"))
screen("cs_activity_prepayment_list", refresh("cs_ap_refreshlayout", "cs_ap_listview")
       + row(text("", "合计：") + text("cs_ap_tv_prepayment_money", "0", ' android:layout_width="0dp" android:layout_weight="1" android:textColor="@color/cs_theme"').replace('android:layout_width="wrap_content" ', '', 1)
             + '        <TextView android:id="@+id/cs_ap_tv_prepayment" android:layout_width="120dp" android:layout_height="44dp" android:background="@drawable/selecor_base_btn" android:gravity="center" android:text="立即还款" android:textColor="@color/white" />\n',
             extra=' android:background="@color/white"'))
screen("cs_activity_protocol", '    <WebView android:id="@+id/cs_ap_webview" android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1" />\n', "@color/white")
screen("cs_activity_repayment_plan", refresh("cs_arp_refreshlayout", "cs_arp_listview"))
screen("cs_activity_set_pay_pwd", text("cs_aspp_tv_note", "开启后，分期消费时需输入支付密码", ' android:textColor="@color/color_99"')
       + row(text("", "分期支付密码", ' android:layout_width="0dp" android:layout_weight="1" style="@style/CsItemText"').replace('android:layout_width="wrap_content" ', '', 1)
             + '        <ToggleButton android:id="@+id/cs_aspp_toggle_pay_pwd" android:layout_width="wrap_content" android:layout_height="wrap_content" android:textOff="未开启" android:textOn="已开启" />\n',
             "cs_aspp_layout_pay_pwd_switch", ' android:background="@color/white"')
       + "".join(item(SIE, f"cs_aspp_item{i}", ' android:background="@color/white"') for i in range(1, 4))
       + "".join(item(SHI, f"cs_aspp_item{i}", ' android:background="@color/white"') for i in range(4, 6)) + button("cs_aspp_btn_commit", "提交"))
w("activity_cs_enter_pay_pwd", f'<FrameLayout {NS} android:layout_width="match_parent" android:layout_height="match_parent" android:background="@color/white" />')
