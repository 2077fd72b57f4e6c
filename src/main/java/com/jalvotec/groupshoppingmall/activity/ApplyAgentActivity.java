/*
 * Lets a user apply to become an agent at one of three region levels. They pick a level, pick a
 * region from a cascading picker, fill in name and phone, and confirm to submit. The level buttons
 * set type and restyle themselves. The region button fetches the region tree once through getCity;
 * showPickerView then builds the option lists and, on a pick, stores region_id and calls
 * getIntegral to show a points figure. The commit button opens a confirmation dialog whose confirm
 * action runs upData, which checks the fields before posting. Changing level clears the chosen
 * region and the points figure.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.CityListBean;
import com.obvotra.glib.utils.SingleOptionsPicker;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.model.IntegralInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyAgentActivity extends BaseActivity implements
        View.OnClickListener{
    protected RoundTextView btnP;
    protected RoundTextView btnC;
    protected RoundTextView btnA;
    protected TextView btnCheckCity;
    protected EditText etName;
    protected EditText etPhone;
    protected RoundTextView btnCommit;
    /**
     * Level selector: 1 is province, 2 city, 3 area. It decides which picker indexes are used,
     * which adcode becomes region_id, and is sent as cate_id.
     */
    int type = 1;
    /**
     * Region tree from the server; it stays null until getCity succeeds, and onClick uses that to
     * choose between fetching and opening the picker directly.
     */
    CityListBean.DataBean data;
    String province = "";
    String city = "";
    String area = "";
    /**
     * Adcode of the region picked at the current level; empty means nothing is chosen, which
     * upData rejects.
     */
    String region_id = "";
    /**
     * Last picked indexes, passed back into the picker so it opens on the previous choice.
     */
    private int select1 = 0;
    private int select2 = 0;
    private int select3 = 0;
    /**
     * Parallel name lists: options1Items[i] is a province, options2Items[i] its cities, and
     * options3Items[i][j] the areas of city j. Index i matches shownRegions, so picker indexes map
     * back to region beans.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    SingleOptionsPicker picker;
    ArrayList<CityListBean.DataBean.RegionBean> jsonBean;
    /**
     * Holds only the provinces kept by the filter in showPickerView, so its index lines up with
     * options1Items rather than with jsonBean.
     */
    ArrayList<CityListBean.DataBean.RegionBean> shownRegions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply);
        actionbar.setCenterText("申请代理商");
        initView();
    }

    @Override
    public void onClick(View v) {
        // Captured so the end of the method can tell whether the level changed; re-clicking the
        // active level or clicking a non-level button keeps the chosen region.
        int oldType = type;
        // Each level branch paints its own button filled and the other two white with a grey
        // border, so exactly one level looks selected.
        if (v.getId() == R.id.btn_p) {
            type = 1;
            btnP.getDelegate().setBackgroundColor(0xffe52c21);
            btnP.getDelegate().setStrokeColor(0xffe52c21);
            btnP.setTextColor(Color.WHITE);
            btnC.getDelegate().setBackgroundColor(Color.WHITE);
            btnC.getDelegate().setStrokeColor(0xffdcdcdc);
            btnC.setTextColor(Color.BLACK);
            btnA.getDelegate().setBackgroundColor(Color.WHITE);
            btnA.getDelegate().setStrokeColor(0xffdcdcdc);
            btnA.setTextColor(Color.BLACK);
        } else if (v.getId() == R.id.btn_c) {
            type = 2;
            btnP.getDelegate().setBackgroundColor(Color.WHITE);
            btnP.getDelegate().setStrokeColor(0xffdcdcdc);
            btnP.setTextColor(Color.BLACK);
            btnC.getDelegate().setBackgroundColor(0xffe52c21);
            btnC.getDelegate().setStrokeColor(0xffe52c21);
            btnC.setTextColor(Color.WHITE);
            btnA.getDelegate().setBackgroundColor(Color.WHITE);
            btnA.getDelegate().setStrokeColor(0xffdcdcdc);
            btnA.setTextColor(Color.BLACK);
        } else if (v.getId() == R.id.btn_a) {
            type = 3;
            btnP.getDelegate().setBackgroundColor(Color.WHITE);
            btnP.getDelegate().setStrokeColor(0xffdcdcdc);
            btnP.setTextColor(Color.BLACK);
            btnC.getDelegate().setBackgroundColor(Color.WHITE);
            btnC.getDelegate().setStrokeColor(0xffdcdcdc);
            btnC.setTextColor(Color.BLACK);
            btnA.getDelegate().setBackgroundColor(0xffe52c21);
            btnA.getDelegate().setStrokeColor(0xffe52c21);
            btnA.setTextColor(Color.WHITE);
        } else if (v.getId() == R.id.btn_check_city) {
            // The region tree is requested only on the first open; later opens reuse data.
            if (data == null) {
                getCity();
            } else {
                showPickerView();
            }
        } else if (v.getId() == R.id.btn_commit) {
            showTip();
        }
        // a region picked for another level does not hold for this one
        if (type != oldType) {
            region_id = "";
            btnCheckCity.setText("");
            // Resetting tv_md_num to "0" drops the points value that belonged to the old level's
            // region.
            aq.id(R.id.tv_md_num).text("0");
        }
    }

    Dialog dialog;

    private void showTip() {
        // Only the latest dialog is kept in the field, so a previous one is dismissed before a new
        // one replaces it.
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.notitle_tip_layout, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定申请代理商吗？");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upData may stop early with only a toast when a field is invalid; the dialog is
                // dismissed in either case.
                upData();
                dialog.dismiss();
            }
        });
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts with no parameters, parses the reply into CityListBean with Gson, stores its data and
     * opens the picker; on error it closes the progress dialog and toasts the message.
     */
    private void getCity() {
        showProgressDialogs();
        Map<String, String> m = new HashMap<String, String>();
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(m, "https://pin.mall.example/api/tool/region", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                Gson gson = new Gson();
                CityListBean cityListBean = gson.fromJson(result, CityListBean.class);
                data = cityListBean.getData();
                showPickerView();
            }

            @Override
            public void onErrors(int errCode, String e_str) {
                closeProgressDialog();
                showToast(e_str);
            }
        });
    }

    /**
     * Asks the server for the points value for the current level and region_code and shows the
     * returned integral in tv_md_num. It is called right after a pick, so region_id must already
     * be set.
     */
    private void getIntegral() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("type", "1");
        m.put("cate_id", String.valueOf(type));
        m.put("region_code", region_id);
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(m, "https://pin.mall.example//api/relay/integral", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                IntegralInfo info = (IntegralInfo) ECJSon2BeanUtils.tojsonBaseJSonResult(IntegralInfo.class, result).getData();
                String integral = info.getIntegral();
                aq.id(R.id.tv_md_num).text(integral);
            }

            @Override
            public void onErrors(int errCode, String e_str) {
                showToast(e_str);
            }
        });
    }

    private void initView() {
        btnP = findViewById(R.id.btn_p);
        btnP.setOnClickListener(this);
        btnC = findViewById(R.id.btn_c);
        btnC.setOnClickListener(this);
        btnA = findViewById(R.id.btn_a);
        btnA.setOnClickListener(this);
        btnCheckCity = findViewById(R.id.btn_check_city);
        btnCheckCity.setOnClickListener(this);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
    }

    private void showPickerView() {
        // The option lists are built only while picker is null; they are never cleared, so
        // building them again would append duplicates.
        if (picker == null) {
            jsonBean = (ArrayList<CityListBean.DataBean.RegionBean>) data.getRegion();
            for (int i = 0; i < jsonBean.size(); i++) {
                // Provinces with no sub list are skipped, as are those whose name contains any of
                // the three listed strings; a skipped province enters neither options1Items nor
                // shownRegions.
                if (jsonBean.get(i).getSub() != null) {
                    if (!jsonBean.get(i).getName().contains("台湾") && !jsonBean.get(i).getName().contains("香港") && !jsonBean.get(i).getName().contains("澳门")) {
                        options1Items.add(jsonBean.get(i).getName());
                        shownRegions.add(jsonBean.get(i));
                        ArrayList<String> c_items = new ArrayList<>();
                        ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
                        for (int j = 0; j < jsonBean.get(i).getSub().size(); j++) {
                            c_items.add(jsonBean.get(i).getSub().get(j).getName());
                            ArrayList<String> options3Items_01_01 = new ArrayList<>();
                            // A city without sub still gets an empty area list, so options3Items
                            // keeps one entry per city and index j stays aligned.
                            if (jsonBean.get(i).getSub().get(j).getSub() != null) {
                                for (int k = 0; k < jsonBean.get(i).getSub().get(j).getSub().size(); k++) {
                                    options3Items_01_01.add(jsonBean.get(i).getSub().get(j).getSub().get(k).getName());
                                }
                            }
                            options3Items_01.add(options3Items_01_01);
                        }
                        options2Items.add(c_items);
                        options3Items.add(options3Items_01);
                    }
                }
            }
        }
        // Negative stored indexes are clamped to 0 before being reused as the initial selection.
        if (select2 < 0) select2 = 0;
        if (select3 < 0) select3 = 0;
        // The second and third initial indexes are passed as -1 when the level is below 2 or 3
        // respectively; for example, type 2 passes select1, select2 and -1.
        picker = new SingleOptionsPicker(this, select1, type >= 2 ? select2 : -1, type >= 3 ? select3 : -1, options1Items, options2Items, options3Items, new SingleOptionsPicker.OnPickerOptionsClickListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                select1 = options1;
                select2 = option2;
                select3 = options3;
                // Each name is guarded by size checks so that empty lists give "" instead of an
                // out-of-range lookup.
                province = options1Items.size() > 0 ? options1Items.get(options1) : "";
                city = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(option2) : "";
                area = options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(option2).size() > 0 ?
                        options3Items.get(options1).get(option2).get(options3) : "";
                // The label joins names down to the chosen level, e.g. for type 3 it shows
                // province, city and area run together.
                btnCheckCity.setText(type == 1 ? province : type == 2 ? province + city : province + city + area);
                // Walks shownRegions with the same indexes: type 1 takes the province adcode, type
                // 2 the city under options1, type 3 the area under option2 of that province.
                region_id = type == 1 ? shownRegions.get(options1).getAdcode() : type == 2 ? shownRegions.get(options1).getSub().get(option2).getAdcode() : shownRegions.get(options1).getSub().get(option2).getSub().get(options3).getAdcode();
                getIntegral();
            }
        }, "区域选择"
        );
        picker.show();
    }

    private void upData() {
        Map<String, String> m = new HashMap<String, String>();
        // Checks run in order: non-blank name, a phone of at least 11 characters after trimming,
        // then a chosen region; the first failure toasts and returns without any request.
        if (etName.getText().toString().trim().equals("")) {
            showToast("请输入姓名");
            return;
        }
        // A 10-character phone entry fails the length check and gets the same prompt as an empty
        // one.
        if (etPhone.getText().toString().trim().equals("") || etPhone.getText().toString().trim().length() < 11) {
            showToast("请输入联系电话");
            return;
        }
        if (region_id.equals("")) {
            showToast("请选择区域");
            return;
        }
        m.put("cate_id", String.valueOf(type));
        m.put("region_code", region_id);
        m.put("name", etName.getText().toString().trim());
        m.put("phone", etPhone.getText().toString().trim());
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(m, "https://pin.mall.example/api/agent/agentApply", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                showToast("提交成功");
                // After a successful submission the activity closes.
                finish();
            }

            @Override
            public void onErrors(int errCode, String e_str) {
                showToast(e_str);
            }
        });
    }
}
