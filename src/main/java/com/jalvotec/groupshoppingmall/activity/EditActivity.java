/*
 * Creates or edits a delivery address, chosen by the "id" extra: an empty id means a new address,
 * otherwise getData loads the stored one. Name, phone and street come prefilled from extras.
 * Province, city and district are kept twice, as display names for the button label and as region
 * codes for the save request. They are filled either by matching server codes against the bundled
 * citys.json tree or by a three-level picker built from that tree. getJsonData loads the tree
 * lazily, and upData validates the form, posts it and closes on success.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.CityListBean;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.obvotra.glib.utils.SingleOptionsPicker;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.bean.AddressDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etAddress;
    protected RoundTextView btnSave;
    protected TextView btnCheckCity;
    ArrayList<CityListBean.DataBean.RegionBean> jsonBean;
    /**
     * Provinces actually offered in the picker, in the same order as options1Items. Skipped
     * regions shift positions, so picker index 2 may be jsonBean index 3; codes must be looked up
     * here, not in jsonBean.
     */
    ArrayList<CityListBean.DataBean.RegionBean> shownRegions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_edit_address);
        actionbar.setCenterText(getIntent().getStringExtra("id").equals("") ? "新增收货地址" : "编辑收货地址");
        initView();
        // A new address makes no request and keeps the empty codes and names.
        if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")) {
            getData();
        }
    }

    /**
     * The names only build the btnCheckCity label. The _id fields are what upData sends, so saving
     * without picking or loading sends empty strings.
     */
    String province = "", city = "", area = "";
    String province_id = "", city_id = "", area_id = "";


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://shop.example/api/user/addressDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                AddressDetailBean info = new Gson().fromJson(result, AddressDetailBean.class);
                AddressDetailBean.DataBean infoData = info.getData();
                province_id = infoData.getAddress().getProvince();
                city_id = infoData.getAddress().getCity();
                area_id = infoData.getAddress().getDistrict();
                // The tree may not be loaded yet if the picker was never opened. The null check
                // also keeps getJsonData from running twice, which would append every picker entry
                // again.
                if (jsonBean == null) {
                    getJsonData();
                }
                // Walks province, then city, then district, matching adcodes against the loaded
                // codes. The label is set only when a district matches, or when the matched city
                // has no districts.
                for (int i = 0; i < jsonBean.size(); i++) {
                    if (province_id.equals(jsonBean.get(i).getAdcode())) {
                        province = jsonBean.get(i).getName();
                        for (int j = 0; j < jsonBean.get(i).getSub().size(); j++) {
                            if (city_id.equals(jsonBean.get(i).getSub().get(j).getAdcode())) {
                                city = jsonBean.get(i).getSub().get(j).getName();
                                if(jsonBean.get(i).getSub().get(j).getSub()!=null
                                        &&jsonBean.get(i).getSub().get(j).getSub().size()>0) { for (int k = 0; k < jsonBean.get(i).getSub().get(j).getSub().size(); k++) {
                                    if (area_id.equals(jsonBean.get(i).getSub().get(j).getSub().get(k).getAdcode())) {
                                        area = jsonBean.get(i).getSub().get(j).getSub().get(k).getName();
                                        btnCheckCity.setText(province +city + area);
                                        break;
                                    }
                                }
                                }
                                else {
                                    // A city without districts keeps area at its current value,
                                    // initially "", so the label is province plus city.
                                    btnCheckCity.setText(province +city + area);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            upData();
        } else if (v.getId() == R.id.btn_check_city) {
            showPickerView();
        }
    }

    private void initView() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_address);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        etName.setText(getIntent().getStringExtra("name"));
        etPhone.setText(getIntent().getStringExtra("phone"));
        etAddress.setText(getIntent().getStringExtra("address"));
        btnCheckCity = findViewById(R.id.btn_check_city);
        btnCheckCity.setOnClickListener(this);
        // Only the name field gets the punctuation filter; phone and address accept any text.
        setEditTextInhibitInputSpeChat(etName);
    }

    private void upData() {
        Map<String, String> params = new HashMap<>();
        // Checks run in order; the first failure shows a toast and returns before any request.
        if (etName.getText().toString().trim().equals("")) {
            showToast("请输入收货人");
            return;
        }
        // Phone only needs at least 11 characters after trimming; longer input and non-digits
        // pass.
        if (etPhone.getText().toString().trim().equals("") || etPhone.getText().toString().trim().length() < 11) {
            showToast("请输入联系电话");
            return;
        }
        if (etAddress.getText().toString().trim().equals("")) {
            showToast("请输入地址");
            return;
        }
        // The id is sent only when editing, so a new address goes out without one.
        if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")) {
            params.put("id", getIntent().getStringExtra("id"));
        }
        params.put("name", etName.getText().toString().trim());
        params.put("phone", etPhone.getText().toString().trim());
        params.put("address", etAddress.getText().toString().trim());
        // Codes are sent as currently held, whether they came from getData or from the picker.
        params.put("province", province_id);
        params.put("city", city_id);
        params.put("district", area_id);
        new InternetRequestUtils(this).post(params, "https://shop.example/api/user/saveAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The screen closes only on success; on error the form stays filled.
                finish();
            }
        });


    }


    /**
     * 添加城市数据
     * 解析数据
     */
    private void getJsonData() {
        String JsonData = new GetJsonDataUtil().getJson(this, "citys.json");//获取assets目录下的json文件数据
        CityListBean cityListBean = new Gson().fromJson(JsonData, CityListBean.class);
        jsonBean = (ArrayList<CityListBean.DataBean.RegionBean>) cityListBean.getData().getRegion();
        int jsonBeanSize = jsonBean.size();
        // Builds three parallel lists: options1Items[i] is a province name, options2Items[i] holds
        // its city names, and options3Items[i][c] holds the district names of city c.
        for (int i = 0; i < jsonBeanSize; i++) {
            //跳过无下级数据的地区以及台湾、香港、澳门
            if (jsonBean.get(i).getSub() == null || jsonBean.get(i).getName().contains("台湾") || jsonBean.get(i).getName().contains("香港") || jsonBean.get(i).getName().contains("澳门"))
                continue;
            options1Items.add(jsonBean.get(i).getName());
            // Adding to shownRegions at the same moment keeps its index equal to the picker's
            // first index.
            shownRegions.add(jsonBean.get(i));
            //--------所有市------------------
            int cityListSize = jsonBean.get(i).getSub().size();
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < cityListSize; c++) {
                String cityName = jsonBean.get(i).getSub().get(c).getName();
                cityList.add(cityName);//添加城市
                //--------所有市的所有区------------------
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with no sub list still gets an empty district list, so the city and
                // district indexes stay aligned.
                if (jsonBean.get(i).getSub().get(c).getSub() != null)
                    for (int d = 0; d < jsonBean.get(i).getSub().get(c).getSub().size(); d++) {

                        String areaName = jsonBean.get(i).getSub().get(c).getSub().get(d).getName();
                        city_AreaList.add(areaName);//添加该城市所有地区数据
                    }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }


    }

    SingleOptionsPicker picker;

    private void showPickerView() {
        if (jsonBean == null) {
            getJsonData();
        }
        // Saved positions below zero are reset to 0 before they become the picker's initial
        // selection; select1 is passed unchanged.
        if (select2<0){
           select2=0;
        }
        if (select3<0){
            select3=0;
        }
        picker = new SingleOptionsPicker(this, select1, select2 ,select3, options1Items, options2Items, options3Items, new SingleOptionsPicker.OnPickerOptionsClickListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                select1=options1;
                select2=option2;
                select3=options3;
                // Each level falls back to "" when its list is empty; for a city with no
                // districts, options3Items.get(o1).get(o2) is empty, so area becomes "".
                province = options1Items.size() > 0 ?
                        options1Items.get(options1) : "";
                city = (options2Items.size() > 0 && options2Items.get(options1).size() > 0) ?
                        options2Items.get(options1).get(option2) : "";
                area = (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(option2).size() > 0) ?
                        options3Items.get(options1).get(option2).get(options3) : "";
                btnCheckCity.setText( province +city + area);
                // Codes come from shownRegions by the same indexes; area_id is "" when the chosen
                // city has no districts.
                province_id =shownRegions.get(options1).getAdcode();
                city_id = shownRegions.get(options1).getSub().get(option2).getAdcode();
                area_id = shownRegions.get(options1).getSub().get(option2).getSub() == null || shownRegions.get(options1).getSub().get(option2).getSub().size() < 1 ? "" : shownRegions.get(options1).getSub().get(option2).getSub().get(options3).getAdcode();
            }
        }, "区域选择");
        picker.show();
    }


    /**
     * These remember the last picked positions, so reopening the picker starts there.
     */
    private int select1 = 0;
    private int select2 = 0;
    private int select3 = 0;
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    /**
     * Replaces the field's filters with one filter. If the inserted text contains any listed ASCII
     * or full-width punctuation, the whole insertion is dropped by returning ""; returning null
     * keeps it. For example, pasting "Li Wei!" inserts nothing.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is compiled again on every keystroke or paste.
                Pattern emojiPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher emojiMatcher = emojiPattern.matcher(source.toString());
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{inputFilter});
    }
}
